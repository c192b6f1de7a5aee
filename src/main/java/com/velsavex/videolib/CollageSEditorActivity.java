/*
 * Shape editor screen that pairs the inherited corephoto ShapeEditorActivity with a
 * CollageSEditorHelper and a banner ad in R.id.adv_ll.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.ShapeEditorActivity;
import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.videolib.helper.collage.CollageSEditorHelper;

public class CollageSEditorActivity extends ShapeEditorActivity {
    private BannerAd myBannerAd;

    public CollageSEditorActivity() {
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void initHelper() {
        // Storing one helper in both inherited fields keeps helper and baseHelper the same object.
        helper = new CollageSEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    public void onDestroy() {
        // The banner is released and the field cleared before the base class tears down the
        // screen.
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }
}
