/*
 * Stand-in for the AISpeech cloud SDK's "ready for speech" details (the app reads none).
 */
package com.aispeech.speech;

public class SpeechReadyInfo {
}
