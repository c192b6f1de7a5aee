package com.velsavex.corevideo.codec;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corevideo.media.FrameRenderer;

/**
 * Renders the frames of a photo slideshow and feeds them to the {@link VideoEncoder}.
 */
public class SlideshowDecoder extends CodecWorker implements  Runnable{

    private VideoEncoder encoder;

    public SlideshowDecoder(VideoEncoder encoder, FrameRenderer renderer) {
        this.encoder = encoder;

        this.renderer = renderer;
    }


    private int numOfPhotos;
    private float interval;

    public void configure(float intervalSec, int numOfFiles) {
        this.interval = intervalSec;
        this.numOfPhotos = numOfFiles;

    }



    /**
     * It exposes an {@link Thread} instance which is used to render and encode the slideshow in background.
     */
    @Override
    public Thread startThread() {
        // The returned thread runs run() on this object, so callers can join it to wait until
        // encoding ends.
        Thread extractAndRemuxThread = new Thread(this);
        extractAndRemuxThread.start();
        return extractAndRemuxThread;
    }


    @Override
    public void run() {
        try {
            // The encoder is configured, its input surface made current and the codec started
            // before the renderer is set up. The result of isSurfaceReady is not checked.
            encoder.prepareCodec3();
            encoder.isSurfaceReady();
            encoder.firstTimeSetup();

            renderer.onSurfaceCreated();

            renderFrames();


            finished=true;

        } catch (Exception e) {
            e.printStackTrace();
        }finally
        {
            Logger.debug("SlideshowDecoder","run() finally starts.");
            // Runs after success, exception or stop2, so the encoder is always released here.
            releaseEncoder();
            Logger.debug("SlideshowDecoder","run() finally ends.");
        }


    }

    private FrameRenderer renderer;

    /**
     * Renders the slideshow in 20ms steps and encodes each rendered frame.
     */
    private void renderFrames()
    {

        // One frame every 20 ms. For example, a 3 s interval and 4 photos gives 600, and the loop
        // below runs 601 times because of <=.
        int numFrames = (int) (interval*numOfPhotos*50); // 20ms interval generator
        int currentFrameInPhoto = 0;


        for (int i = 0;i<=numFrames;i++)
        {

            if (stopRequested){
                break;
            }




            // With interval > 1, frames in the middle half of each photo are skipped except the
            // exact midpoint. For example, interval 2 gives 100: frames 0–24, 50 and 76–100 are
            // drawn. Skipped frames keep their time slot, so timestamps jump.
            if (interval > 1){

                float ratio = (1f* currentFrameInPhoto) / (interval * 50); // 0-1

                if (ratio == 0.5){
                    renderer.onDrawFrame(null, currentFrameInPhoto);


                    // 20,000,000 ns per frame, so frame i is stamped at i × 20 ms.
                    long ts = i * 20000000L;
                    encoder.encodeFrame(ts);

                }else if (ratio < 0.25 || ratio >0.75) {

                    renderer.onDrawFrame(null, currentFrameInPhoto);


                    long ts = i * 20000000L;
                    encoder.encodeFrame(ts);
                }

            }else
            {
                renderer.onDrawFrame(null, currentFrameInPhoto);


                long ts = i * 20000000L;
                encoder.encodeFrame(ts);

            }


            // The counter runs from 0 and resets after the last frame of each photo, so each
            // cycle covers about interval*50 frames.
            if (currentFrameInPhoto + 1 >= interval * 50) // last frame of the current photo
            {
                currentFrameInPhoto = 0;
            }else
            {
                currentFrameInPhoto++;
            }


        }

    }




    private boolean finished;

    /**
     * False when setup or rendering failed; read it after the thread has ended.
     */
    public boolean isFinished() {
        return finished;
    }

    private volatile boolean stopRequested;


    public void stop2() {

        Logger.debug("SlideshowDecoder","stop() ");

        // Checked once per frame in renderFrames; the current frame finishes before the loop
        // breaks.
        this.stopRequested = true;

    }



    private void releaseEncoder()
    {
        Logger.debug("SlideshowDecoder","releaseDecoder() ");



        if (encoder !=null)
        {
            encoder.stop();

        }


    }


}
