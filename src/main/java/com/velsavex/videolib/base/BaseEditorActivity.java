/*
 * Editor screen that sets a BaseEditorHelper as both helper and baseHelper for the inherited
 * editor, shows a banner in adv_ll, and destroys that banner before the parent's teardown.
 */
package com.velsavex.videolib.base;

import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.videolib.R;
import com.velsavex.videolib.helper.base.BaseEditorHelper;

public class BaseEditorActivity extends com.velsavex.corephoto.base.BaseEditorActivity {
    private BannerAd myBannerAd;

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void initHelper() {
        helper = new BaseEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    public void onDestroy() {
        if (myBannerAd!=null)
            myBannerAd.destroy();
        super.onDestroy();
    }

}
