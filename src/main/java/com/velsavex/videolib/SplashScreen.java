/*
 * Subclass of the corevideo SplashScreen with only an empty constructor, so all of its behavior is
 * inherited.
 */
package com.velsavex.videolib;

/**
 * SplashScreen
 */

public class SplashScreen extends com.velsavex.corevideo.SplashScreen {

    public SplashScreen() {
    }

}
