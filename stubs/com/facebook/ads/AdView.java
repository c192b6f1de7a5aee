// Stand-in for the Facebook Audience Network SDK: a banner view that stays empty, since no load
// fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        NoFill.tell(this, adListener);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
