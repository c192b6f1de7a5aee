/*
 * Wraps an encoder's input Surface in an EGL14 window surface so that GLES 2 drawing turns into
 * encoder frames. The constructor initialises the default display, picks a recordable RGBA config
 * and creates a context that shares objects with the one current on the calling thread, if any.
 * For each frame the caller makes the surface current, draws, sets the presentation time and
 * swaps. release destroys the surface and context and releases the Surface, which this object
 * owns.
 */
package com.velsavex.corevideo.media.gl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL window surface on an encoder's input Surface. Its context shares the objects of the context
 * current when it is made (the camera view's), or stands alone on a worker thread.
 */
@TargetApi(18)
public class EncoderInputSurface {
    /**
     * EGL14 has no constant for this attribute key; setting it to 1 in the config list asks for a
     * config whose surfaces an encoder can read.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private Surface surface;

    public EncoderInputSurface(Surface surface) {
        this.surface = surface;

        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version is written to index 0 and the minor version to index 1.
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }

        // RGBA 8 bits each, GLES 2, recordable
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is requested, and the context and the window surface both use that first
        // match.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new RuntimeException("unable to find a recordable RGB888 config");
        }

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // On a thread with no current context this passes EGL_NO_CONTEXT, so the new context
        // shares nothing.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.eglGetCurrentContext(), contextAttribs, 0);
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create EGL context");
        }

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, surfaceAttribs, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("unable to create EGL window surface");
        }
    }

    /**
     * Must run on the drawing thread before any GL call.
     */
    public boolean makeCurrent() {
        return EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    /**
     * Time of the next frame, in nanoseconds.
     */
    public void setPresentationTime(long ns) {
        // Stamps the frame that the next swapBuffers submits, so it has to come before the swap.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, ns);
    }

    /**
     * Sends the frame drawn on this surface to the encoder.
     */
    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    /**
     * Leaves the display initialised, since the camera view may still draw on it.
     */
    public void release() {
        // This unbinds only when the context is current on this thread.
        if (eglContext.equals(EGL14.eglGetCurrentContext())) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        if (surface != null) {
            surface.release();
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        surface = null;
    }
}
