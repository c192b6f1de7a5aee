package com.velsavex.corephoto;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The application base of the app, and the static screen and memory helpers that the screens use to
 * size their views and choose sample sizes.
 */
public class ScreenUtils extends Application {

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * True on a low-RAM device, where images are decoded at a larger sample size.
     */
    public static boolean isTrimMem(Context context) {
        return getActivityManager(context).isLowRamDevice();
    }

    /**
     * Memory classes by the heap limit in MB: large from 128, medium from 64, small below.
     */
    public static boolean isLargeMem(Context context) {
        return getMemoryClass(context) >= 128;
    }

    public static boolean isMediumMem(Context context) {
        int memoryClass = getMemoryClass(context);
        return memoryClass >= 64 && memoryClass < 128;
    }

    public static boolean isSmallMem(Context context) {
        return getMemoryClass(context) < 64;
    }

    private static int getMemoryClass(Context context) {
        return getActivityManager(context).getMemoryClass();
    }

    private static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
