/*
 * Crop screen that extends the corephoto PhotoCropActivity only to place a banner in R.id.adv_ll
 * and release it on destroy.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.ads2.BannerAd;

public class PhotoCropActivity extends com.velsavex.corephoto.PhotoCropActivity {
    private BannerAd myBannerAd;

    public PhotoCropActivity() {
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    public void onDestroy() {

        // The banner is destroyed and cleared before super.onDestroy().
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }
}
