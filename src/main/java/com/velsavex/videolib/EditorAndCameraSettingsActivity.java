/*
 * Settings screen that extends the corephoto class of the same name only to place a RectAd in
 * R.id.adv_ll and destroy it before super.onDestroy().
 */
package com.velsavex.videolib;

import android.view.ViewGroup;

import com.velsavex.corephoto.ads2.RectAd;

public class EditorAndCameraSettingsActivity extends com.velsavex.corephoto.EditorAndCameraSettingsActivity {
    private RectAd myRectAd;

    @Override
    protected void initAdv() {
        myRectAd = new RectAd(this, (ViewGroup) findViewById(R.id.adv_ll), 3);
    }

    @Override
    public void onDestroy() {

        // The null check lets onDestroy run when initAdv never created the ad.
        if (myRectAd != null) {
            myRectAd.destroy();
        }
        super.onDestroy();
    }
}
