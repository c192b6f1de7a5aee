/*
 * Forwards each message to android.util.Log at one level per method: verbose, debug, info or
 * error.
 */
package com.velsavex.corephoto.log;

import android.util.Log;

/**
 * The app's log lines, by level.
 */
public class Logger {

    /**
     * log writes at verbose level, below debug.
     */
    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
