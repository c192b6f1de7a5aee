package com.velsavex.corevideo.media;

import android.annotation.TargetApi;
import android.media.MediaMuxer;

import com.velsavex.corephoto.log.Logger;

import java.io.IOException;

/**
 * Holds the muxer of one mp4 and the recording state. The encoder adds its track and starts the
 * muxer when its output format is known; from then on the recorder is recording.
 * Status: 0 idle, 1 preparing, 2 recording, 3 stopped, 4 failed.
 */
@TargetApi(18)
public class VideoRecorder2 {

    public interface RecordListener {
        void onStatusChange(int status);
    }

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_RECORDING = 2;
    private static final int STATUS_STOPPED = 3;
    private static final int STATUS_FAILED = 4;

    private int status = STATUS_IDLE;
    private RecordListener recordListener;

    private MediaMuxer muxer;
    private boolean muxerStarted;

    protected String outputPath;
    protected int videoWidth;
    protected int videoHeight;

    // input of a transcode: the video, and the part of it to use in µs
    protected String videoPath;
    protected long startTimeUs;
    protected long durationUs;

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * The input of a transcode: the video and the part of it to use, in µs.
     */
    public void setVideoPart(String videoPath, long startTimeUs, long durationUs) {
        this.videoPath = videoPath;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public boolean isIdle() {
        return status == STATUS_IDLE;
    }

    public boolean isPreparing() {
        return status == STATUS_PREPARING;
    }

    public boolean isRecording() {
        return status == STATUS_RECORDING;
    }

    /**
     * A failed recording counts as stopped, so a new one may start.
     */
    public boolean isStopped() {
        return status == STATUS_STOPPED || status == STATUS_FAILED;
    }

    /**
     * Opens the muxer on outputPath. The recorder prepares until the encoder starts the muxer.
     */
    public void start() throws Exception {
        Logger.debug("VideoRecorder2", "start() outputPath:" + outputPath + " size:" + videoWidth + "x" + videoHeight);
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            fail();
            throw e;
        }
        muxerStarted = false;
        setStatus(STATUS_PREPARING);
    }

    public MediaMuxer getMuxer() {
        return muxer;
    }

    public boolean isMuxerStarted() {
        return muxerStarted;
    }

    public void setMuxerStarted(boolean muxerStarted) {
        this.muxerStarted = muxerStarted;
    }

    public void startMuxer() {
        muxer.start();
        setStatus(STATUS_RECORDING);
    }

    /**
     * Closes the file. A muxer that never got a sample can't be stopped; that recording failed.
     */
    public void stop() {
        Logger.debug("VideoRecorder2", "stop() status:" + status);
        if (muxer == null) {
            return;
        }
        int result = STATUS_STOPPED;
        try {
            if (muxerStarted) {
                muxer.stop();
            } else {
                result = STATUS_FAILED;
            }
        } catch (IllegalStateException e) {
            Logger.error("VideoRecorder2", "stop() " + e.getMessage());
            result = STATUS_FAILED;
        }
        muxer.release();
        muxer = null;
        muxerStarted = false;
        setStatus(result);
    }

    /**
     * Drops the muxer and reports the failure.
     */
    protected void fail() {
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
        muxerStarted = false;
        setStatus(STATUS_FAILED);
    }

    private void setStatus(int status) {
        this.status = status;
        if (recordListener != null) {
            recordListener.onStatusChange(status);
        }
    }
}
