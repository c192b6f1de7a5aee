package com.velsavex.corevideo.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velsavex.corephoto.gl.operation.template.TemplateOperation;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.error.VideoException;
import com.velsavex.corevideo.imaging.ImageTransforms;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * Renders the viv editor's video (INTENT_VIDEO_PATH) inside the chosen template
 * (INTENT_VIV_INDEX), as the editor's preview draws it: area 1 of the template's mask shows the
 * whole video, the other areas show it again fitted into the bounds of area 2, pixels of no area
 * stay white, and the template's overlay is drawn over all. This class is just a render, the
 * other works are finished in the abstract class.
 */
public class VivExportService extends VideoExportService {

	private String videoPath;
	private long videoLength;

	private opencv_core.IplImage mainImage;
	private opencv_core.IplImage fgImage;
	private opencv_core.IplImage rotatedImage;

	// the template at output size: the area of each pixel, the bounds of area 2 and the overlay
	private byte[] areas;
	private Rect cropRect;
	private int[] overlayPixels;

	@Override
	protected void init(Intent intent) throws Exception {
		super.init(intent);
		BitmapLoader.initialize(this);
		videoPath = intent.getStringExtra("INTENT_VIDEO_PATH");
		int templateIndex = intent.getIntExtra("INTENT_VIV_INDEX", 0);
		Logger.log("BaseService", "videoPath:" + videoPath + " templateIndex:" + templateIndex);

		videoGrabber = new FFmpegFrameGrabber(videoPath);
		videoGrabber.start();
		videoLength = videoGrabber.getLengthInTime();
		String rotate = videoGrabber.getVideoMetadata("rotate");
		videoRotation = rotate == null ? 0 : Integer.parseInt(rotate);

		loadTemplate(new TemplateOperation(templateIndex));
	}

	/**
	 * Path [1] is the mask, whose low (blue) byte is the area number, and path [0] the overlay.
	 */
	private void loadTemplate(TemplateOperation template) {
		Bitmap mask = BitmapLoader.getInstance().loadBitmap(template.getTexturePaths()[1]);
		Bitmap scaled = Bitmap.createScaledBitmap(mask, videoWidth, videoHeight, false);
		int[] pixels = new int[videoWidth * videoHeight];
		scaled.getPixels(pixels, 0, videoWidth, 0, 0, videoWidth, videoHeight);
		if (scaled != mask) {
			scaled.recycle();
		}
		mask.recycle();
		areas = new byte[pixels.length];
		cropRect = new Rect(videoWidth, videoHeight, 0, 0);
		for (int i = 0; i < pixels.length; i++) {
			areas[i] = (byte) (pixels[i] & 0xff);
			if (areas[i] == 2) {
				cropRect.union(i % videoWidth, i / videoWidth);
			}
		}
		Logger.log("BaseService", "cropRect:" + cropRect);

		Bitmap overlay = BitmapLoader.getInstance().loadBitmap(template.getTexturePaths()[0]);
		scaled = Bitmap.createScaledBitmap(overlay, videoWidth, videoHeight, true);
		overlayPixels = pixels;
		scaled.getPixels(overlayPixels, 0, videoWidth, 0, 0, videoWidth, videoHeight);
		if (scaled != overlay) {
			scaled.recycle();
		}
		overlay.recycle();
	}

	@Override
	protected void createRecorder() throws Exception {
		// A separate music track replaces the video's own sound.
		FFmpegFrameGrabber soundGrabber = audioGrabber != null ? audioGrabber : videoGrabber;
		int audioChannels = soundGrabber.getAudioChannels();
		recorder = new FFmpegFrameRecorder(outputPath, videoWidth, videoHeight, audioChannels);
		recorder.setFormat("mp4");
		recorder.setVideoQuality(0);
		recorder.setVideoOption("preset", "veryfast");
		recorder.setFrameRate(videoGrabber.getFrameRate());
		if (audioChannels > 0) {
			recorder.setSampleRate(soundGrabber.getSampleRate());
		}
	}

	// 录制视频
	protected void recordVideo() throws Exception {
		OpenCVFrameConverter.ToIplImage grabConverter = new OpenCVFrameConverter.ToIplImage();
		OpenCVFrameConverter.ToIplImage recordConverter = new OpenCVFrameConverter.ToIplImage();
		mainImage = opencv_core.cvCreateImage(opencv_core.cvSize(videoWidth, videoHeight), opencv_core.IPL_DEPTH_8U, 3);
		if (!cropRect.isEmpty()) {
			fgImage = opencv_core.cvCreateImage(opencv_core.cvSize(cropRect.width() + 1, cropRect.height() + 1), opencv_core.IPL_DEPTH_8U, 3);
		}
		Frame frame;
		while ((frame = videoGrabber.grab()) != null) {
			if (isTaskCancelled) {
				throw new VideoException();
			}
			if (frame.image != null) {
				opencv_core.IplImage image = grabConverter.convert(frame);
				if (videoRotation != 0) {
					if (rotatedImage == null) {
						rotatedImage = ImageTransforms.createRotatedCanvas(image, videoRotation);
					}
					ImageTransforms.rotateImage(image, rotatedImage, 0, videoRotation);
					image = rotatedImage;
				}
				coverResize(image, mainImage);
				if (fgImage != null) {
					coverResize(image, fgImage);
				}
				compose();

				float curF = Math.min(1, videoGrabber.getTimestamp() * 1.0f / videoLength);
				recordStickers(mainImage, curF);
				recordText(mainImage, curF);
				recorder.record(recordConverter.convert(mainImage));

				progress = (int) (5 + videoProgressWidth * curF);
				sendProcessStatus();
			} else if (frame.samples != null && audioGrabber == null) {
				recorder.recordSamples(videoGrabber.getSampleRate(), videoGrabber.getAudioChannels(), frame.samples);
			}
		}
	}

	/**
	 * Scales the picture to cover dst, cutting the middle. For example, 1280x720 into 720x720
	 * takes x 280 to 1000.
	 */
	private void coverResize(opencv_core.IplImage src, opencv_core.IplImage dst) {
		float scale = Math.max(dst.width() * 1f / src.width(), dst.height() * 1f / src.height());
		int w = Math.min(src.width(), Math.round(dst.width() / scale));
		int h = Math.min(src.height(), Math.round(dst.height() / scale));
		opencv_core.cvSetImageROI(src, opencv_core.cvRect((src.width() - w) / 2, (src.height() - h) / 2, w, h));
		opencv_imgproc.cvResize(src, dst, opencv_imgproc.CV_INTER_LINEAR);
		opencv_core.cvResetImageROI(src);
	}

	/**
	 * Picks each pixel by its area, then blends the overlay over it.
	 */
	private void compose() {
		ByteBuffer main = mainImage.getByteBuffer();
		ByteBuffer fg = fgImage == null ? null : fgImage.getByteBuffer();
		int mainStep = mainImage.widthStep();
		int fgStep = fgImage == null ? 0 : fgImage.widthStep();
		for (int y = 0; y < videoHeight; y++) {
			for (int x = 0; x < videoWidth; x++) {
				int i = y * videoWidth + x;
				int pos = y * mainStep + x * 3;
				int area = areas[i];
				if (area >= 2 && fg != null && cropRect.contains(x, y)) {
					int fgPos = (y - cropRect.top) * fgStep + (x - cropRect.left) * 3;
					main.put(pos, fg.get(fgPos));
					main.put(pos + 1, fg.get(fgPos + 1));
					main.put(pos + 2, fg.get(fgPos + 2));
				} else if (area != 1) {
					main.put(pos, (byte) 0xff);
					main.put(pos + 1, (byte) 0xff);
					main.put(pos + 2, (byte) 0xff);
				}
				int color = overlayPixels[i];
				int alpha = color >>> 24;
				if (alpha != 0) {
					blend(main, pos, color & 0xff, alpha);
					blend(main, pos + 1, (color >> 8) & 0xff, alpha);
					blend(main, pos + 2, (color >> 16) & 0xff, alpha);
				}
			}
		}
	}

	private static void blend(ByteBuffer buffer, int pos, int value, int alpha) {
		int dst = buffer.get(pos) & 0xff;
		buffer.put(pos, (byte) ((value * alpha + dst * (255 - alpha)) / 255));
	}

	// 录制音频帧
	protected void recordAudio() throws Exception {
		recordAudio(recorder.getTimestamp());
	}

	@Override
	protected void release() {
		if (mainImage != null) {
			opencv_core.cvReleaseImage(mainImage);
		}
		if (fgImage != null) {
			opencv_core.cvReleaseImage(fgImage);
		}
		if (rotatedImage != null) {
			opencv_core.cvReleaseImage(rotatedImage);
		}
		super.release();
	}
}
