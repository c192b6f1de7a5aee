/*
 * Composes several video parts into one output video, frame by frame, on a single shared canvas.
 * The background is painted once, either a blurred, centre-cropped image or a solid colour. On
 * every output frame, each part is advanced to the current time and draws itself, and then
 * stickers and text are drawn. The longest part is marked main and sets the output length, and the
 * highest frame rate among all parts sets the output rate.
 */
package com.velsavex.corevideo.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapBlurer;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.error.VideoException;
import com.velsavex.corevideo.model.VideoPart;

import java.io.File;
import java.util.List;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgcodecs;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * Renders the video parts into one video. This class is just a render, the other works are finished in the abstract class.
 */
public class VideoPartsExportService extends VideoExportService {
	private List<VideoPart> videoParts;
	/**
	 * Length of the longest part in microseconds.
	 */
	private long mainLength;
	private double mainFrameRate;
	private OpenCVFrameConverter.ToIplImage converter;
	public static final int BG_TYPE_BLUR = 1, BG_TYPE_COLOR = 2;
	private int paramBGType;
	private String blurBgPath;
	/**
	 * Built with CV_RGB, which stores the channels in the blue-green-red order that OpenCV images
	 * use.
	 */
	private opencv_core.CvScalar bgColor;
	private int mainAudioChannels;

	private opencv_core.IplImage mainImage;
	private File tempFile;

	@Override
	protected void init(Intent intent) throws Exception {
		videoParts = intent.getParcelableArrayListExtra("INTENT_VIDEO_PARTS");
		paramBGType = intent.getIntExtra("INTENT_VIDEO_BG_TYPE", BG_TYPE_COLOR);
		if (paramBGType == BG_TYPE_BLUR) {
			blurBgPath = intent.getStringExtra("INTENT_VIDEO_BG_PATH");
		}
		int paramBGColor = intent.getIntExtra("INTENT_VIDEO_BG_COLOR", 0xFFFFFF);
		bgColor = org.bytedeco.javacpp.helper.opencv_core.CV_RGB(Color.red(paramBGColor), Color.green(paramBGColor), Color.blue(paramBGColor));

		// With no parts it sends failure status and returns before super.init.
		if (videoParts == null || videoParts.size() == 0) {
			// failed
			curStatus = 3;
			sendProcessStatus();
			return;
		}
		super.init(intent);
		tempFile = new File(getCacheDir(), ".temp.jpg");
		// pick the longest part as the main part and the highest frame rate
		try {
			// The first part seeds both searches. A later part replaces it only with a strictly
			// greater length, so ties keep the earlier one.
			VideoPart vp = videoParts.get(0);
			mainFrameRate = vp.getFrameRate();
			for (VideoPart videoPart : videoParts) {
				videoPart.init(videoWidth, videoHeight);
				if (videoPart.getLength() > vp.getLength()) {
					vp = videoPart;
				}
				if (videoPart.getFrameRate() > mainFrameRate) {
					mainFrameRate = videoPart.getFrameRate();
				}
			}
			vp.setMain(true);
			// Only the main part is given the withAudio flag.
			vp.setWithAudio(withAudio);
			mainLength = vp.getLength();
			mainAudioChannels = vp.getAudioChannels();
		} catch (Exception e) {
			e.printStackTrace();
			mainFrameRate = 30;
			throw e;
		}

		converter = new OpenCVFrameConverter.ToIplImage();
	}

	@Override
	protected void createRecorder() throws Exception {
		if (audioGrabber != null) {
			// A separately chosen audio file's channel count replaces the main part's.
			mainAudioChannels = audioGrabber.getAudioChannels();
		}
		recorder = new FFmpegFrameRecorder(outputPath, videoWidth, videoHeight, mainAudioChannels);
		recorder.setFormat("mp4");
		recorder.setVideoQuality(0);
        recorder.setVideoOption("preset", "veryfast");
		// The rate is kept fractional, so 29.97 stays 29.97.
		recorder.setFrameRate(mainFrameRate);
		if (audioGrabber != null) {
			recorder.setSampleRate(audioGrabber.getSampleRate());
		}

	}

	// 录制视频
	protected void recordVideo() throws Exception {
		// 8-bit, 3-channel canvas. The background is painted once here, before the frame loop.
		mainImage = opencv_core.cvCreateImage(opencv_core.cvSize(videoWidth, videoHeight), opencv_core.IPL_DEPTH_8U, 3);
		if (paramBGType == BG_TYPE_BLUR) {
			processImage(blurBgPath);
			opencv_core.IplImage tempFrame = opencv_imgcodecs.cvLoadImage(tempFile.getAbsolutePath());
			opencv_imgproc.cvResize(tempFrame, mainImage, opencv_imgproc.CV_INTER_LINEAR);
			opencv_core.cvReleaseImage(tempFrame);
		} else {
			// A thickness of -1 fills the rectangle.
			opencv_imgproc.cvRectangle(mainImage, opencv_core.cvPoint(0, 0), opencv_core.cvPoint(videoWidth, videoHeight), bgColor, -1, 8, 0);
		}

		float mainLengthTime = mainLength * 1.0f / 1000000; // video duration

		// For example, 29.97 fps over 10.0 s gives 299. The inclusive loop then records 300
		// frames, the last one at mainLength.
		int nums = (int) (mainFrameRate * mainLengthTime);
		Logger.log("BaseService", "mainLength:"+mainLength+" mainFrameRate:"+mainFrameRate+" totalFrames:"+nums);
		for (int i = 0; i <= nums; i++) {
			if (isTaskCancelled) {
				throw new VideoException();
			}
			// The nums == 0 case avoids division by zero and records a single frame at time 0.
			float curF = nums == 0 ? 0 : i * 1.0f / nums;
			// For example, mainLength 10,000,000 with i=150 and nums=299 gives curF of about
			// 0.5017 and about 5,016,722 µs.
			long curTime = (long) (mainLength * curF);
			allNext(curTime);
			allRecord(mainImage);
			recordStickers(mainImage, curF);
			recordText(mainImage, curF);
            recorder.record(converter.convert(mainImage));

			// Starts after the 5 set by process and rises by videoProgressWidth.
			progress = (int) (5 + videoProgressWidth * curF);
			sendProcessStatus();
		}
	}

	private void allNext(long curTime) throws Exception {
		// Every part is advanced to curTime before any of them draws.
		for (VideoPart videoPart : videoParts) {
			videoPart.next(recorder, curTime);
		}
	}

	private void allRecord(opencv_core.IplImage mainFrame) {
		for (VideoPart videoPart : videoParts) {
			videoPart.record(mainFrame);
		}
	}

	// 录制音频帧
	protected void recordAudio() throws Exception {
		// Audio is cut to the recorder's timestamp after the last video frame.
		recordAudio(recorder.getTimestamp());
	}

	@Override
	protected void release() {
		// The base release runs first and stops the recorder, and only then are the canvas and the
		// parts freed.
		super.release();
		try {
			if (mainImage != null) {
				opencv_core.cvReleaseImage(mainImage);
			}

			for (VideoPart videoPart : videoParts) {
				videoPart.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes, centre-crops to a square, blurs with radius 50 and saves to tempFile. The caller
	 * then stretches the result to the video size.
	 */
	private void processImage(String path) {
		Bitmap bitmap = BitmapLoader.decodeSampledFile(path, videoWidth, videoHeight);
		Bitmap bitmap2 = processCenterCrop(bitmap);
		try {
			if (bitmap2 != bitmap) {
				bitmap.recycle();
			}
			BitmapBlurer.blur(bitmap2, 50, true);
			BitmapLoader.getInstance().saveBitmap(bitmap2, tempFile.getAbsolutePath(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Centre square of the shorter side, e.g. 800x600 gives x offset 100 and a 600x600 result.
	 */
	private Bitmap processCenterCrop(Bitmap bitmap) {
		Bitmap bitmap2;
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			bitmap2 = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());

		} else {
			bitmap2 = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
		}
		return bitmap2;
	}

}
