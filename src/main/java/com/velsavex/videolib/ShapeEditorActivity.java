/*
 * Shape editor screen on ShapeEditorBaseActivity that pairs it with a ShapeEditorHelper and a
 * banner ad in R.id.adv_ll.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.ShapeEditorBaseActivity;
import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.videolib.helper.ShapeEditorHelper;

public class ShapeEditorActivity extends ShapeEditorBaseActivity {
    private BannerAd myBannerAd;

    public ShapeEditorActivity() {
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void initHelper() {
        // One ShapeEditorHelper fills both inherited fields, so helper and baseHelper refer to the
        // same object.
        helper = new ShapeEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    public void onDestroy() {
        // The banner is released and the field cleared before the base class's onDestroy.
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }

}
