package com.velsavex.corevideo.grid.listener;

import android.graphics.SurfaceTexture;

import com.velsavex.corephoto.listener.EditorListener;

/**
 * Callbacks from a video GL view to its host, on top of the editor ones. The SurfaceTexture is
 * the one the video frames are decoded into.
 */
public interface OverlayListener extends EditorListener {

    void requestUpdate();

    void onFrameAvailable(SurfaceTexture surfaceTexture);

    void onSurfaceReady(SurfaceTexture surfaceTexture);

    void onSurfaceDestroyed();
}
