/*
 * Turns a list of photo paths into a slideshow video and gets its calls from the base class in
 * this order: init, createRecorder, recordVideo, recordAudio and then release. For each photo, a
 * square bitmap is built by centre-cropping it or by padding it with the background colour. That
 * bitmap is written to a cache JPEG, reloaded through OpenCV and stretched into one shared frame
 * buffer. Stickers and text are then drawn on the buffer, and it is recorded at timestamps spaced
 * by the per-photo interval.
 */
package com.velsavex.corevideo.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.error.VideoException;

import java.io.File;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgcodecs;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * Renders a photo slideshow into a video. This class is just a render, the other works are finished in the abstract class.
 */
public class PhotoSlideshowExportService extends VideoExportService {

	private ImageView.ScaleType scaleType;
	private String[] photoPaths;
	/**
	 * Shared frame buffer of videoWidth by videoHeight. It is created from the first photo that
	 * loads, reused for every later photo and freed in release.
	 */
	private opencv_core.IplImage mainImage;
	private int bgColor;
	/**
	 * Seconds per photo. It is multiplied by 1,000,000 to get recorder timestamps in microseconds.
	 */
	private float interval;

	/**
	 * Scratch JPEG in the cache directory. Each photo is saved here and then read back by
	 * cvLoadImage.
	 */
	private File tempFile;

	@Override
	protected void init(Intent intent) throws Exception {
		super.init(intent);
		BitmapLoader.initialize(this);
		photoPaths = intent.getExtras().getStringArray("INTENT_PATHS");
		interval = intent.getExtras().getFloat("INTENT_INTERVAL");
		scaleType = (ImageView.ScaleType) intent.getSerializableExtra("INTENT_SCALE_TYPE");
		bgColor = intent.getIntExtra("INTENT_VIDEO_BG_COLOR", 0);
		tempFile = new File(getCacheDir(), ".temp.jpg");
	}

	@Override
	protected void createRecorder() throws Exception {
		// Stays 0 when no audio file was opened, and the recorder is built with that channel
		// count.
		int audioChannels = 0;
		if (audioGrabber != null) {
			audioChannels = audioGrabber.getAudioChannels();
		}
		recorder = new FFmpegFrameRecorder(outputPath, videoWidth, videoHeight, audioChannels);
		recorder.setFormat("mp4");
        recorder.setVideoQuality(0);
		if (audioGrabber != null) {
			recorder.setSampleRate(audioGrabber.getSampleRate());
		}
	}

	// 录制视频
	protected void recordVideo() throws Exception {
		OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
		for (int i = 0; i < photoPaths.length; i++) {
			if (isTaskCancelled) {
				throw new VideoException();
			}
			// Deleting first means a photo that fails to decode or save leaves no file behind.
			// cvLoadImage then returns null and the photo is skipped, so the previous photo's JPEG
			// is not reused.
			tempFile.delete();
			processImage(photoPaths[i]);
			opencv_core.IplImage tempFrame = opencv_imgcodecs.cvLoadImage(tempFile.getAbsolutePath());
			if (tempFrame == null) {
				continue;
			}
			if (mainImage == null) {
				// Depth and channel count are copied from what cvLoadImage produced, so the
				// cvResize below matches formats.
				mainImage = opencv_core.cvCreateImage(opencv_core.cvSize(videoWidth, videoHeight), tempFrame.depth(), tempFrame.nChannels());
			}
			opencv_imgproc.cvResize(tempFrame, mainImage, opencv_imgproc.CV_INTER_LINEAR);
			int index = i;
			opencv_core.cvReleaseImage(tempFrame);
			// Fraction of photos done, e.g. the 2nd of 4 gives 0.5. Overlays receive it, and it
			// also drives progress.
			float curF = (float) (index + 1) / photoPaths.length;
			recordStickers(mainImage, curF);
			recordText(mainImage, curF);

			// Start of this photo in microseconds, e.g. index 2 with a 1.5 s interval gives
			// 3,000,000.
			long time = (long) (index * interval * 1000000);

			// each photo is recorded as three frames spread over its interval
			if (time >= recorder.getTimestamp() && mainImage != null) {
				// With a 1.5 s interval the three frames land at offsets 0, 500,000 and 1,000,000
				// µs. A photo whose start is behind the recorder's current timestamp is not
				// recorded.
				recorder.setTimestamp(time);
				recorder.record(converter.convert(mainImage));
				time += interval * 1000000 / 3;
				recorder.setTimestamp(time);
				recorder.record(converter.convert(mainImage));
				time += interval * 1000000 / 3;
				recorder.setTimestamp(time);
				recorder.record(converter.convert(mainImage));

				// Scaled into videoProgressWidth, e.g. 3 of 4 photos with width 85 gives 63.
				progress = (int) (videoProgressWidth * curF);
				sendProcessStatus();
			}
		}



		// End of the slideshow, e.g. 4 photos at 1.5 s give 6,000,000 µs. One more frame of the
		// last image is stamped there so the final photo lasts a full interval.
		long lastTime = (long) (photoPaths.length * interval * 1000000);
		if (lastTime > recorder.getTimestamp() && mainImage != null) {
			Logger.log("BaseService", "set Last Timestamp:" + lastTime);
			recorder.setTimestamp(lastTime);
			recorder.record(converter.convert(mainImage));
		}

		tempFile.delete();
	}

	// 录制音频帧
	protected void recordAudio() throws Exception {
		// After recordVideo the recorder's timestamp is the last frame's time, so the audio is cut
		// to the video length.
		recordAudio(recorder.getTimestamp());
	}

	@Override
	protected void release() {
		// Freed before super.release, which stops the recorder.
		if (mainImage != null) {
			opencv_core.cvReleaseImage(mainImage);
			mainImage = null;
		}
		super.release();
	}

	/**
	 * Leaves tempFile absent when decoding returns null, so the caller skips that photo.
	 */
	private void processImage(String path) {
		Bitmap srcBmp = BitmapLoader.decodeSampledFile(path, videoWidth, videoHeight);
		if(srcBmp != null) {
			Bitmap bmp;
			if (scaleType == ImageView.ScaleType.CENTER_CROP) {
				bmp = processCenterCrop(srcBmp);
			} else {
				bmp = processFitCenter(srcBmp);
			}
			// The crop can hand back the source object itself, so the source is recycled only when
			// a new bitmap was made.
			if (bmp != srcBmp) {
				srcBmp.recycle();
			}
			try {
				BitmapLoader.getInstance().saveBitmap(bmp, tempFile.getAbsolutePath(), false);
			} catch (Exception e) {
				e.printStackTrace();
				// Removes any partial file so the load that follows fails and the photo is
				// skipped.
				tempFile.delete();
			}
		}
	}

	/**
	 * Pads to a square of the longer side filled with bgColor and centres the image on it. For
	 * example, 800x600 becomes an 800x800 canvas with the image drawn at y=100.
	 */
	private Bitmap processFitCenter(Bitmap bitmap) {
		Bitmap bitmap2;
		int dw, dh;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
			bitmap2.eraseColor(bgColor);
			dw = 0;
			dh = (bitmap.getWidth() - bitmap.getHeight()) / 2;
		} else {
			bitmap2 = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap2.eraseColor(bgColor);
			dw = (bitmap.getHeight() - bitmap.getWidth()) / 2;
			dh = 0;
		}

		Canvas canvas = new Canvas(bitmap2);
		canvas.drawBitmap(bitmap, dw, dh, null);
		return bitmap2;
	}

	/**
	 * Crops the centre square of the shorter side. For example, 800x600 gives x offset 400-300=100
	 * and a 600x600 result.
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
