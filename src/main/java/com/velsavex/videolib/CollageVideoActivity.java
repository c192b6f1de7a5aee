package com.velsavex.videolib;

import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.corevideo.export.VideoPartsExportService;

/**
 * The video collage editor of the app: its pickers, generator and export service, and a banner.
 */
public class CollageVideoActivity extends com.velsavex.corevideo.VideoCollageEditorActivity {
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
            case 201:
                cls = MultiPhotoSelectorActivity.class;
                break;
            case 202:
                cls = MultiVideoSelectorActivity.class;
                break;
            case 101:
                cls = VideoGenerator.class;
                break;
            case 102:
                cls = VideoPartsExportService.class;
                break;
        }

        return cls;
    }
}
