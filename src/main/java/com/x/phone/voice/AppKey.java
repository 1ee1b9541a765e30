/*
 * Holds the app key and secret key that VoiceEngineInit passes to the engine.
 */
package com.x.phone.voice;

public final class AppKey {
    public final static String APPKEY = "YOUR_APP_KEY";
    public final static String SECRETKEY = "YOUR_SECRET_KEY";
}
