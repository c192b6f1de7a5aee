package com.velsavex.corevideo.media;

import android.graphics.SurfaceTexture;

/**
 * Draws one frame into the encoder's surface for the codec workers. onSurfaceCreated runs on the
 * worker thread with the encoder surface current.
 */
public interface FrameRenderer {

    void onSurfaceCreated();

    /**
     * From VideoDecoder st is the decoded frame and t its time in µs; from SlideshowDecoder st is
     * null and t the frame index within the current photo.
     */
    void onDrawFrame(SurfaceTexture st, long t);
}
