package com.velsavex.corephoto.ads2;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.velsavex.corephoto.R;

/**
 * A 250 dp medium-rectangle Audience Network ad in a screen's ad container. The placement is the
 * rectangle placement of the given kind (3 on the settings screen, 5 elsewhere).
 */
public class RectAd extends BannerAd {

    public RectAd(Activity activity, ViewGroup container, int kind) {
        super(activity, container, new AdView(activity, activity.getString(R.string.rect_fb_id, kind), AdSize.RECTANGLE_HEIGHT_250));
    }
}
