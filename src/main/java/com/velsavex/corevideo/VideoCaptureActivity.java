/*
 * Opens the shared capture screen with a PipTemplateCameraHelper, stored as both helper and
 * baseHelper, in place of the base helper.
 */
package com.velsavex.corevideo;

import com.velsavex.corevideo.base.CaptureBaseActivity;
import com.velsavex.corevideo.camera.PipTemplateCameraHelper;

public class VideoCaptureActivity extends CaptureBaseActivity {

    @Override
    protected void initHelper() {
        helper = new PipTemplateCameraHelper(this);
        baseHelper = helper;
    }
}
