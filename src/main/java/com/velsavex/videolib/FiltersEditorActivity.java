/*
 * Editor screen that pairs the inherited PipActivity with a FiltersEditorHelper and a banner ad in
 * R.id.adv_ll.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.PipActivity;
import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.videolib.helper.FiltersEditorHelper;

public class FiltersEditorActivity extends PipActivity {
    private BannerAd myBannerAd;

    public FiltersEditorActivity() {
        super();
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void initHelper() {
        // One FiltersEditorHelper fills both inherited fields, so helper and baseHelper refer to
        // the same object.
        helper = new FiltersEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    public void onDestroy() {
        // The banner is freed and the field set to null before the base class's onDestroy.
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }

}
