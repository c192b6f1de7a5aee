/*
 * Decodes the video track of the recorder's file from a start time for a set duration, draws each
 * decoded frame through the renderer and passes it to the shared encoder, all on one background
 * thread. run sets up the encoder first. prepareCodec2 then opens the extractor, creates an
 * external GL texture wrapped in a SurfaceTexture and configures the decoder to output into it,
 * after which decodeFrames pumps samples in and frames out. Each frame released to the surface
 * triggers onFrameAvailable, which sets a flag under frameLock; awaitFrame waits for that flag,
 * clears it and latches the image before the renderer draws it. Whatever happens, releaseDecoder2
 * frees the decoder's resources and stops the encoder, which finishes its output.
 */
package com.velsavex.corevideo.codec;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corevideo.media.FrameRenderer;
import com.velsavex.corevideo.media.VideoRecorder2;

import java.nio.ByteBuffer;

/**
 * Extracts frames from a video, renders them and re-encodes them through the {@link VideoEncoder}.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoDecoder extends CodecWorker implements  SurfaceTexture.OnFrameAvailableListener,Runnable{

    private VideoRecorder2 recorder;
    private VideoEncoder encoder;
    private MediaExtractor extractor;
    private MediaCodec codec;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private long startTimeUs;
    private long durationUs;
    /**
     * Set only when run completes without an exception.
     */
    private boolean isAllMediaMuxed;

    public VideoDecoder(VideoRecorder2 recorder, VideoEncoder encoder, FrameRenderer renderer) {
        this.recorder = recorder;
        this.encoder = encoder;
        this.renderer = renderer;
    }


    /**
     * It exposes an {@link Thread} instance which is used to extract the compressed video in background.
     */
    @Override
    public Thread startThread() {
        Thread extractAndRemuxThread = new Thread(this);
        extractAndRemuxThread.start();
        return extractAndRemuxThread;
    }


    @Override
    public void run() {
        try {
            // The encoder is prepared, its input surface made current through isSurfaceReady, and
            // the encoder started before the decoder exists. As a result, the texture and renderer
            // setup in prepareCodec2 happen after that makeCurrent call on this thread.
            encoder.prepareCodec3();
            encoder.isSurfaceReady();
            encoder.firstTimeSetup();

            prepareCodec2();

            firstTimeSetup2();

            decodeFrames();


            // Reached only if every step above returns normally; any exception is printed and
            // leaves the flag false.
            isAllMediaMuxed=true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally
        {
            Logger.debug("VideoDecoder","run() finally starts.");
            // Runs on success and failure alike, releasing whatever had been created up to the
            // failure.
            releaseDecoder2();
            Logger.debug("VideoDecoder","run() finally ends.");
        }


    }


    public void prepareCodec2() throws Exception {
        String videoPath = recorder.getVideoPath();



        // Both values are in microseconds and bound the sample window tested in decodeFrames.
        startTimeUs = recorder.getStartTimeUs();
        durationUs = recorder.getDurationUs();

        Logger.debug("VideoDecoder","prepareCodec() videoPath:" +videoPath);
        // An empty or null path skips the extractor entirely, leaving videoTrackFound false, so
        // the check below throws.
        if (!TextUtils.isEmpty(videoPath)) {
            extractor = new MediaExtractor();
            extractor.setDataSource(videoPath);
            Logger.debug("VideoDecoder"," trackCount:"+ extractor.getTrackCount());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format=extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                Logger.debug("VideoDecoder", "mime:"+mime);
                // Only the first track whose MIME type starts with "video/" is used; the break
                // stops the scan there.
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    videoTrackFound = true;

                    renderer.onSurfaceCreated();

                    // The external texture is bound before the SurfaceTexture wraps it. Frames the
                    // decoder renders to surface become that texture's content after
                    // updateTexImage.
                    int textureID = GlUtils.createExternalTexture();
                    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);
                    surfaceTexture = new SurfaceTexture(textureID);
                    surfaceTexture.setOnFrameAvailableListener(this);
                    surface = new Surface(surfaceTexture);

                    // Prefers the filtered name from CodecUtils, and falls back to the platform's
                    // default decoder for the type when none matched.
                    String codecName = CodecUtils.findDecoderName(mime);
                    if (codecName ==null)
                        codec = MediaCodec.createDecoderByType(mime);
                    else
                        codec = MediaCodec.createByCodecName(codecName);
                    // Passing the surface makes decoded frames go to the SurfaceTexture rather
                    // than into readable output buffers.
                    codec.configure(format, surface, null, 0); //configuring the output surface here
                    break;
                }
            }
        }
        if (!videoTrackFound) {
            Logger.error("VideoDecoder", "video track not found.");
            throw new Exception("video track not found.");
        }

        Logger.debug("VideoDecoder", "mediaExtractor.seekTo:" + startTimeUs);

        // Seeking to the closest sync frame can land before startTimeUs, so earlier frames may be
        // decoded. Their sample time minus the start is negative, so they still pass the duration
        // check.
        extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);


    }


    /**
     * Never reset, so once a track is found it stays true for the life of this object.
     */
    private boolean videoTrackFound;
    /**
     * Written by stop3 from another thread and read by the decode loop, hence volatile.
     */
    private volatile boolean stopRequested;


    public void firstTimeSetup2() {
        Logger.debug("VideoDecoder", "firstTimeSetup() audioTrackFound:" + videoTrackFound);

        // Starts the decoder configured in prepareCodec2, which must have returned normally first.
        codec.start();
    }


    /**
     * False when decoding or encoding failed; read it after the thread has ended.
     */
    public boolean isAllMediaMuxed() {
        return isAllMediaMuxed;
    }

    public void stop3() {

        Logger.debug("VideoDecoder","stop() ");

        // Takes effect the next time decodeFrames obtains an input buffer, which it then queues as
        // end of stream. Frames already queued still drain through to the encoder.
        this.stopRequested = true;

    }



    private void releaseDecoder2()
    {
        Logger.debug("VideoDecoder","releaseDecoder() ");

        // The surface objects go first, then the decoder, then the extractor. The encoder is
        // stopped last, so its drain and muxer finish happen after decoding has ended.
        if (surfaceTexture !=null)
        {
            surfaceTexture.release();
        }

        if (surface !=null)
        {
            surface.release();
        }

        if (codec !=null)
        {

            codec.stop();
            codec.release();
            codec= null;

        }


        if (extractor !=null )
        {
            extractor.release();
            extractor = null;
        }


        if (encoder !=null)
        {
            encoder.stop();

        }


    }


    /**
     * Feeds samples from the extractor to the decoder, renders every decoded frame
     * and passes it on to the encoder until the end of stream.
     */

    public void decodeFrames(){

        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;

        // Not reset on entry, so a stop3 call made before decoding starts still ends input.

        ByteBuffer[] codecInputBuffers = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Uses the array form of input buffers; the index from dequeueInputBuffer selects an
            // entry in it.
            codecInputBuffers = codec.getInputBuffers();



        // Input and output are handled in the same iteration. The loop ends only when a decoded
        // buffer carries the end-of-stream flag, which follows the end-of-stream marker queued on
        // input.
        while (!sawOutputEOS){


            if (!sawInputEOS) {
                // Waits up to 5000 µs. A negative id means no buffer was free, and input is tried
                // again on the next pass.
                int inputBufferId = codec.dequeueInputBuffer(5000);
                if (stopRequested && inputBufferId >= 0) {
                    // signal end of stream so that the loop finishes
                    codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    sawInputEOS = true;
                }
                else if (inputBufferId >= 0) {

                    ByteBuffer inputBuffer = codecInputBuffers[inputBufferId];


                    int sampleSize = extractor.readSampleData(inputBuffer, 0); // read sample data into inputBuffer
                    if (sampleSize < 0) { //All extracted
                        codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        sawInputEOS = true;

                    } else {

                        long sampleTime = extractor.getSampleTime();
                        // Keeps samples whose time since startTimeUs is at most durationUs. For
                        // example, with a start of 2,000,000 and a duration of 3,000,000, a sample
                        // at 5,000,000 is queued (difference exactly 3,000,000), while one at
                        // 5,033,000 ends input instead.
                        if ((sampleTime - startTimeUs) <= durationUs) {
                            codec.queueInputBuffer(inputBufferId, 0, sampleSize, extractor.getSampleTime(), 0); //queue to codec
                            extractor.advance(); //Advance to the next sample. Returns false if no more sample data is available (end of stream).
                        } else {
                            codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM); //End of stream
                            sawInputEOS = true;

                        }

                    }



                }



            }



            // Waits up to 5000 µs for output. The three status codes only log, and the loop
            // carries on.
            int outIndex = codec.dequeueOutputBuffer(info, 5000);
            switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Logger.debug("VideoDecoder", "INFO_OUTPUT_FORMAT_CHANGED");
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Logger.debug("VideoDecoder", "INFO_OUTPUT_BUFFERS_CHANGED");
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        Logger.debug("VideoDecoder", "INFO_TRY_AGAIN_LATER");
                        break;
                    default:
                        if (outIndex >= 0) {

                            // Empty buffers, such as a bare end-of-stream marker, are released
                            // without rendering and produce no frame.
                            boolean doRender = (info.size != 0);

                            // Releasing with render set to true sends the frame to the surface,
                            // which later fires onFrameAvailable; awaitFrame below depends on that
                            // order.
                            codec.releaseOutputBuffer(outIndex, doRender);



                            if (doRender) {
                                // This waits for the image and renders it after it arrives.
                                awaitFrame();
                                renderer.onDrawFrame(surfaceTexture, info.presentationTimeUs);

                                // Converts microseconds to nanoseconds for the encoder, which
                                // subtracts its first timestamp. A first frame at 1,980,000 µs
                                // becomes 0, and one at 2,013,333 µs becomes 33,333,000 ns.
                                long ts = info.presentationTimeUs*1000;
                                encoder.encodeFrame(ts);

                            }



                            // Checked after rendering, so a final buffer that holds data is still
                            // encoded before the loop stops.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                sawOutputEOS = true;
                            }
                        } else {
                            Logger.error("VideoDecoder", "unexpected result outIndex<0");
                        }
                        break;
                }



        }

        Logger.debug("VideoDecoder", "outputDone.");



    }


    // Latest frame rendered.
    private boolean frameAvailable;
    private final Object frameLock = new Object();
    private FrameRenderer renderer;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Throws if the previous frame's flag is still set, meaning awaitFrame had not consumed it
        // before the next frame arrived.
        synchronized (frameLock) {
            if (frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Waits for the Image and Texture to arrive.
     */
    public void awaitFrame() {
        // If the flag is still false after a single bounded wait, this throws rather than looping,
        // which ends run through its catch.
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    frameLock.wait(500);

                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    // shouldn't happen
                    throw new RuntimeException(ie);
                }
            }
            // Cleared under the lock so the next onFrameAvailable can set it without throwing.
            frameAvailable = false;
        }


        // Called outside the lock, on the decoding thread, to latch the newest image into the
        // external texture before the renderer draws it.
        surfaceTexture.updateTexImage();

    }



}
