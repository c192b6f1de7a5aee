package com.velsavex.viv;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL thread and surface (the renderer host). Under Robolectric no GL thread
 * runs and GLES calls do nothing; this calls a view's renderer as that thread would, on the main
 * looper: onSurfaceCreated and onSurfaceChanged when the view is laid out or resized, onDrawFrame for
 * each render request, and the queued events in order. As on a device without
 * setPreserveEGLContextOnPause, onPause drops the surface, so the first frame after onResume creates
 * it again (onSurfaceCreated, onSurfaceChanged). What it draws is blank.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);

    @RealObject
    private GLSurfaceView view;
    private final Handler glThread = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private int width, height;
    private boolean paused;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        view.addOnLayoutChangeListener((View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) -> requestRender());
    }

    @Implementation
    protected void requestRender() {
        glThread.post(this::drawFrame);
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        glThread.post(event);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void onPause() {
        paused = true;
        width = 0;
        height = 0;
    }

    @Implementation
    protected void onResume() {
        paused = false;
        requestRender();
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void drawFrame() {
        if (renderer == null || paused || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (width == 0) {
            renderer.onSurfaceCreated(GL, null);
        }
        if (width != view.getWidth() || height != view.getHeight()) {
            width = view.getWidth();
            height = view.getHeight();
            renderer.onSurfaceChanged(GL, width, height);
        }
        renderer.onDrawFrame(GL);
    }
}
