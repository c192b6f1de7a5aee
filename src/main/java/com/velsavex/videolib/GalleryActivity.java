/*
 * Gallery screen built on VideoBrowserActivity that mixes ads into the file grid and hands files
 * to other apps. populateFiles inserts a native ad into filesWithAd, getBaseAdapter wraps that
 * list in a GalleryAdapter, and onGridSizeFixed sizes and attaches it. onResume runs a two-step
 * handoff through the shared fields fileToEdit, editorType and shouldRefresh: one resume sends the
 * file out and sets shouldRefresh, and the next resume shows an interstitial. onDestroy releases
 * the banner, rectangle and native ads.
 */
package com.velsavex.videolib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.ads.NativeAd;
import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.corephoto.ads2.InterstitialAdManager;
import com.velsavex.corephoto.ads2.RectAd;
import com.velsavex.corephoto.ads.NativeAdManager;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;
import com.velsavex.videolib.view.adapter.GalleryAdapter;

/**
 * Gallery Activity
 */

public class GalleryActivity extends com.velsavex.corevideo.VideoBrowserActivity {
    public GalleryActivity() {
    }

    private BannerAd myBannerAd;
    private RectAd myRectAd;

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no files, the row1_ll area is shown and a new RectAd fills adv2_ll. Any earlier
        // RectAd is destroyed first, so repeated resumes do not stack ads.
        if (filesWithAd == null || filesWithAd.size() == 0) {
            this.findViewById(R.id.row1_ll).setVisibility(View.VISIBLE);
            if (myRectAd != null) {
                myRectAd.destroy();
            }
            myRectAd = new RectAd(this, (ViewGroup) this.findViewById(R.id.adv2_ll), 5);
        }

        // This check runs before fileToEdit is handled, so a flag set below is acted on at a later
        // resume, not this one.
        if (shouldRefresh) {
            if (InterstitialAdManager.getInstance() != null) {
                InterstitialAdManager.getInstance().show();
            }
            shouldRefresh = false;
        }

        if (fileToEdit != null) {
            if (fileToEdit.exists()) {
                shouldRefresh = true; // to refresh later on resume
                // Only codes 101 and 102 launch anything: 101 sends the file itself, and 102 sends
                // BitmapLoader's output directory. With any other code, shouldRefresh is still
                // set.
                if (editorType == 101) {
                    ExternalAppLauncher.sendToPackage(this, fileToEdit, "com.velsavex.squarevideo");
                } else if (editorType == 102) {
                    ExternalAppLauncher.sendToPackage(this, BitmapLoader.getInstance().getOutputDir(), "com.velsavex.videocollage");
                }
            }

            // The field is cleared even when the file is missing, so each request is handled at
            // most once.
            fileToEdit = null;
        }
    }

    @Override
    protected void populateFiles() {
        super.populateFiles();

        // The ad goes after the second entry, or after the only one. With 5 files it lands at
        // index 2; with 1 file it lands at index 1, which appends it. An empty list or a missing
        // ad leaves the list unchanged.
        if (filesWithAd.size() > 0 && NativeAdManager.getExistingInstance() != null) {
            NativeAd nativeAd = NativeAdManager.getExistingInstance().getNativeAd();
            if (nativeAd != null) {
                adIndex = 2;
                if (filesWithAd.size() == 1) {
                    adIndex = 1;
                }
                filesWithAd.add(adIndex, nativeAd);
            }
        }
    }

    @Override
    protected void onGridSizeFixed(int itemSize) {
        ((GalleryAdapter) gridAdapter).setItemSize(itemSize);
        // The item size is set before the adapter is attached. The cast holds only while
        // gridAdapter is a GalleryAdapter, such as the one getBaseAdapter builds.
        photoGv.setAdapter(gridAdapter);
    }

    @Override
    protected BaseAdapter getBaseAdapter() {
        return new GalleryAdapter(this, filesWithAd);
    }

    @Override
    protected void onDestroy() {

        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        if (myRectAd != null) {
            myRectAd.destroy();
            myRectAd = null;
        }

        // The native ad is released only when an existing manager instance is found.
        if (NativeAdManager.getExistingInstance() != null) {
            NativeAdManager.getExistingInstance().destroyNativeAd2();
        }


        super.onDestroy();
    }

    @Override
    protected Class<?> getActivityClass(int requestCode) {
        Class<?> cls = null;
        // Codes other than 301, 401 and 402 return null.
        switch (requestCode) {
            case 301:
                cls = VideoPlayerActivity.class;
                break;
            case 401:
                cls = MultiPhotoSelectorActivity.class;
                break;
            case 402:
                cls = PhotoActivity.class;
                break;
        }

        return cls;
    }
}
