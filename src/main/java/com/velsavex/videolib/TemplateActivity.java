/*
 * Template picker on the corephoto TemplateActivity that adds a banner in R.id.adv_ll. It maps
 * request codes 1, 2 and 3 to CollageDEditorActivity, CollageSEditorActivity and
 * CollageFEditorActivity, the same table the photo picker uses. Any other code returns null.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.ads2.BannerAd;

public class TemplateActivity extends com.velsavex.corephoto.TemplateActivity {
    private BannerAd myBannerAd;

    public TemplateActivity() {
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    public void onDestroy() {

        // The banner is destroyed and cleared before the base class's onDestroy.
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }

    @Override
    protected Class<?> getActivityClass(int requestCode) {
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
}
