/*
 * Camera screen that plugs a BlenderCameraHelper into BaseCameraActivity, storing it as both
 * helper and baseHelper.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corephoto.helper.BlenderCameraHelper;

public class BlenderActivity extends BaseCameraActivity {

    @Override
    protected void initHelper() {
        helper = new BlenderCameraHelper(this);
        baseHelper = helper;
    }
}
