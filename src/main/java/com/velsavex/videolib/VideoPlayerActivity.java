/*
 * Player screen that extends the corevideo VideoPlayerActivity only to place a banner in
 * R.id.adv_ll and destroy it on exit.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.ads2.BannerAd;

public class VideoPlayerActivity extends com.velsavex.corevideo.VideoPlayerActivity {
    private BannerAd myBannerAd;

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy with no banner created.
        if (myBannerAd != null) myBannerAd.destroy();
        super.onDestroy();
    }
}
