/*
 * Template camera screen that installs VivCaptureHelper, which opens a recorded video in the clips
 * gallery, and shows a banner from initAdv until onDestroy releases it.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.corevideo.VideoCaptureActivity;
import com.velsavex.videolib.helper.VivCaptureHelper;

/**
 * Template (picture-in-picture) video camera with a banner; viv's VivCaptureActivity, code 1004.
 */
public class VivCaptureActivity extends VideoCaptureActivity {
    private BannerAd myBannerAd;

    @Override
    protected void initHelper() {
        helper = new VivCaptureHelper(this);
        // Both inherited helper fields point at the one VivCaptureHelper instance.
        baseHelper = helper;
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    public void onDestroy() {
        // Skips destruction if initAdv never ran; nulling the field makes a repeated onDestroy
        // skip it too.
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }
}
