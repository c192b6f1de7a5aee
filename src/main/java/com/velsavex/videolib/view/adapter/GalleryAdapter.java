/*
 * Builds gallery cells from one mixed list: an entry that is a NativeAd gets a freshly inflated ad
 * layout that AdViewHelper binds, and any other entry is cast to File and drawn by the
 * superclass's renderPhotoView with the recycled convertView.
 */
package com.velsavex.videolib.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.velsavex.corephoto.ads.AdViewHelper;
import com.velsavex.corephoto.ads.AdViewHolder;
import com.velsavex.corephoto.view.adapter.GalleryAdapter2;
import com.velsavex.videolib.R;

import java.io.File;
import java.util.List;

/**
 * The clips gallery's cells: a thumbnail for each saved file, and the native ad where the gallery put
 * one into the list.
 */
public class GalleryAdapter extends GalleryAdapter2 {

    public GalleryAdapter(Activity activity, List<Object> filesWithAd) {
        super(activity, filesWithAd);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = filesWithAd.get(position);
        // Ad cells never reuse convertView: a recycled view may be a photo cell that lacks the ad
        // widgets, so a new layout is inflated each time.
        if (item instanceof NativeAd) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_native_ad, parent, false);
            AdViewHolder holder = new AdViewHolder();
            holder.mediaView = (MediaView) view.findViewById(R.id.ad_media);
            holder.titleText = (TextView) view.findViewById(R.id.ad_title_tv);
            holder.bodyText = (TextView) view.findViewById(R.id.ad_body_tv);
            holder.callToActionButton = (Button) view.findViewById(R.id.ad_action_btn);
            holder.adChoicesContainer = (ViewGroup) view.findViewById(R.id.ad_choices_ll);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ad_rating_rb);
            // The superclass's itemSize is passed along with the ad and the filled holder.
            AdViewHelper.bindNativeAd(activity, (NativeAd) item, holder, itemSize);
            return view;
        }
        // Any entry that is not a NativeAd must be a File; another type throws ClassCastException
        // here.
        return renderPhotoView(convertView, parent, (File) item);
    }
}
