package com.velsavex.videolib;

import com.velsavex.corevideo.VideoApp;

/**
 * CoreVideoApp
 */

public class CoreVideoApp extends VideoApp {
}
