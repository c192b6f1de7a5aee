/*
 * Capture screen that plugs a BaseCaptureHelper into the inherited capture flow, shows a banner ad
 * in the adv_ll container, and releases that ad when the activity is destroyed.
 */
package com.velsavex.videolib.base;

import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.corevideo.base.CaptureBaseActivity;
import com.velsavex.videolib.R;
import com.velsavex.videolib.helper.BaseCaptureHelper;

public class BaseCaptureActivity extends CaptureBaseActivity {
    private BannerAd myBannerAd;

    @Override
    protected void initHelper() {
        helper = new BaseCaptureHelper(this);
        baseHelper = helper;
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    public void onDestroy() {
        // The ad is skipped when initAdv never assigned it.
        if (myBannerAd!=null)
            myBannerAd.destroy();
        super.onDestroy();
    }
}
