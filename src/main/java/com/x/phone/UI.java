package com.x.phone;

/**
 * The browser's screen as the controller sees it.
 */
public interface UI {
}
