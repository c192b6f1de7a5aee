/*
 * Video generation screen on VideoGeneratorActivity that places a RectAd and, when an interstitial
 * is already loaded, shows it through a timed overlay. showInterstitialAd makes ad_layer_rl
 * visible; one second later a Handler hides it and shows the interstitial. onDestroy cancels that
 * Handler's pending work before freeing the ads.
 */
package com.velsavex.videolib;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.ads2.RectAd;
import com.velsavex.corephoto.ads2.InterstitialAdManager;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corevideo.VideoGeneratorActivity;

/**
 * Video Generator activity
 */

public class VideoGenerator extends VideoGeneratorActivity {

    private RectAd myRectAd;
    private Handler handler;

    @Override
    protected void initAds() {
        myRectAd = new RectAd(this, (ViewGroup) findViewById(R.id.adv_ll), 5);
        showInterstitialAd();
    }

    private void showInterstitialAd() {
        // If the manager is missing or not yet loaded, nothing is shown and handler stays null,
        // which onDestroy allows for.
        if (InterstitialAdManager.getInstance() != null && InterstitialAdManager.getInstance().isLoaded()) {
            if (findViewById(R.id.ad_layer_rl) != null) {
                findViewById(R.id.ad_layer_rl).setVisibility(View.VISIBLE);
            }
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The overlay is hidden before show(), so with the 1000 ms delay it stays up
                    // for about one second and is gone when the interstitial appears.
                    if (findViewById(R.id.ad_layer_rl) != null) {
                        findViewById(R.id.ad_layer_rl).setVisibility(View.GONE);
                    }
                    if (InterstitialAdManager.getInstance() != null) InterstitialAdManager.getInstance().show();

                }
            }, 1000);
        }
    }

    @Override
    protected void goGiftActivity() {
        Intent intent = new Intent(this, GiftActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        Logger.log("VideoGenerator", "onDestroy()");
        if (handler != null) {
            // This cancels the delayed hide-and-show, so it cannot touch the views of a destroyed
            // screen.
            handler.removeCallbacksAndMessages(null);
        }
        if (findViewById(R.id.adv_ll) != null) {
            ((ViewGroup) findViewById(R.id.adv_ll)).removeAllViews();
        }

        if (myRectAd != null) {
            myRectAd.destroy();
        }

        super.onDestroy();
    }


}
