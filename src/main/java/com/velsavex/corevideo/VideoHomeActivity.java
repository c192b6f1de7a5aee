/*
 * Home screen that routes button taps to a drawer, rating, social links, a gift screen, a
 * recommended app and the creation features. Drawer, rating, social, gift and recommend buttons
 * work without permissions; every creation feature requires both write and camera permission, and
 * otherwise requestPermissions() runs. Most features start a picker with an
 * ACTION_FORWARD_ACTIVITY class to continue to. On older devices the camera path records to a file
 * whose path survives in saved state until the result arrives, and is then handed to the video
 * list.
 */
package com.velsavex.corevideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;

import com.velsavex.corephoto.CoverActivity;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;
import com.velsavex.corephoto.share.FileUtils;
import com.velsavex.corephoto.share.SocialLinks;
import com.velsavex.corevideo.imaging.StorageFolders;

import java.io.File;

@SuppressLint("NewApi")
public class VideoHomeActivity extends CoverActivity {

    /**
     * Keys passed to getActivityClass to resolve each feature's activity.
     */
    protected static final int VIDEO_MODE_DEFAULT = 1001;
    protected static final int VIDEO_MODE_SQUARE = 1002;
    protected static final int VIDEO_MODE_VIV = 1003;
    protected static final int VIDEO_MODE_CAMERA = 1004;
    protected static final int VIDEO_MODE_SLIDESHOW = 1005;
    protected static final int VIDEO_MODE_COLLAGE = 1006;


    protected static final int CAMERA_VIDEO_REQUEST = 201;
    protected static final int MODE_VIDEO_LIST = 2001;
    protected static final int MODE_VIDEO_TEMPLATE = 2002;
    protected static final int MODE_MULTI_VIDEO_SELECTOR = 3001;

    /**
     * Bundle key that keeps cameraVideoPath across activity recreation while an external camera
     * app runs.
     */
    private static final String STATE_CAMERA_VIDEO_PATH = "camera_video_path";

    /**
     * Output file requested from the system camera; used when the returned intent gives no usable
     * path.
     */
    private String cameraVideoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Creates the StorageFolders instance with this context before the base onCreate; goCamera
        // later calls the no-argument getInstance().
        StorageFolders.getInstance(this);

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraVideoPath = savedInstanceState.getString(STATE_CAMERA_VIDEO_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_VIDEO_PATH, cameraVideoPath);
    }

    /**
     * Hands each file in the named public folder to BitmapLoader.scanFile; a missing folder is
     * skipped.
     */
    private void scanFolder(String folderName) {
        File folder = Environment.getExternalStoragePublicDirectory(folderName);
        if (folder.exists()) {
            for (File file : folder.listFiles()) {
                BitmapLoader.scanFile(this, file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled here; all others are dropped, including those for
        // requests the base class started.
        if (resultCode == RESULT_OK) {

            String videoPath = null;

            switch (requestCode) {

                case CAMERA_VIDEO_REQUEST:
                    if (data != null) {
                        Uri videoUri = data.getData();

                        if (videoUri != null) {
                            videoPath = FileUtils.getPathFromUri(this, videoUri);
                        }
                    }
                    // Falls back to the stored path when the camera returns no data, no URI, or a
                    // URI that FileUtils cannot turn into a path.
                    if (videoPath == null) {
                        videoPath = cameraVideoPath;
                    }
                    // goVideoPlayer omits the extra if the path is still null.
                    goVideoPlayer(videoPath);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

    }

    @Override
    public void onBtnClick(int viewId) {
        if (viewId == R.id.btn_home_drawer) {
            if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.openDrawer(Gravity.START);
            }
            logger.logEvent("home_drawer_click");
        } else if (viewId == R.id.btn_home_rate) {
            showBusyLayer();
            SocialLinks.rateApp(this);
        } else if (viewId == R.id.btn_home_gift) {
            showBusyLayer();
            goGift();
        } else if (viewId == R.id.btn_home_instagram) {
            showBusyLayer();
            SocialLinks.followInstagram(this);
        }else if (viewId == R.id.btn_follow_facebook) {
            showBusyLayer();
            SocialLinks.followFacebook(this);
        }
        else if (viewId == R.id.btn_follow_twitter) {
            showBusyLayer();
            SocialLinks.followTwitter(this);
        }
        else if (viewId == R.id.btn_recommend) {
            String packageName = homeFragment.getPackageName();
            if(packageName!=null) {
                ExternalAppLauncher.sendToPackage(this, null, packageName);
            }
        } else if (isWritePermissionGranted && isCameraPermissionGranted) {
            if (viewId == R.id.btn_slideshow) {
                goSlideShow();
            } else if (viewId == R.id.btn_video_square) {

                goSquare();
            } else if (viewId == R.id.btn_video_viv) {

                goViv();
            } else if (viewId == R.id.btn_video_mixer) {

                goMixer();
            } else if (viewId == R.id.btn_home_camera) {
                goCamera();
            } else if (viewId == R.id.btn_home_square) {
                goPhotoEditor();
            } else if (viewId == R.id.btn_home_collage) {
                goPickMultiplePhotos();
            } else if (viewId == R.id.btn_clips) {
                goClips();
            }
        } else {
            requestPermissions();
        }
    }

    /**
     * Picker for 1 to 100 photos that forwards to the slideshow activity.
     */
    private void goSlideShow() {
        Intent intent = new Intent(this, getActivityClass(301));
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 100);
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        intent.setAction("ACTION_MULTIPLE_PICK");
        intent.putExtra("ACTION_FORWARD_ACTIVITY", getActivityClass(VIDEO_MODE_SLIDESHOW));
        startActivity(intent);
    }

    /**
     * goSquare and goViv both open the video selector with pick type 1 and differ only in the
     * forward activity.
     */
    private void goSquare() {
        Intent intent = new Intent(this, getActivityClass(MODE_MULTI_VIDEO_SELECTOR));
        intent.putExtra("INTENT_MULTIPLE_PICK_TYPE", 1);
        intent.setAction("ACTION_PICK");
        intent.putExtra("ACTION_FORWARD_ACTIVITY", getActivityClass(VIDEO_MODE_SQUARE));
        startActivity(intent);
    }

    private void goViv() {
        Intent intent = new Intent(this, getActivityClass(MODE_MULTI_VIDEO_SELECTOR));
        intent.putExtra("INTENT_MULTIPLE_PICK_TYPE", 1);
        intent.setAction("ACTION_PICK");
        intent.putExtra("ACTION_FORWARD_ACTIVITY", getActivityClass(VIDEO_MODE_VIV));
        startActivity(intent);
    }

    private void goMixer() {
        Intent intent = new Intent(this, getActivityClass(MODE_VIDEO_TEMPLATE));
        startActivity(intent);
    }


    /**
     * On API 18 and above, starts a splash activity with the camera class under "SplashScreen" and
     * request code 1, which onActivityResult passes to the base. Below 18, the system video
     * recorder writes a new .mp4 in the video folder at high quality (EXTRA_VIDEO_QUALITY 1).
     */
    private void goCamera() {
        if (Build.VERSION.SDK_INT >= 18) {
            Class<?> splashClass = getActivityClass(302);
            Class<?> cameraClass = getActivityClass(VIDEO_MODE_CAMERA);
            Intent intent = new Intent(this, splashClass);
            intent.putExtra("SplashScreen", cameraClass);
            startActivityForResult(intent, 1);
        } else {
            Intent cameraVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            File videoFile = new File(StorageFolders.getInstance().getVideoFolder(), BitmapLoader.createFileName() + ".mp4");
            // Stored before launch so that onActivityResult can fall back to it, even after
            // recreation.
            cameraVideoPath = videoFile.getAbsolutePath();
            cameraVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
            cameraVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(cameraVideoIntent, CAMERA_VIDEO_REQUEST);
        }

    }

    private void goPhotoEditor() {
        Class<?> photoEditorClass = getActivityClass(103);
        Intent intent = new Intent(this, getActivityClass(301));
        intent.setAction("ACTION_PICK");
        intent.putExtra("ACTION_FORWARD_ACTIVITY", photoEditorClass);
        startActivity(intent);
    }

    /**
     * Collage picker that takes 1 to 15 photos and has no forward activity.
     */
    private void goPickMultiplePhotos() {
        Intent intent = new Intent(this, getActivityClass(301));
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 15);
        intent.setAction("ACTION_MULTIPLE_PICK_FOR_COLLAGE");
        startActivity(intent);
    }

    private void goVideoPlayer(String path) {
        Class<?> videoListClass = getActivityClass(MODE_VIDEO_LIST);
        Intent intent = new Intent(this, videoListClass);
        if (path != null) {
            intent.putExtra("INTENT_OUT_PATH", path);
        }
        startActivity(intent);
    }

    /**
     * Uses request code 1, which reaches the base onActivityResult.
     */
    private void goClips() {
        Class<?> videoListClass = getActivityClass(MODE_VIDEO_LIST);
        Intent intent = new Intent(this, videoListClass);
        startActivityForResult(intent, 1);
    }

    private void goGift() {
        Class<?> giftActivity = getActivityClass(305);
        Intent intent = new Intent(this, giftActivity);
        startActivity(intent);
    }

}
