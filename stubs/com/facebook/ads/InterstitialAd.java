// Stand-in for the Facebook Audience Network SDK: a full-screen ad that never loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        NoFill.tell(this, adListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * False: there is no loaded ad to show.
     */
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
