/*
 * Video picker on VideoGalleryActivity whose fragment is built by class name in createFragment.
 * The fragment adds a banner to R.id.adv_ll when its view is set up and destroys it in
 * onDestroyView.
 */
package com.velsavex.videolib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.ads2.BannerAd;

public class MultiVideoSelectorActivity extends com.velsavex.corevideo.VideoGalleryActivity {


    @Override
    protected void createFragment(Bundle savedInstanceState) {
        fragment = (MultiVideoSelectorFragment) Fragment.instantiate(this, MultiVideoSelectorFragment.class.getName(), savedInstanceState);

    }

    public static class MultiVideoSelectorFragment extends com.velsavex.corevideo.view.picker.VideoPickerFragment {
        private BannerAd myBannerAd;

        @Override
        protected void initAdv(View v) {
            // The banner is created at once, with no delay and no activity check.
            myBannerAd = new BannerAd(getActivity(),(ViewGroup)v.findViewById(R.id.adv_ll));
        }

        @Override
        public void onDestroyView() {
            // Clearing the field after destroy lets the next view start with a new banner.
            if (myBannerAd != null) {
                myBannerAd.destroy();
                myBannerAd = null;
            }
            super.onDestroyView();
        }
    }
}
