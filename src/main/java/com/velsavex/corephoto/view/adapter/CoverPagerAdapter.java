/*
 * Supplies one CoverPageFragment per package name for a ViewPager. The constructor computes the
 * screen size and a memory-based sample size once. Each page gets these values in its argument
 * Bundle, along with its package's promo image id, app name and position.
 */
package com.velsavex.corephoto.view.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.app.AppInfo;
import com.velsavex.corephoto.fragment.CoverPageFragment;

public class CoverPagerAdapter extends FragmentPagerAdapter {
    private String[] packageNames;
    private int screenWidth;
    private int screenHeight;
    /**
     * Stays 0 when the device is neither medium nor small memory, and that 0 is passed to the
     * pages unchanged.
     */
    private int memorySampleSize;
    private Resources resources;

    public CoverPagerAdapter(FragmentManager fm, Activity activity, String[] packageNames) {
        super(fm);
        this.packageNames = packageNames;
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        resources = activity.getResources();

        // Medium memory is tested first, so a device matching both checks gets 1.
        if (ScreenUtils.isMediumMem(activity)) {
            memorySampleSize = 1;
        } else if (ScreenUtils.isSmallMem(activity)) {
            memorySampleSize = 2;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; position must fall within packageNames, whose
        // length is also the page count.
        int resourceId = AppInfo.getPromoImageResId(resources, packageNames[position]);
        String appName = AppInfo.getAppName(resources, packageNames[position]);

        Fragment fragment = new CoverPageFragment();
        Bundle args = new Bundle();
        args.putInt("BUNDLE_RESOURCE_ID", resourceId);
        args.putString("BUNDLE_APP_NAME", appName);
        args.putInt("BUNDLE_INDEX", position);
        args.putInt("BUNDLE_SCREEN_W", screenWidth);
        args.putInt("BUNDLE_SCREEN_H",screenHeight);
        args.putInt("BUNDLE_IN_SAMPLE_SIZE", memorySampleSize);
        fragment.setArguments(args);

        return fragment;
    }

    // Always recreate pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return packageNames.length;
    }
}
