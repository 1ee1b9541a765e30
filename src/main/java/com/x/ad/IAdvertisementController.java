package com.x.ad;

/**
 * Handed to a video player UI by setAdvertisementCallback; nothing calls a member of it.
 */
public interface IAdvertisementController {
}
