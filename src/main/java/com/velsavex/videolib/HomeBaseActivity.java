/*
 * Home screen on VideoHomeActivity that owns the app-wide ad managers and maps request codes to
 * screens. initAdv sets up the interstitial and native ad managers. Other screens in this document
 * reach them through getInstance or getExistingInstance, always with null checks. onDestroy
 * releases both before super.onDestroy(). createHomeFragment supplies HomeFragment, and
 * getActivityClass defers to a static table that callers can use without an instance.
 */
package com.velsavex.videolib;

import android.support.v4.app.Fragment;

import com.velsavex.corephoto.ads2.InterstitialAdManager;
import com.velsavex.corephoto.ads.NativeAdManager;
import com.velsavex.corevideo.VideoHomeActivity;
import com.velsavex.videolib.base.BaseCaptureActivity;
import com.velsavex.videolib.view.HomeFragment;

/**
 * Home Base
 */

public class HomeBaseActivity extends VideoHomeActivity {

    @Override
    protected void initAdv() {
        // InterstitialAdManager is set up with init, and NativeAdManager through
        // getInstance(this); the other screens here only look them up.
        InterstitialAdManager.init(this);
        NativeAdManager.getInstance(this);
    }

    @Override
    protected Fragment createHomeFragment() {
        return new HomeFragment();
    }

    @Override
    protected Class<?> getActivityClass(int requestCode) {
        return getActivityClassStatic(requestCode);
    }

    /**
     * Any code not listed, such as 101 or 304, gives null, so callers must handle a missing class.
     */
    public static Class<?> getActivityClassStatic(int requestCode) {
        Class<?> cls = null;
        switch (requestCode) {
            case 102:
                cls = ShapeEditorActivity.class;
                break;
            case 103:
                cls = SquareEditorActivity.class;
                break;
            case 301:
                cls = MultiPhotoSelectorActivity.class;
                break;
            case 302:
                cls = SplashScreen.class;
                break;
            case 303:
                cls = TemplateActivity.class;
                break;
            case 305:
                cls = GiftActivity.class;
                break;
            case 306:
                cls = AboutActivity.class;
                break;
            case 1004:
                cls = BaseCaptureActivity.class;
                break;
            case 1005:
                cls = Photo2VideoActivity.class;
                break;
            case 1006:
                cls = CollageVideoActivity.class;
                break;
            case 2001:
                cls = GalleryActivity.class;
                break;
            case 2002:
                cls = CollageTemplateActivity.class;
                break;
            case 3001:
                cls = MultiVideoSelectorActivity.class;
                break;
            default:
                break;
        }

        return cls;
    }

    @Override
    public void onDestroy() {
        InterstitialAdManager.release();
        NativeAdManager.destroy();
        super.onDestroy();
    }

}
