package com.velsavex.videolib;

import com.velsavex.corephoto.PromoGiftActivity;
import com.velsavex.corephoto.ads2.BannerAd;

/**
 * The list of promoted apps, with a banner; HomeBaseActivity maps 305 here.
 */
public class GiftActivity extends PromoGiftActivity {

    private BannerAd myBannerAd;

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void onDestroy() {
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }
}
