package com.velsavex.videolib.helper;

import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corevideo.camera.PipTemplateCameraHelper;

/**
 * The helper of the app's template camera (VivCaptureActivity): a recorded video opens in the
 * clips gallery, which plays it.
 */
public class VivCaptureHelper extends PipTemplateCameraHelper {

    public VivCaptureHelper(BaseCameraActivity activity) {
        super(activity);
    }

    @Override
    protected void goVideoPlayer(String videoPath) {
        BaseCaptureHelper.goVideoPlayer(activity, videoPath);
    }
}
