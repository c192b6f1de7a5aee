/*
 * Holds one process-wide Facebook NativeAdsManager that asks for three ads when the manager is
 * created. getNativeAd destroys the ad it handed out last time, then takes the next one, reloading
 * when none remain. The returned ad is owned here and is valid only until the next getNativeAd,
 * destroyNativeAd2 or destroy call.
 */
package com.velsavex.corephoto.ads;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.log.Logger;

public class NativeAdManager {

    private static NativeAdManager instance;
    private NativeAdsManager adsManager;
    private NativeAd currentNativeAd;

    /**
     * Lazily creates the singleton under a class lock. It keeps only the application context, so
     * it does not hold the activity.
     */
    public static NativeAdManager getInstance(Activity activity) {
        synchronized (NativeAdManager.class) {
            if (instance == null) {
                instance = new NativeAdManager(activity.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Destroys the current ad and drops the singleton, so the next getInstance builds a fresh
     * manager and starts a new load.
     */
    public static void destroy() {
        if (instance != null) {
            instance.destroyNativeAd2();
            instance = null;
        }
    }

    public static NativeAdManager getExistingInstance() {
        return instance;
    }

    private NativeAdManager(Context context) {
        Logger.log("MyNativeAdManager", "MyNativeAdManager()");
        String fbNativeId = context.getString(R.string.native_fb_id);
        adsManager = new NativeAdsManager(context, fbNativeId, 3);
        adsManager.loadAds();
    }

    /**
     * Returns null when the manager has not loaded or no loaded ad is available, because the
     * previous ad is always cleared first.
     */
    public NativeAd getNativeAd() {
        Logger.log("MyNativeAdManager", "getNativeA() Starts:" + adsManager.getUniqueNativeAdCount());
        destroyNativeAd2();

        if (adsManager.isLoaded()) {
            NativeAd newNativeAd = adsManager.nextNativeAd();
            // Starts a reload when the pool has run dry, while still using newNativeAd if it is
            // loaded.
            if (newNativeAd == null || adsManager.getUniqueNativeAdCount() == 0) {
                adsManager.loadAds();
            }
            if (newNativeAd != null && newNativeAd.isAdLoaded()) {
                Logger.log("MyNativeAdManager", "\tgetNativeAd(): nativeId:" + newNativeAd.getId() + " title:" +newNativeAd.getAdTitle());
                currentNativeAd = newNativeAd;
            }
        } else {
            Logger.log("MyNativeAdManager", "\tgetNativeAd(): nativeAdsManager not loaded");
        }
        Logger.log("MyNativeAdManager", "getNativeA() Ends:" + adsManager.getUniqueNativeAdCount());
        return currentNativeAd;
    }

    /**
     * Unregisters the view and drops the listener before destroying, so the bound view stops
     * routing clicks to a destroyed ad.
     */
    public void destroyNativeAd2() {
        Logger.log("MyNativeAdManager", "destroyNativeAd(): nativeAd==null:" + (currentNativeAd==null));
        if (currentNativeAd != null) {
            Logger.log("MyNativeAdManager", "\tdestroyNativeAd() nativeId:" + currentNativeAd.getId() + " title:" +currentNativeAd.getAdTitle());
            currentNativeAd.unregisterView();
            currentNativeAd.setAdListener(null);
            currentNativeAd.destroy();
            currentNativeAd = null;
        }
    }


}
