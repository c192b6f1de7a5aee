package com.velsavex.videolib;

import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.corevideo.export.VivExportService;

/**
 * The video-in-video editor of the app: its generator and export service, and a banner.
 */
public class VivMediaActivity extends com.velsavex.corevideo.VideoEditorActivity {
    private BannerAd myBannerAd;

    @Override
    protected void initUI() {
        super.initUI();
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initUI has created the banner.
        if (myBannerAd != null) myBannerAd.destroy();
        super.onDestroy();
    }

    @Override
    protected Class<?> getActivityClass(int requestCode) {
        Class<?> cls = null;
        switch (requestCode) {
            // Code 102 maps to a service class, not an activity. Unlisted codes return null.
            case 101:
                cls = VideoGenerator.class;
                break;
            case 102:
                cls = VivExportService.class;
                break;
        }

        return cls;
    }
}
