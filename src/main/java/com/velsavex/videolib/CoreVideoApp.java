package com.velsavex.videolib;

import com.facebook.FacebookSdk;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corevideo.VideoApp;

/**
 * CoreVideoApp
 */

public class CoreVideoApp extends VideoApp {

    /**
     * Sets up what the first screen needs: the preferences that the home screen reads through
     * PrefsManager.peekInstance(), and the Facebook SDK behind its AppEventsLogger.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PrefsManager.getInstance(this);
        FacebookSdk.sdkInitialize(this);
    }
}
