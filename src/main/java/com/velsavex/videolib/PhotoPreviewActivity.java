/*
 * Preview screen that adds a rectangular ad and shows the shared interstitial at two moments: 200
 * ms after initAdv, and on a resume where the inherited goOutEditor flag is set. The delayed show
 * runs on a field Handler so that onDestroy can cancel it. goGift opens GiftActivity.
 */
package com.velsavex.videolib;

import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import com.velsavex.corephoto.ads2.InterstitialAdManager;
import com.velsavex.corephoto.ads2.RectAd;
import com.velsavex.corephoto.log.Logger;

public class PhotoPreviewActivity extends com.velsavex.corephoto.PhotoPreviewActivity {
    private RectAd myRectAd;
    private Handler handler;

    @Override
    protected void initAdv() {
        myRectAd = new RectAd(this, (ViewGroup) findViewById(R.id.adv_ll), 5);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (InterstitialAdManager.getInstance() != null) InterstitialAdManager.getInstance().show();

            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (goOutEditor) {
            // Clearing the flag after the show limits it to one interstitial for each return.
            if (InterstitialAdManager.getInstance() != null) InterstitialAdManager.getInstance().show();

            goOutEditor = false;
        }
    }

    @Override
    protected void goGift() {
        Intent intent = new Intent(PhotoPreviewActivity.this, GiftActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        Logger.log("PhotoPreviewActivity", "onDestroy()");
        if (handler != null) {
            // This removes the pending 200 ms show, so it cannot run after the screen is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        // adv_ll is emptied before the RectAd is destroyed.
        if (findViewById(R.id.adv_ll) != null) {
            ((ViewGroup) findViewById(R.id.adv_ll)).removeAllViews();
        }
        if (myRectAd != null) {
            myRectAd.destroy();
            myRectAd = null;
        }

        super.onDestroy();
    }
}
