package com.velsavex.corevideo.record;

import com.velsavex.corevideo.media.VideoRecorder2;

/**
 * Records frames drawn on the GL thread: a surface-input AVC encoder whose EGL surface shares the
 * current context, so the view's textures can be drawn into it.
 */
public class VideoEncoder extends VideoRecorder2 {

    private com.velsavex.corevideo.codec.VideoEncoder codec;

    /**
     * Must run on the GL thread with the view's context current.
     */
    @Override
    public void start() throws Exception {
        super.start();
        try {
            codec = new com.velsavex.corevideo.codec.VideoEncoder(this);
            codec.setSize(videoWidth, videoHeight);
            codec.prepareCodec3();
            codec.firstTimeSetup();
        } catch (Exception e) {
            releaseCodec();
            fail();
            throw e;
        }
    }

    /**
     * Makes the encoder's surface current; false if there is none.
     */
    public boolean makeEncoderCurrent() {
        return codec != null && codec.isSurfaceReady();
    }

    public void submitFrame(long timestampNs) {
        codec.encodeFrame(timestampNs);
    }

    @Override
    public void stop() {
        releaseCodec();
        super.stop();
    }

    private void releaseCodec() {
        if (codec != null) {
            codec.stop();
            codec = null;
        }
    }
}
