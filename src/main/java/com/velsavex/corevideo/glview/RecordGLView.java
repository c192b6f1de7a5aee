/*
 * Adds video recording to a camera GL view by drawing each frame twice: once to the screen and
 * once into the encoder's surface. drawContent calls prepareFrame for the screen. While the
 * encoder is recording or preparing, it saves the current EGL display, surfaces and context,
 * switches to the encoder, redraws and submits the frame with the camera timestamp, then switches
 * back. startRecord and stopRecord run on the GL thread and take the same lock as drawContent, so
 * the encoder never starts or stops partway through a frame.
 */
package com.velsavex.corevideo.glview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.editor4.CameraGLSV;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corevideo.record.VideoEncoder;
import com.velsavex.corevideo.media.VideoRecorder2;

public class RecordGLView extends CameraGLSV implements VideoRecorder2.RecordListener {

    protected VideoRecorder2 encoder = new VideoEncoder();
    private final Object lock = new Object();

    public RecordGLView(Context context, EditorListener listener) {
        super(context, listener);
        encoder.setRecordListener(this);
    }

    @Override
    protected void drawContent() {
        synchronized (lock) {
            prepareFrame();
            // The second pass runs only while the encoder is recording or preparing.
            if (encoder.isRecording() || encoder.isPreparing()) {
                saveEglState();
                // draw the frame again into the encoder's surface
                if (((VideoEncoder) encoder).makeEncoderCurrent()) {
                    // Blending and viewport are set again after the switch, so the second
                    // prepareFrame draws with the same settings as the screen pass.
                    GLES20.glEnable(GLES20.GL_CULL_FACE);
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
                    prepareFrame();
                    ((VideoEncoder) encoder).submitFrame(cameraTexture.getTimestamp());
                }
                // Runs whether or not makeEncoderCurrent succeeded, so the screen surface is
                // current again for the next frame.
                restoreEglState();
            }
        }
    }

    /**
     * Empty here; it is the hook that draws a frame. It runs twice for each recorded frame, once
     * per target.
     */
    protected void prepareFrame() {

    }

    @Override
    public void onPause() {
        // Recording is stopped before the pause. The stop itself runs later, inside queueEvent.
        if(encoder.isRecording() || encoder.isPreparing()) {
            stopRecord();
        }

        super.onPause();
    }

    public void startRecord(final String outputPath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Logger.debug("RecorderGLSV", "startRecord Start");
                synchronized (lock) {
                    // Starts only from idle or stopped, so a repeated call during recording does
                    // nothing. A failed start is printed, not thrown.
                    if (encoder.isIdle() || encoder.isStopped()) {
                        encoder.setOutputPath(outputPath);
                        // The video takes the view's size at the moment recording starts.
                        encoder.setVideoSize(getWidth(), getHeight());
                        try {
                            encoder.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Logger.debug("RecorderGLSV", "startRecord End");
            }
        });
    }

    public void stopRecord() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Logger.debug("RecorderGLSV", "stopRecord Start");
                synchronized (lock) {
                    encoder.stop();
                }
                Logger.debug("RecorderGLSV", "stopRecord End");
            }
        });
    }

    @Override
    public void onStatusChange(int status) {
        Logger.debug("RecorderGLSV", "onStatusChange() status:" + status);
        listener.onRecordChange(status);
    }

    @SuppressLint("NewApi")
    private void saveEglState() {
        // identityMatrix is static, so all instances share it. Its contents are saved here and
        // copied back in restoreEglState, undoing any change made during the encoder pass.
        System.arraycopy(identityMatrix, 0, savedMatrix, 0, identityMatrix.length);
        eglDisplay = EGL14.eglGetCurrentDisplay();
        eglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        eglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        eglContext = EGL14.eglGetCurrentContext();
    }

    @SuppressLint("NewApi")
    private void restoreEglState() {
        // A failure is only logged, so drawing goes on with whatever EGL state is current.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglDrawSurface, eglReadSurface, eglContext)) {
            Logger.error("RecorderGLSV", "Failed to eglMakeCurrent()");
        }
        System.arraycopy(savedMatrix, 0, identityMatrix, 0, identityMatrix.length);
    }

    static final float identityMatrix[] = new float[16];
    private final float savedMatrix[] = new float[16];
    private EGLDisplay eglDisplay;
    private EGLSurface eglDrawSurface, eglReadSurface;
    private EGLContext eglContext;
}
