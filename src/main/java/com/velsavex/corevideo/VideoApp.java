/*
 * Hooks base-context attachment to install MultiDex, so classes kept in secondary dex files can be
 * loaded.
 */
package com.velsavex.corevideo;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.velsavex.corephoto.ScreenUtils;

public class VideoApp extends ScreenUtils {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
