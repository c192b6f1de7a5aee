package com.velsavex.corevideo.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.velsavex.corevideo.imaging.ImageTransforms;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgcodecs;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * One cell of a video collage: a video or a photo filling a part of the output frame. The grid
 * rect holds fractions of the frame, left and top as the offset and right and bottom as the width
 * and height. The media covers the cell and is moved by the offset factors, fractions of its
 * covering size (as the editor's grid view panned it).
 */
public class VideoPart implements Parcelable {

    private RectF gridRect;
    private float offsetXFactor;
    private float offsetYFactor;
    private boolean isVideo;
    private String mediaPath;

    private boolean isMain;
    private boolean withAudio;

    private FFmpegFrameGrabber grabber;
    private OpenCVFrameConverter.ToIplImage converter;
    private int rotation;
    private double frameRate;
    private long length;
    private int audioChannels;

    // the cell in output pixels and its current picture
    private int partX, partY;
    private opencv_core.IplImage partImage;

    public VideoPart(RectF gridRect) {
        this.gridRect = new RectF(gridRect);
    }

    protected VideoPart(Parcel in) {
        gridRect = in.readParcelable(RectF.class.getClassLoader());
        offsetXFactor = in.readFloat();
        offsetYFactor = in.readFloat();
        isVideo = in.readByte() != 0;
        mediaPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gridRect, flags);
        dest.writeFloat(offsetXFactor);
        dest.writeFloat(offsetYFactor);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(mediaPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoPart> CREATOR = new Creator<VideoPart>() {
        @Override
        public VideoPart createFromParcel(Parcel in) {
            return new VideoPart(in);
        }

        @Override
        public VideoPart[] newArray(int size) {
            return new VideoPart[size];
        }
    };

    public void setOffsetXFactor(float offsetXFactor) {
        this.offsetXFactor = offsetXFactor;
    }

    public void setOffsetYFactor(float offsetYFactor) {
        this.offsetYFactor = offsetYFactor;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * The main part sets the length of the output and, when no music track is given, gives its
     * own sound.
     */
    public void setMain(boolean isMain) {
        this.isMain = isMain;
    }

    /**
     * True when a separate music track is recorded, so the main part's own sound is left out.
     */
    public void setWithAudio(boolean withAudio) {
        this.withAudio = withAudio;
    }

    public double getFrameRate() {
        return frameRate;
    }

    /**
     * In microseconds; 0 for a photo.
     */
    public long getLength() {
        return length;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    /**
     * Places the cell in the output and opens the video, or draws the photo into the cell once.
     */
    public void init(int videoWidth, int videoHeight) throws Exception {
        partX = Math.round(gridRect.left * videoWidth);
        partY = Math.round(gridRect.top * videoHeight);
        int partWidth = Math.min(Math.round(gridRect.right * videoWidth), videoWidth - partX);
        int partHeight = Math.min(Math.round(gridRect.bottom * videoHeight), videoHeight - partY);
        partImage = opencv_core.cvCreateImage(opencv_core.cvSize(partWidth, partHeight), opencv_core.IPL_DEPTH_8U, 3);
        if (isVideo) {
            converter = new OpenCVFrameConverter.ToIplImage();
            grabber = new FFmpegFrameGrabber(mediaPath);
            grabber.start();
            frameRate = grabber.getFrameRate();
            length = grabber.getLengthInTime();
            audioChannels = grabber.getAudioChannels();
            String rotate = grabber.getVideoMetadata("rotate");
            rotation = rotate == null ? 0 : Integer.parseInt(rotate);
        } else {
            opencv_core.IplImage photo = opencv_imgcodecs.cvLoadImage(mediaPath);
            fill(photo);
            opencv_core.cvReleaseImage(photo);
        }
    }

    /**
     * Reads the video up to curTimeUs, keeping its last picture. The main part, without a music
     * track, records the sound it reads into the recorder. A video shorter than the main one holds
     * its last picture.
     */
    public void next(FFmpegFrameRecorder recorder, long curTimeUs) throws Exception {
        if (grabber == null) {
            return;
        }
        while (grabber.getTimestamp() <= curTimeUs) {
            Frame frame = grabber.grab();
            if (frame == null) {
                break;
            }
            if (frame.image != null) {
                opencv_core.IplImage image = converter.convert(frame);
                if (rotation != 0) {
                    opencv_core.IplImage rotated = ImageTransforms.createRotatedCanvas(image, rotation);
                    ImageTransforms.rotateImage(image, rotated, 0, rotation);
                    fill(rotated);
                    opencv_core.cvReleaseImage(rotated);
                } else {
                    fill(image);
                }
            } else if (frame.samples != null && isMain && !withAudio) {
                recorder.recordSamples(grabber.getSampleRate(), grabber.getAudioChannels(), frame.samples);
            }
        }
    }

    /**
     * Copies the cell's picture into its place in the output frame.
     */
    public void record(opencv_core.IplImage canvas) {
        opencv_core.cvSetImageROI(canvas, opencv_core.cvRect(partX, partY, partImage.width(), partImage.height()));
        opencv_core.cvCopy(partImage, canvas);
        opencv_core.cvResetImageROI(canvas);
    }

    /**
     * Scales the picture to cover the cell and moves it by the offsets. For example, a 1920x1080
     * picture in a 360x360 cell scales by 1/3 to 640x360; offsetXFactor 0.1 moves it 64 px right,
     * so the cell shows x 228 to 1308 of the picture.
     */
    private void fill(opencv_core.IplImage picture) {
        int pw = picture.width();
        int ph = picture.height();
        int cw = partImage.width();
        int ch = partImage.height();
        float scale = Math.max(cw * 1f / pw, ch * 1f / ph);
        int srcWidth = Math.min(pw, Math.round(cw / scale));
        int srcHeight = Math.min(ph, Math.round(ch / scale));
        int srcX = Math.round((pw - srcWidth) / 2f - offsetXFactor * pw);
        int srcY = Math.round((ph - srcHeight) / 2f - offsetYFactor * ph);
        srcX = Math.max(0, Math.min(srcX, pw - srcWidth));
        srcY = Math.max(0, Math.min(srcY, ph - srcHeight));
        opencv_core.cvSetImageROI(picture, opencv_core.cvRect(srcX, srcY, srcWidth, srcHeight));
        opencv_imgproc.cvResize(picture, partImage, opencv_imgproc.CV_INTER_LINEAR);
        opencv_core.cvResetImageROI(picture);
    }

    public void release() throws Exception {
        if (grabber != null) {
            grabber.stop();
            grabber.release();
            grabber = null;
        }
        if (partImage != null) {
            opencv_core.cvReleaseImage(partImage);
            partImage = null;
        }
    }
}
