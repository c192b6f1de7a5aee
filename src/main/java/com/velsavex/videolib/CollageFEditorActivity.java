/*
 * Camera-based screen that pairs the inherited CameraActivity with a CollageFEditorHelper and a
 * banner ad in R.id.adv_ll.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.CameraActivity;
import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.videolib.helper.collage.CollageFEditorHelper;

public class CollageFEditorActivity extends CameraActivity {
    private BannerAd myBannerAd;

    public CollageFEditorActivity() {
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void initHelper() {
        // The same helper is stored as both helper and baseHelper, so the two inherited fields
        // never point at different objects.
        helper = new CollageFEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    public void onDestroy() {
        // The null check lets onDestroy run even when no banner was created.
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }

}
