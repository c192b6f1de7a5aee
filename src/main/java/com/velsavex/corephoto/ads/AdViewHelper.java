/*
 * Fills views with ad or promo content. bindNativeAd takes a loaded Facebook NativeAd and writes
 * its media, text, rating and AdChoices icon into an AdViewHolder, sizing the media from the cover
 * image. createPromoView inflates a promo card for an app package, filling it from AppInfo
 * resources and loading a scaled-down promo image. Both tap targets on the card launch the package
 * or open its market page.
 */
package com.velsavex.corephoto.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.app.AppInfo;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;
import com.velsavex.corephoto.share.ImageLoader;

public class AdViewHelper {

    /**
     * Does nothing unless the context and ad are present and the ad is loaded. Any exception while
     * binding is printed and swallowed, so a failure can leave the holder partly filled.
     */
    public static void bindNativeAd(Context context, NativeAd nativeAd, AdViewHolder viewHolder, int width) {
        if (context == null || nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }
        try {
            // Missing cover dimensions fall back to the target width and half of it, giving a 2:1
            // box.
            int adWidth = 0, adHeight = 0;
            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            if (adCoverImage != null) {
                adWidth = adCoverImage.getWidth();
                adHeight = adCoverImage.getHeight();
            }
            if (adWidth == 0) {
                adWidth = width;
            }
            if (adHeight == 0) {
                adHeight = adWidth / 2;
            }
            // Scales the cover to the target width, then caps it at a third of the width. For
            // width 1080 and a 1200x628 cover: 1080/1200*628 = 565, capped to 360. With no cover
            // the 2:1 fallback gives 540, also capped to 360.
            int height = (int) (width / (double) adWidth * adHeight);
            height = Math.min(height, width / 3);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

            viewHolder.mediaView.setLayoutParams(layoutParams);

            viewHolder.mediaView.setNativeAd(nativeAd);

            // Set the Text.
            viewHolder.titleText.setText(nativeAd.getAdTitle());
            viewHolder.callToActionButton.setText(nativeAd.getAdCallToAction());

            // Add the AdChoices icon
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            viewHolder.adChoicesContainer.addView(adChoicesView);

            // A star rating replaces the body text; the scale sets the number of stars and the
            // value fills them.
            if (nativeAd.getAdStarRating() != null) {
                //show rating instead of body text
                viewHolder.bodyText.setVisibility(View.GONE);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setNumStars((int) nativeAd.getAdStarRating().getScale());
                viewHolder.ratingBar.setRating((float) nativeAd.getAdStarRating().getValue());
            } else {
                viewHolder.bodyText.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.bodyText.setText(nativeAd.getAdBody());
            }

            // Register only the CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(viewHolder.callToActionButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when appPackage is null.
     */
    public static View createPromoView(final Activity context, final String appPackage, ViewGroup parent) {
        if (appPackage == null) {
            return null;
        }
        // With a non-null parent the layout is attached, and inflate then returns the parent
        // itself, so the lookups below search the parent and the parent is what gets returned.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_promo_app, parent, parent != null);

        ImageView promoIv = (ImageView) v.findViewById(R.id.promo_item_iv);
        ImageView logoIv = (ImageView) v.findViewById(R.id.promo_logo_iv);
        TextView titleTv = (TextView) v.findViewById(R.id.promo_item_tv1);
        TextView descTv = (TextView) v.findViewById(R.id.promo_item_tv3);
        TextView openTv = (TextView) v.findViewById(R.id.promo_item_tv2);
        ImageView gpTv = (ImageView) v.findViewById(R.id.promo_item_gp_iv);

        String title = AppInfo.getAppName(context.getResources(), appPackage);
        titleTv.setText(title);
        String desc = AppInfo.getDescription(context.getResources(), appPackage);
        descTv.setText(desc);
        logoIv.setImageResource(AppInfo.getAppIcon(context.getResources(), appPackage));
        int drawableId = AppInfo.getPromoImageResId(context.getResources(), appPackage);

        // Large-memory devices decode at full size. Others use sample size 2, which halves each
        // dimension. RGB_565 stores 2 bytes per pixel instead of 4.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int sampleSize;
        if (ScreenUtils.isLargeMem(context)) {
            sampleSize = 1;
        } else {
            sampleSize = 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Image height follows a 512:250 ratio of screen width, capped at half the width. For
        // width 1080: 1080/512*250 = 527, under the 540 cap.
        promoIv.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, Math.min((int) (screenWidth / 512.0 * 250.0), screenWidth / 2)));

        ImageLoader.loadResourceId(context.getApplicationContext(), drawableId, promoIv, null, options);

        // The button label depends on whether the package is already installed, but the click
        // action is the same either way.
        if (BitmapLoader.isAppInstalled(appPackage, context)) {
            openTv.setText(context.getString(R.string.btn_open));
        } else {
            openTv.setText(context.getString(R.string.btn_install));
        }
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalAppLauncher.launchOrOpenMarket(context, appPackage);
            }
        });
        gpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalAppLauncher.launchOrOpenMarket(context, appPackage);
            }
        });
        return v;
    }

}
