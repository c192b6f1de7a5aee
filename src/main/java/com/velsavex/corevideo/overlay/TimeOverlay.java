/*
 * Draws a shader overlay whose fragment shader depends on which camera faces the user. It also
 * receives a float time value as the iGlobalTime uniform on every texture bind. Gesture rotation
 * and scaling stay on, while translation is off.
 */
package com.velsavex.corevideo.overlay;

import android.hardware.Camera;
import android.opengl.GLES20;

import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.share.PrefsManager;

public class TimeOverlay extends ShaderOverlay {
    private float time;

    public TimeOverlay(int drawMode) {
        super("", 0, 0, drawMode);
        translateEnabled = false;
        rotateEnabled = true;
        scaleEnabled = true;
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();

        int uniformTime = GLES20.glGetUniformLocation(programId, "iGlobalTime");
        GLES20.glUniform1f(uniformTime, time);
    }

    @Override
    protected String getFragmentShader() {
        String fragTempl = ShaderSnippets.MODE_FRAGMENT_TEMPLATE;
        if (PrefsManager.peekInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front or back snippet replaces the placeholder according to the camera id read
            // at the moment the source is requested.
            fragTempl = fragTempl.replace(ShaderSnippets.MODE_PLACEHOLDER, ShaderSnippets.FRONT_CAMERA_MODE_SHADER);
        } else {
            fragTempl = fragTempl.replace(ShaderSnippets.MODE_PLACEHOLDER, ShaderSnippets.BACK_CAMERA_MODE_SHADER);
        }

        return fragTempl;
    }

    @Override
    public void setDrawMode(int drawMode) {
        super.setDrawMode(drawMode);
        updateLayout();
    }
}
