/*
 * Sets up a camera helper that starts on the first frame and hides the settings, self-timer and
 * frame buttons. Both updates and random operations send only the current effect to the surface.
 */
package com.velsavex.corephoto.helper;

import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corephoto.editor.base.CameraActivityHelper;

public class BlenderCameraHelper extends CameraActivityHelper {
    public BlenderCameraHelper(BaseCameraActivity activity) {
        super(activity);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        curFrame = frames.get(0);

        toolbarView.findViewById(R.id.camera_settings_btn).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.self_timer_btn).setVisibility(View.GONE);

        // INVISIBLE hides the frame button but keeps its layout space, unlike the GONE toolbar
        // buttons above.
        activity.findViewById(R.id.camera_frame_btn).setVisibility(View.INVISIBLE);
    }

    @Override
    public void randomOperations() {
        // Random changes only the effect, and the result is applied right away.
        super.randomEffect();
        updateOperations();
    }

    @Override
    protected void updateOperations() {
        mSurfaceView.setOperation(curEffect);
    }

}
