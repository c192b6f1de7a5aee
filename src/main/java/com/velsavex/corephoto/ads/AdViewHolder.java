/*
 * Holds the views of one native-ad cell as public fields, so a binder fills them after a single
 * lookup.
 */
package com.velsavex.corephoto.ads;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.MediaView;

/**
 * The views of a native-ad cell that AdViewHelper.bindNativeAd fills.
 */
public class AdViewHolder {
    public MediaView mediaView;
    public TextView titleText;
    public TextView bodyText;
    public Button callToActionButton;
    public ViewGroup adChoicesContainer;
    public RatingBar ratingBar;
}
