package com.velsavex.corephoto.ads2;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.log.Logger;

/**
 * Process-wide full-screen Audience Network ad, loaded when the home screen starts and shown after
 * a save or an export when it has loaded.
 */
public class InterstitialAdManager implements InterstitialAdListener {

    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;

    /**
     * Built from the application context so the manager does not hold on to the activity.
     */
    public static void init(Activity activity) {
        synchronized (InterstitialAdManager.class) {
            if (instance == null) {
                instance = new InterstitialAdManager(activity);
            }
        }
    }

    /**
     * Null before init and after release.
     */
    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.interstitialAd.destroy();
            instance = null;
        }
    }

    private InterstitialAdManager(Activity activity) {
        interstitialAd = new InterstitialAd(activity.getApplicationContext(), activity.getString(R.string.interstitial_fb_id));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    public boolean isLoaded() {
        return interstitialAd.isAdLoaded();
    }

    public void show() {
        if (isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.log("InterstitialAdManager", "onError(): " + adError.getErrorMessage());
    }
}
