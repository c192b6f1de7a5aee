/*
 * Editor screen that pairs the inherited EditorActivity with a CollageDEditorHelper and a banner
 * ad in R.id.adv_ll.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.EditorActivity;
import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.videolib.helper.collage.CollageDEditorHelper;

public class CollageDEditorActivity extends EditorActivity {
    private BannerAd myBannerAd;

    public CollageDEditorActivity() {
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void initHelper() {
        // One helper object goes into both inherited fields, helper and baseHelper, so code
        // reading either one sees the same instance.
        helper = new CollageDEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and cleared before super.onDestroy() runs.
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }

}
