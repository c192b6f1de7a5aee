/*
 * Photo picker built on the corephoto MultiPhotoSelectorActivity. It routes request codes 1, 2 and
 * 3 to CollageDEditorActivity, CollageSEditorActivity and CollageFEditorActivity, and hosts a
 * fragment subclass with a banner ad. createFragment builds that fragment by class name, and the
 * fragment creates its banner after a short delay and destroys it together with its view.
 */
package com.velsavex.videolib;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.ads2.BannerAd;

public class MultiPhotoSelectorActivity extends com.velsavex.corephoto.MultiPhotoSelectorActivity {

    public MultiPhotoSelectorActivity() {
    }

    @Override
    protected Class<?> getActivityClass(int requestCode) {
        // Codes other than 1 to 3 return null.
        Class<?> cls = null;
        switch (requestCode) {
            case 1:
                cls = CollageDEditorActivity.class;
                break;
            case 2:
                cls = CollageSEditorActivity.class;
                break;
            case 3:
                cls = CollageFEditorActivity.class;
                break;
        }

        return cls;
    }

    @Override
    protected void createFragment(Bundle savedInstanceState) {
        // Fragment.instantiate passes savedInstanceState as the new fragment's arguments bundle,
        // and the cast matches the class named here.
        fragment = (MultiPhotoSelectorFragment) Fragment.instantiate(this, MultiPhotoSelectorFragment.class.getName(), savedInstanceState);

    }

    public static class MultiPhotoSelectorFragment extends com.velsavex.corephoto.view.multiphoto.MultiPhotoSelectorFragment {
        private BannerAd myBannerAd;

        @Override
        protected void initAdv(final View v) {
            // The banner is created 200 ms after the view is set up, and only if the fragment had
            // an activity when this was scheduled and still has it, and this view, when it runs.
            if (getActivity() != null) {
                // A no-argument Handler posts to the calling thread's Looper, so the banner is
                // built on the thread that ran initAdv.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getView() == v) {
                            myBannerAd = new BannerAd(getActivity(), (ViewGroup) v.findViewById(R.id.adv_ll));
                        }
                    }
                }, 200);
            }
        }

        @Override
        public void onDestroyView() {
            // Clearing the field after destroy lets a later view create a new banner, and a post
            // still pending for the old view fails its getView() check.
            if (myBannerAd != null) {
                myBannerAd.destroy();
                myBannerAd = null;
            }
            super.onDestroyView();
        }
    }
}
