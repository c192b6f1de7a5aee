/*
 * Draws the camera preview each frame. It clears the view, binds the external OES camera texture,
 * draws the processor and then draws a TimeOverlay rotated by cameraRotation on top. A boolean
 * persisted under "PREF_VIDEO_RESO" picks the overlay's draw mode: true gives mode 0 and false
 * gives mode 1.
 */
package com.velsavex.corevideo.glview;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corevideo.overlay.TimeOverlay;

public class CameraPreviewRenderer extends RecordGLView {


    private boolean highResolution;

    public CameraPreviewRenderer(Context context, EditorListener listener) {
        super(context, listener);
        highResolution = PrefsManager.peekInstance().getBoolean("PREF_VIDEO_RESO", true);
    }

    @Override
    protected void prepareFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        processor.draw();
        imageRenderer.setAngle(cameraRotation);
        imageRenderer.draw();
    }

    public void saveEglState() {
        // Flips the flag, saves it and pushes the new mode to the live overlay, so the next frame
        // uses it without a rebuild; restoreEglState only reads the flag.
        highResolution = !highResolution;
        PrefsManager.peekInstance().putBoolean("PREF_VIDEO_RESO", highResolution);
        int mode = highResolution ? 0 : 1;
        imageRenderer.setDrawMode(mode);
    }

    public boolean restoreEglState() {
        return highResolution;
    }

    @Override
    protected void initRenderer() {
        int mode = highResolution ? 0 : 1;
        // The overlay is built and its program loaded before super.initRenderer() runs, and the
        // processor colour is set after it.
        imageRenderer = new TimeOverlay(mode);
        imageRenderer.reloadProgram();
        super.initRenderer();

        processor.setColor(0x00ffffff);
    }

    public void setBgColor(int bgColor) {
        processor.setColor(bgColor);
    }

}
