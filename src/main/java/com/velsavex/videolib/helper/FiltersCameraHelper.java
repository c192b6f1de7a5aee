package com.velsavex.videolib.helper;

import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corephoto.helper.BlenderCameraHelper;

/**
 * The helper of the app's filter camera (FiltersCameraActivity).
 */
public class FiltersCameraHelper extends BlenderCameraHelper {

    public FiltersCameraHelper(BaseCameraActivity activity) {
        super(activity);
    }
}
