package com.velsavex.corevideo.export;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.velsavex.corephoto.gl.operation.template.TemplateOperation;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.HelperUtils;
import com.velsavex.corevideo.codec.VideoDecoder;
import com.velsavex.corevideo.codec.VideoEncoder;
import com.velsavex.corevideo.error.VideoException;
import com.velsavex.corevideo.grid.TemplateFrameRenderer;
import com.velsavex.corevideo.media.VideoRecorder2;
import com.velsavex.corevideo.model.VideoInfo;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Renders the viv editor's video (INTENT_VIDEO_PATH) inside the chosen template
 * (INTENT_VIV_INDEX) with the chosen effects (INTENT_VIV_FG_EFFECT_INDEX and
 * INTENT_VIV_BG_EFFECT_INDEX, positions in HelperUtils.createEffects), the stickers and the texts,
 * as the editor's preview draws them: VideoDecoder decodes the video, TemplateFrameRenderer draws
 * each frame and VideoEncoder encodes it into the muxer, which then takes the sound (the picked
 * music, else the video's own). This class is just a render, the other works are finished in the
 * abstract class.
 */
public class VivExportService extends VideoExportService {

	private String videoPath;
	private String audioPath;
	private long videoLength;

	private TemplateFrameRenderer renderer;
	private VideoRecorder2 videoRecorder;
	private MediaExtractor soundExtractor;
	private int soundTrack;

	@Override
	protected void init(Intent intent) throws Exception {
		// the sound is read through MediaExtractor (createRecorder), not FFmpeg's grabber
		grabAudio = false;
		super.init(intent);
		BitmapLoader.initialize(this);
		videoPath = intent.getStringExtra("INTENT_VIDEO_PATH");
		audioPath = intent.getStringExtra("INTENT_AUDIO_PATH");
		int templateIndex = intent.getIntExtra("INTENT_VIV_INDEX", 0);
		int fgIndex = intent.getIntExtra("INTENT_VIV_FG_EFFECT_INDEX", 0);
		int bgIndex = intent.getIntExtra("INTENT_VIV_BG_EFFECT_INDEX", 0);
		Logger.log("BaseService", "videoPath:" + videoPath + " templateIndex:" + templateIndex + " fgIndex:" + fgIndex + " bgIndex:" + bgIndex);

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		VideoInfo videoInfo;
		try {
			retriever.setDataSource(videoPath);
			videoInfo = new VideoInfo(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
					Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
			videoLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
		} finally {
			retriever.release();
		}

		List<ImageSource> effects = HelperUtils.createEffects(false, false);
		renderer = new TemplateFrameRenderer(this, videoWidth, videoHeight, videoInfo, videoLength);
		renderer.setOperations(new TemplateOperation(templateIndex), effects.get(fgIndex), effects.get(bgIndex));
		renderer.setItems(stickers, texts);
	}

	/**
	 * Opens the muxer, and adds the sound's track before the encoder adds its own and starts it. A
	 * separate music track replaces the video's own sound.
	 */
	@Override
	protected void createRecorder() throws Exception {
		videoRecorder = new VideoRecorder2();
		videoRecorder.setOutputPath(outputPath);
		videoRecorder.setVideoSize(videoWidth, videoHeight);
		videoRecorder.setVideoPart(videoPath, 0, videoLength);
		videoRecorder.start();

		soundExtractor = new MediaExtractor();
		soundExtractor.setDataSource(withAudio ? audioPath : videoPath);
		for (int i = 0; i < soundExtractor.getTrackCount(); i++) {
			MediaFormat format = soundExtractor.getTrackFormat(i);
			if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
				soundExtractor.selectTrack(i);
				soundTrack = videoRecorder.getMuxer().addTrack(format);
				return;
			}
		}
		soundExtractor.release();
		soundExtractor = null;
	}

	// 录制视频
	protected void recordVideo() throws Exception {
		VideoEncoder encoder = new VideoEncoder(videoRecorder);
		encoder.setSize(videoWidth, videoHeight);
		VideoDecoder decoder = new VideoDecoder(videoRecorder, encoder, renderer);
		Thread thread = decoder.startThread();
		while (thread.isAlive()) {
			// asked again until the decoder ends, as a stop before its decoding starts is dropped
			if (isTaskCancelled) {
				decoder.stop3();
			} else {
				progress = (int) (5 + videoProgressWidth * renderer.getProgress());
				sendProcessStatus();
			}
			thread.join(100);
		}
		if (isTaskCancelled) {
			throw new VideoException();
		}
		if (!decoder.isAllMediaMuxed()) {
			throw new Exception("the video was not encoded");
		}
	}

	/**
	 * Copies the sound's samples up to the video's length; music starts at INTENT_AUDIO_START and
	 * repeats from there while the video lasts.
	 */
	protected void recordAudio() throws Exception {
		if (soundExtractor == null) {
			return;
		}
		long start = withAudio ? paramAudioStart : 0;
		long baseRecordTime = 0;
		long curTimestamp = start;
		long prevTimestamp = start;
		ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		soundExtractor.seekTo(start, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
		while (true) {
			if (isTaskCancelled) {
				throw new VideoException();
			}
			int size = soundExtractor.readSampleData(buffer, 0);
			if (size < 0) {
				if (withAudio && isRepeatAudio && curTimestamp > start) {
					// the next pass follows the last sample, one sample's length later
					baseRecordTime += (curTimestamp - start) + (curTimestamp - prevTimestamp);
					soundExtractor.seekTo(start, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
					continue;
				}
				break;
			}
			prevTimestamp = curTimestamp;
			curTimestamp = soundExtractor.getSampleTime();
			long totalRecordTime = baseRecordTime + curTimestamp - start;
			if (totalRecordTime > videoLength) {
				break;
			}
			// samples before the start are skipped on every pass
			if (curTimestamp >= start) {
				info.set(0, size, totalRecordTime, soundExtractor.getSampleFlags());
				videoRecorder.getMuxer().writeSampleData(soundTrack, buffer, info);
				progress = (int) (5 + videoProgressWidth + (totalRecordTime * 1.0f / videoLength) * (95 - videoProgressWidth));
				sendProcessStatus();
			}
			soundExtractor.advance();
		}
	}

	/**
	 * Stopping the recorder finishes the file.
	 */
	@Override
	protected void release() {
		if (soundExtractor != null) {
			soundExtractor.release();
			soundExtractor = null;
		}
		if (videoRecorder != null) {
			videoRecorder.stop();
			videoRecorder = null;
		}
		super.release();
	}
}
