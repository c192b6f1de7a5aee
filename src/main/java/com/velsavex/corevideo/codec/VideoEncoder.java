/*
 * Encodes frames drawn onto an input surface into AVC video and writes them to the recorder's
 * muxer. Callers set the size, then call prepareCodec3, isSurfaceReady and firstTimeSetup in that
 * order before any encodeFrame. Each encodeFrame first drains ready output into the muxer, then
 * submits the surface's current image with a timestamp relative to the first frame. The recorder's
 * muxer and its started flag are shared state: the output format change adds the track and starts
 * the muxer, and every later sample is written to that track. stop finishes the stream, releases
 * everything and resets the timestamp base so another session can begin.
 */
package com.velsavex.corevideo.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corevideo.media.VideoRecorder2;
import com.velsavex.corevideo.media.gl.EncoderInputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public class VideoEncoder extends CodecWorker {

    private EncoderInputSurface inputSurface;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * The muxer track for this encoder, assigned when the output format arrives and used for every
     * sample write.
     */
    private int trackIndex;
    private VideoRecorder2 recorder;



    public VideoEncoder(VideoRecorder2 recorder) {

        this.recorder = recorder;
    }



    /**
     * Zero until setSize runs. prepareCodec3 reads these values, so setSize must come first.
     */
    private int width;
    private int height;

    public void prepareCodec3() throws IOException {
        Logger.debug("VideoEncoder","prepareCodec() width:" +width+" height:"+height);


        // Rejects a second prepare while the previous codec or surface is still held; stop clears
        // both.
        if (codec != null || inputSurface != null) {
            throw new RuntimeException("prepareEncoder called twice?");
        }



        bufferInfo = new MediaCodec.BufferInfo();


        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // COLOR_FormatSurface means input comes from the surface made by createInputSurface below,
        // not from input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE,VIDEO_BITRATE_480);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Requests a key frame every 5 seconds at a nominal 30 fps, with the bit rate from
        // VIDEO_BITRATE_480.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,5);

        String codecName = CodecUtils.findEncoderName(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (codecName ==null) {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        else {
            codec = MediaCodec.createByCodecName(codecName);
        }

        Logger.debug("VideoEncoder","byName:"+codecName+" byType:"+codec.getName());

        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // createInputSurface must come after configure and before start, which is why
        // firstTimeSetup starts the codec separately.
        inputSurface = new EncoderInputSurface(codec.createInputSurface());

    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

    }


    public void firstTimeSetup() throws Exception {

        Logger.debug("VideoEncoder", "firstTimeSetup Starts");

        // If prepareCodec3 did not run or failed, this only logs and returns without throwing.
        if (codec == null || inputSurface == null) {
            Logger.debug("VideoEncoder", "\t mEncoder==null || mInputSurface ==null");
        } else {
            codec.start();

                Logger.debug("VideoEncoder", "firstTimeSetup Ends");

        }
    }







    public void stop()
    {
        // The frames still in the codec go to the muxer first. Then it releases the codec, then
        // the surface, and nulls both, so prepareCodec3 can run again afterwards.
        if (codec != null && recorder.isRecording()) {
            // Done only while the recorder still reports recording; otherwise the codec is
            // released without a final drain.
            codec.signalEndOfInputStream();
            drainEncoder2(true);
        }
        releaseEncoder();
        firstTimestampUs = -1;
    }


    /**
     * The codec is stopped and released before its input surface. The null checks let this run
     * more than once.
     */
    private void releaseEncoder()
    {

        Logger.debug("VideoEncoder","releaseDecoder Starts");


        if (codec !=null)
        {

            codec.stop();
            codec.release();
            codec= null;

        }

        if (inputSurface !=null)
        {

            inputSurface.release();
            inputSurface = null;

        }



        Logger.debug("VideoEncoder","releaseDecoder Ends");

    }



    private static final int VIDEO_BITRATE_480 = 6000000;





    /**
     * With endOfStream false, it returns at the first INFO_TRY_AGAIN_LATER. With true, it loops
     * until a buffer carries the end-of-stream flag.
     */
    private void drainEncoder2(boolean endOfStream) {

        if (codec ==null)
            return;



        ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();




        while (true) {
            // Waits at most 5 ms; INFO_TRY_AGAIN_LATER ends this drain pass unless end of stream
            // is awaited.
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 5000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet

                if (!endOfStream)
                    break; // out of while
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = codec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (recorder.isMuxerStarted()) {
                    throw new RuntimeException("format changed twice");
                }
                // The output format carries the codec config, so the track is added from it and
                // the muxer started before any sample is written.
                MediaFormat newFormat = codec.getOutputFormat();

                trackIndex = recorder.getMuxer().addTrack(newFormat);

                recorder.setMuxerStarted(true); // flag muxer started

                recorder.startMuxer();

                Logger.debug("VideoEncoder","drainEncoder() Call startMuxer.");

            } else if (encoderStatus < 0) {
                Logger.error("VideoEncoder",
                        "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it for now


            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }


                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Logger.debug("VideoEncoder", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Zeroing the size skips the write below while the buffer is still released.
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (!recorder.isMuxerStarted()) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);

                    // With a null muxer, the sample is not written, but the buffer is still
                    // released below.
                    if (recorder.getMuxer() !=null)
                        recorder.getMuxer().writeSampleData(trackIndex, encodedData, bufferInfo);
                }

                // Render is false because encoder output goes to the muxer, not to a surface.
                codec.releaseOutputBuffer(encoderStatus, false);

                // Only reached after the codec emits end of stream; stop passes true.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Logger.error("VideoEncoder","reached end of stream unexpectedly");
                    } else {
                        Logger.debug("VideoEncoder","end of stream reached");
                    }
                    break; // out of while
                }



            }
        }
    }




    /**
     * -1 marks that no frame has been encoded since construction or the last stop.
     */
    private long firstTimestampUs = -1;

    /**
     * ts is in nanoseconds. The slideshow passes i * 20,000,000, so frame 3 gives 60,000,000 ns
     * after the first frame's 0.
     */
    public void encodeFrame(long ts) {

        if (firstTimestampUs ==-1)
            firstTimestampUs =ts;


        // Draining before swapBuffers moves finished output to the muxer first. It returns as soon
        // as no output is ready.
        drainEncoder2(false);

        long presentationTimeNs = ts-firstTimestampUs;
            inputSurface.setPresentationTime(presentationTimeNs);
        // swapBuffers submits whatever was drawn on the surface as the next input frame, stamped
        // with the time set just before.
        inputSurface.swapBuffers();

    }




    /**
     * Returns false when no surface exists; otherwise it returns the result of makeCurrent, which
     * both workers call before any drawing.
     */
    public boolean isSurfaceReady() {


        boolean isReady = false;

        if (inputSurface !=null)
        {

                isReady = inputSurface.makeCurrent();


        }


        return isReady;
    }


}
