package com.velsavex.videolib.helper;

import android.app.Activity;
import android.content.Intent;

import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corevideo.camera.base.CameraBaseHelper;
import com.velsavex.videolib.GalleryActivity;

/**
 * The helper of the app's video camera (BaseCaptureActivity): a recorded video opens in the clips
 * gallery, which plays it.
 */
public class BaseCaptureHelper extends CameraBaseHelper {

    public BaseCaptureHelper(BaseCameraActivity activity) {
        super(activity);
    }

    @Override
    protected void goVideoPlayer(String videoPath) {
        goVideoPlayer(activity, videoPath);
    }

    /**
     * Opens the clips gallery with INTENT_OUT_PATH, which starts the player on that file.
     */
    static void goVideoPlayer(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("INTENT_OUT_PATH", videoPath);
        activity.startActivity(intent);
    }
}
