/*
 * Shows the live preview of a legacy Camera by streaming its frames into an external OES texture
 * through a SurfaceTexture, then drawing that texture with a ModeShaderOverlay. initRenderer runs
 * on the GL thread for each new surface: it releases the previous camera and texture, creates new
 * ones, opens the camera whose id is stored in preferences and derives the rotation. onSizeChanged
 * then restarts the preview at a size chosen for the view. onFrameAvailable sets a flag and asks
 * for a render, and onDrawFrame latches the new frame. The frame flag is shared between the
 * callback thread and the GL thread under this object's lock.
 */
package com.velsavex.corephoto.editor4;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.overlay.gl.ModeShaderOverlay;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.CameraHelper;
import com.velsavex.corephoto.share.HelperUtils;
import com.velsavex.corephoto.share.PrefsManager;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class CameraGLSV extends BaseGLSV implements SurfaceTexture.OnFrameAvailableListener {
    protected Camera camera;

    protected float previewHeight, previewWidth;
    protected SurfaceTexture cameraTexture;
    protected int oesTextureId;
    /**
     * Angle in radians, either 0 or pi, set in initRenderer and reapplied on every draw.
     */
    protected float cameraRotation;
    /**
     * Set on the thread that delivers camera frames and cleared on the GL thread, both while
     * holding this object's lock.
     */
    private boolean frameAvailable;
    protected List<ImageSource> operations;

    public Camera getCamera() {
        return camera;
    }

    public CameraGLSV(Context context, EditorListener listener) {
        super(context, listener);

        Logger.log("CameraGLSV", "CameraGLSV Start");

        operations = HelperUtils.createPatterns(getContext());
        cameraRotation = 0;
    }

    @Override
    protected void initRenderer() {
        Logger.log("CameraGLSV", "onSurfaceCreated Start");

        super.initRenderer();

        // Any camera and texture from an earlier surface are released before new ones are made.
        // The new texture is bound to the external OES target that SurfaceTexture needs.
        stopCamera2();
        if (cameraTexture != null) {
            cameraTexture.release();
        }
        oesTextureId = GlUtils.createExternalTexture();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        cameraTexture = new SurfaceTexture(oesTextureId);
        cameraTexture.setOnFrameAvailableListener(this);

        // If openCamera returns null, the texture still exists but no frames arrive, and
        // cameraRotation keeps its earlier value.
        camera = CameraHelper.openCamera(PrefsManager.peekInstance().getCameraId());
        if (camera != null) {
            try {
                camera.setPreviewTexture(cameraTexture);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(PrefsManager.peekInstance().getCameraId(), info);
                Logger.log("CameraGLSV", "camera orientation:" + info.orientation);
                // Rotation is pi for a front camera mounted at 90 degrees or a back camera mounted
                // at 270 degrees; every other case gives 0.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (info.orientation == 90) {
                        cameraRotation = 3.1415927f;
                    } else {
                        cameraRotation = 0;
                    }
                } else {
                    if (info.orientation == 270) {
                        cameraRotation = 3.1415927f;
                    } else {
                        cameraRotation = 0;
                    }
                }

            } catch (Exception e) {
                // A failure in setPreviewTexture or getCameraInfo is only printed, and rotation
                // may keep its earlier value.
                e.printStackTrace();
            }
        }

        if (imageRenderer == null) {
            // The overlay object is reused across contexts; only its program is reloaded.
            imageRenderer = new ModeShaderOverlay();
        }
        imageRenderer.reloadProgram();
        imageRenderer.setAngle(cameraRotation);

        Logger.log("CameraGLSV", "cameraRotation:" + cameraRotation);

        listener.onSurfaceCreated();

        Logger.log("CameraGLSV", "onSurfaceCreated End");
    }

    @Override
    public void onSizeChanged() {
        // The preview is restarted first so that previewWidth and previewHeight hold the chosen
        // size. They are then passed transposed: a 1920x1080 preview is given as 1080 wide and
        // 1920 high.
        restartPreview();
        imageRenderer.setImageWidth(previewHeight);
        imageRenderer.setImageHeight(previewWidth);
        imageRenderer.setDisplaySize((int) viewWidth, (int) viewHeight);

        Logger.log("CameraGLSV", "onSurfaceChanged End");
    }

    protected void restartPreview() {
        if (camera != null) {
            try {
                // The preview is stopped before its parameters change. An exception is printed and
                // skips the remaining steps.
                camera.stopPreview();
                Camera.Parameters parameters = camera.getParameters();

                configurePreviewSize(parameters);
                camera.setParameters(parameters);

                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void configurePreviewSize(Camera.Parameters parameters) throws Exception {
        // The view's height is passed where a width goes, so a 1080x1920 view asks for a size near
        // 1920x1080.
        Camera.Size pSize = CameraHelper.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), (int) viewHeight, (int) viewWidth);
        previewHeight = pSize.height;
        previewWidth = pSize.width;
        parameters.setPreviewSize(pSize.width, pSize.height);
    }

    protected void stopCamera2() {
        Logger.log("CameraGLSV", "stopCamera() Start.");

        if (camera != null) {
            CameraHelper.releaseCamera(camera);
            camera = null;
        }
    }

    @Override
    public void onPause() {
        Logger.log("CameraGLSV", "onPause Start");

        // The camera is released right away on the calling thread. The texture release is queued
        // because the texture belongs to the GL context, and it is queued before super.onPause
        // pauses the GL thread.
        stopCamera2();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (cameraTexture != null) {
                    cameraTexture.release();
                    cameraTexture = null;
                }
            }
        });

        super.onPause();

        Logger.log("CameraGLSV", "onPause End");
    }

    public void onDrawFrame(GL10 gl) {
        if (!viewReady) {
            listener.onViewReady();
            viewReady = true;
        } else if (surfaceReady) {
            GlUtils.checkGlError("onDrawFrame S");

            synchronized (this) {
                // updateTexImage must run on the GL thread. Clearing the flag stops the same frame
                // from being latched again on redraws that have no new frame.
                if (frameAvailable && cameraTexture != null) {
                    cameraTexture.updateTexImage();
                    frameAvailable = false;
                }
            }

            GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
            drawContent();
            GlUtils.checkGlError("onDrawFrame E");

            notifyImageReady();
        }
    }

    @Override
    protected void drawContent() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Setting the angle on every frame means a changed cameraRotation takes effect on the next
        // draw.
        imageRenderer.setAngle(cameraRotation);
        imageRenderer.draw();
    }

    /**
     * Runs on whatever thread delivers camera frames. requestRender wakes the renderer, which
     * draws only on request.
     */
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
        requestRender();
    }
}
