/*
 * Runs one export job inside a service: read the intent, enter the foreground, build and start a
 * recorder, record video and then audio, and release everything. Status codes 1 to 5 and a
 * progress value are published through sendProcessStatus as the job moves along. Subclasses create
 * the recorder and produce the video frames. This class opens an optional audio file, prepares
 * sticker and text overlays, and copies audio samples up to a given duration, looping the audio
 * when repeat is set. A VideoException marks a user cancel and any other exception a failure, and
 * both paths delete the output file.
 */
package com.velsavex.corevideo.export;

import android.content.Intent;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.error.VideoException;
import com.velsavex.corevideo.model.BaseItem;

import java.io.File;
import java.util.List;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

public abstract class VideoExportService extends BaseService {

    /**
     * videoGrabber is only stopped and released here. audioGrabber is opened by init when an audio
     * path is given.
     */
    protected FFmpegFrameGrabber videoGrabber, audioGrabber;
    protected FFmpegFrameRecorder recorder;
    protected List<BaseItem> stickers, texts;
    protected boolean withAudio;
    // false where a subclass reads the picked audio itself, so init() leaves it unopened
    protected boolean grabAudio = true;
    protected String outputPath;
    protected boolean isRepeatAudio;
    /**
     * Offset in microseconds into the audio file where copying begins.
     */
    protected long paramAudioStart;
    protected int videoRotation;
    protected int videoWidth;
    protected int videoHeight;

    /**
     * Share of the 0-100 progress range given to video frames. It is 85 with audio, leaving room
     * for the audio stage, and 95 without.
     */
    protected int videoProgressWidth;

    @Override
    protected void actionProcess(Intent intent) {
        // Cleared here so a cancel flag left set by an earlier job does not abort this one.
        isTaskCancelled = false;
        boolean isSuccess = false;
        // started
        curStatus = 1;
        sendProcessStatus();
        try {
            init(intent);

            startForeground(outputPath);

            // processing
            curStatus = 2;
            process();
            isSuccess = true;

        } catch (VideoException tce) {
            Logger.log("BaseService", "User cancel task, file to be deleted.");
            tce.printStackTrace();
            File file = new File(outputPath);
            if (file.delete()) {
                Logger.log("BaseService", "The file is deleted.");
            }
            stopForeground(true);
            // cancelled
            curStatus = 4;
            sendProcessStatus();
        } catch (Exception e) {
            Logger.log("BaseService", "Error to process, file to be deleted.");
            e.printStackTrace();
            File file = new File(outputPath);
            if (file.exists() && file.delete()) {
                Logger.log("BaseService", "The file is deleted.");
            }
            // failed
            curStatus = 3;
            stopForeground(true);
            showResultNoti(outputPath);
            sendProcessStatus();
        } finally {
            // Runs for every outcome. On success it comes before the notification and media scan,
            // because recorder.stop() inside release finishes writing the mp4.
            release();
            if (isSuccess) {
                // done
                curStatus = 5;
                Logger.log("BaseService", "Process done. curStatus:" + curStatus);
                stopForeground(true);
                showResultNoti(outputPath);
                Logger.log("BaseService", "broadCast() outputPath:" + outputPath);
                BitmapLoader.scanFile(getApplicationContext(), outputPath);
                sendProcessStatus();
            }
            stopSelf();
        }
    }

    /**
     * Subclasses override this and call it, so grabAudio must be set before it runs for the audio
     * file to stay unopened.
     */
    protected void init(Intent intent) throws Exception {
        isFromOtherApp = intent.getBooleanExtra("INTENT_FROM_OTHER_APP", false);
        outputPath = intent.getStringExtra("INTENT_OUT_PATH");

        // audio param
        String audioPath = intent.getStringExtra("INTENT_AUDIO_PATH");
        paramAudioStart = intent.getIntExtra("INTENT_AUDIO_START", 0);
        // The intent value is in milliseconds and grabber timestamps are in microseconds, so 2500
        // becomes 2,500,000.
        paramAudioStart = paramAudioStart * 1000;
        withAudio = audioPath != null;
        if (withAudio) {
            videoProgressWidth = 85;
        } else {
            videoProgressWidth = 95;
        }

        isRepeatAudio = intent.getBooleanExtra("INTENT_AUDIO_REPEAT", true);
        Logger.log("BaseService", "audioPath:" + audioPath + " paramAudioStart:" + paramAudioStart + " isRepeatAudio:" + isRepeatAudio);
        // set image params
        videoWidth = intent.getIntExtra("INTENT_VIDEO_WIDTH", 512);
        videoHeight = intent.getIntExtra("INTENT_VIDEO_HEIGHT", 512);
        Logger.log("BaseService", "paramVideoWidth:" + videoWidth + " paramVideoHeight:" + videoHeight);

        // Each overlay is given the output size before any frame is drawn on it.
        stickers = intent.getParcelableArrayListExtra("INTENT_STICKERS");
        if (stickers != null) {
            for (BaseItem sticker : stickers) {
                sticker.init(videoWidth, videoHeight, this);
            }
        }
        texts = intent.getParcelableArrayListExtra("INTENT_TEXTS");
        if (texts != null) {
            for (BaseItem text : texts) {
                text.init(videoWidth, videoHeight, this);
            }
        }

        // If the audio file fails to open, audioGrabber is left null and the export goes on
        // without audio.
        if (withAudio && grabAudio) {
            try {
                audioGrabber = new FFmpegFrameGrabber(audioPath);
                audioGrabber.start();
            } catch (Exception e) {
                e.printStackTrace();
                audioGrabber = null;
            }
        }
    }

    /**
     * The recorder has to be created and started before any frame is recorded, and audio is
     * written after all video frames.
     */
    private void process() throws Exception {
        progress = 1;
        sendProcessStatus();
        createRecorder();
        // a subclass that encodes through MediaCodec opens its own muxer
        if (recorder != null) {
            recorder.start();
        }
        progress = 5;
        sendProcessStatus();
        recordVideo();
        recordAudio();
    }

    /**
     * Overlays and media are released in separate try blocks, so an overlay failure still lets the
     * grabbers and recorder close. Nulling each field makes a second call do nothing for it.
     */
    protected void release() {
        try {
            if (stickers != null) {
                for (BaseItem item : stickers) {
                    if (item != null) {
                        item.release();
                    }
                }
            }

            if (texts != null) {
                for (BaseItem item : texts) {
                    if (item != null) {
                        item.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Release audio and video resources.
        try {
            if (audioGrabber != null) {
                audioGrabber.stop();
                audioGrabber.release();
                audioGrabber = null;
            }
            if (videoGrabber != null) {
                videoGrabber.stop();
                videoGrabber.release();
                videoGrabber = null;
            }

            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 创建FFmpegFrameRecorder
    protected abstract void createRecorder() throws Exception;

    // 录制视频
    protected abstract void recordVideo() throws Exception;

    // 录制音频帧
    protected abstract void recordAudio() throws Exception;

    /**
     * 录制音频
     */
    protected void recordAudio(long videoDuration) throws Exception {
        // Copies samples from paramAudioStart onward until the copied span would exceed
        // videoDuration or the source ends without repeat. Nothing happens when no audio grabber
        // is open.
        Logger.log("BaseService", "recordAudio() isRepeatAudio:" + isRepeatAudio);
        if (audioGrabber != null && withAudio) {
            long baseRecordTime = 0;
            long curTimestamp = 0;
            int sampleRate = audioGrabber.getSampleRate();
            int audioChannels = audioGrabber.getAudioChannels();
            recorder.setSampleFormat(audioGrabber.getSampleFormat());
            Logger.log("BaseService", "sampleRate:" + sampleRate + " audioChannels:" + audioChannels);
            while (true) {
                if (isTaskCancelled) {
                    throw new VideoException();
                }
                Frame frame = audioGrabber.grabSamples();
                if (frame == null) {
                    Logger.log("BaseService", "frame==null, continue");
                    if (isRepeatAudio) {
                        // On reaching the end with repeat on, the span just played is added to
                        // baseRecordTime and the file is restarted. For example, starting at 2 s
                        // in a file ending at 10 s adds 8,000,000 µs. Frames before the start
                        // offset are skipped again on each pass.
                        baseRecordTime += (curTimestamp - paramAudioStart);
                        Logger.log("BaseService", "baseRecordTime:" + baseRecordTime + " curTimestamp:" + curTimestamp + " restart()");
                        audioGrabber.restart();
                        continue;
                    } else {
                        break;
                    }
                }
                curTimestamp = audioGrabber.getTimestamp();
                // Samples before the start offset are read but not recorded.
                if (curTimestamp >= paramAudioStart) {
                    // Position in the output, e.g. base 8,000,000 plus current 3,000,000 minus
                    // start 2,000,000 gives 9,000,000 µs.
                    long totalRecordTime = baseRecordTime + curTimestamp - paramAudioStart;
                    if (totalRecordTime <= videoDuration) {
                        if (frame.samples != null) {
                            recorder.recordSamples(sampleRate, audioChannels, frame.samples);
                            // Audio progress runs from 90 to 100 in proportion to the output
                            // position.
                            progress = (int) (90 + (totalRecordTime * 1.0f / videoDuration) * 10);
                            sendProcessStatus();
                        }
                    } else {
                        Logger.log("BaseService", "curTimestamp > videoDuration.");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws every sticker in place onto the frame. curF is the fraction of the output done, from 0
     * to 1.
     */
    protected void recordStickers(opencv_core.IplImage inputImage, float curF) {
        if (stickers != null) {
            for (BaseItem item : stickers) {
                item.draw(inputImage, curF);
            }
        }
    }

    protected void recordText(opencv_core.IplImage inputImage, float curF) {
        if (texts != null) {
            for (BaseItem item : texts) {
                item.draw(inputImage, curF);
            }
        }
    }

}
