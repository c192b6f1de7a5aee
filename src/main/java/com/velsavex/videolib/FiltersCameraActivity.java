/*
 * Camera screen that pairs the inherited BlenderActivity with a FiltersCameraHelper and a banner
 * ad in R.id.adv_ll.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.BlenderActivity;
import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.videolib.helper.FiltersCameraHelper;

public class FiltersCameraActivity extends BlenderActivity {
    private BannerAd myBannerAd;

    public FiltersCameraActivity() {
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void initHelper() {
        // One FiltersCameraHelper fills both inherited fields, so helper and baseHelper refer to
        // the same object.
        helper = new FiltersCameraHelper(this);
        baseHelper = helper;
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
