/*
 * Places a banner AdView in a container and removes it again on error or destroy. The constructors
 * chain from a container id, to a container with the banner placement, to a protected one taking
 * any AdView, which RectAd uses. Adding, listening and loading happen only when a container is
 * present.
 */
package com.velsavex.corephoto.ads2;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.log.Logger;

/**
 * A 50 dp Audience Network banner in a screen's ad container. When no ad comes, the banner is taken
 * out again and the container stays empty.
 */
public class BannerAd implements AdListener {

    protected ViewGroup container;
    protected AdView adView;

    public BannerAd(Activity activity, int containerId) {
        this(activity, (ViewGroup) activity.findViewById(containerId));
    }

    public BannerAd(Activity activity, ViewGroup container) {
        this(activity, container, new AdView(activity, activity.getString(R.string.banner_fb_id), AdSize.BANNER_HEIGHT_50));
    }

    protected BannerAd(Activity activity, ViewGroup container, AdView adView) {
        this.container = container;
        this.adView = adView;
        // With a null container the AdView is built but never loaded or listened to. destroy still
        // releases it.
        if (container != null) {
            container.addView(adView);
            adView.setAdListener(this);
            adView.loadAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.log("BannerAd", "onError(): " + adError.getErrorMessage());
        // The listener is set only when the container is non-null, so container is never null
        // here.
        container.removeView(adView);
    }

    public void destroy() {
        if (container != null) {
            container.removeView(adView);
        }
        adView.destroy();
    }
}
