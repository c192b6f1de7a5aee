/*
 * Runs video recording on the camera screen. It builds a toolbar with switch, quit, resolution and
 * timer controls, keeps the chosen effect in preferences, and starts or stops recording on a
 * CameraPreviewRenderer. startTakePicture flips isRecording and shows a busy layer at once. The
 * renderer then reports status through onRecordChange, which moves to the UI thread to hide the
 * busy layer, swap the controls, and start or cancel a 100 ms timer. After a stop with a known
 * output path, the file goes to BitmapLoader.scanFile and then to goVideoPlayer, an empty hook for
 * subclasses.
 */
package com.velsavex.corevideo.camera.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corephoto.editor.base.CameraActivityHelper;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.glview.CameraPreviewRenderer;
import com.velsavex.corevideo.imaging.StorageFolders;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CameraBaseHelper extends CameraActivityHelper implements EditorListener {
	protected ImageButton switchIb, quiteIb, resoIb, captureIb;
	protected TextView timerTv;

	// true if is recording
	protected boolean isRecording;
	/**
	 * Set for each recording in startTakePicture and cleared on failure; onStopRecord acts on it
	 * only when it is not null.
	 */
	private String outputPath;
	/**
	 * Colour shown when the picker opens; onColorChanged replaces it and sends it to the renderer.
	 */
	private int curColor = 0x00FFFFFF;

	public CameraBaseHelper(BaseCameraActivity activity) {
		super(activity);
	}

	/** @see com.velsavex.corephoto.editor.base.CameraActivityHelper#initHelper() */
	@Override
	protected void initHelper() {
		super.initHelper();
		captureIb = (ImageButton) activity.findViewById(R.id.camera_capture_ib);

		// Saved indexes default to 0 and must be valid indexes into the current effect and frame
		// lists.
		curEffect = effects.get(PrefsManager.peekInstance().getInt("PREF_VIDEO_EFFECT_ID", 0));
		curFrame = frames.get(PrefsManager.peekInstance().getInt("PREF_VIDEO_FRAME_ID", 0));
	}

	/** @see com.velsavex.corephoto.editor.base.CameraActivityHelper#initToolbar() */
	@Override
	protected void initToolbar() {
		activity.setSupportActionBar(toolbar);
		if (activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		toolbar.setContentInsetsAbsolute(0, 0);
		// The toolbar itself is hidden, but the custom view is still inflated and its buttons are
		// looked up.
		toolbar.setVisibility(View.GONE);

		// add custom view
		toolbarView = activity.getLayoutInflater().inflate(R.layout.toolbar_camera_capture, new LinearLayout(activity), false);
		toolbar.addView(toolbarView);

		switchIb = (ImageButton) toolbarView.findViewById(R.id.camera_switch_btn);
		quiteIb = (ImageButton) toolbarView.findViewById(R.id.camera_quit);
		resoIb = (ImageButton) toolbarView.findViewById(R.id.camera_resolution_btn);
		timerTv = (TextView) toolbarView.findViewById(R.id.timer_tv);
		timerTv.setVisibility(View.GONE);

		toolbarView.findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
		toolbarView.findViewById(R.id.self_timer_btn).setVisibility(View.GONE);
		toolbarView.findViewById(R.id.camera_settings_btn).setVisibility(View.GONE);

		// update resolution button
		boolean isFitMode = ((CameraPreviewRenderer) mSurfaceView).restoreEglState();
		if (isFitMode) {
			resoIb.setImageDrawable(activity.getResources().getDrawable(R.drawable.camera_full));
		} else {
			resoIb.setImageDrawable(activity.getResources().getDrawable(R.drawable.camera_fit));
		}
	}

	@Override
	public void updateCameraButtons() {
		// disable flash support
		toolbarView.findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
	}

	@Override
	protected void createSurfaceView() {
		mSurfaceView = new CameraPreviewRenderer(activity, this);
	}

	/** @see com.velsavex.corephoto.editor.base.CameraActivityHelper#randomOperations() */
	@Override
	public void randomOperations() {
		dismissViewModal();

		curEffect = getRandomOperation(effects);
		curFrame = getRandomOperation(frames);

		// Indexes are saved so that initHelper restores the same picks next time.
		PrefsManager.peekInstance().putInt("PREF_VIDEO_EFFECT_ID", effects.indexOf(curEffect));
		PrefsManager.peekInstance().putInt("PREF_VIDEO_FRAME_ID", frames.indexOf(curFrame));

		updateOperations();
	}

	/** @see com.velsavex.corephoto.editor.base.CameraActivityHelper#onBtnClick(int) */
	@Override
	public void onBtnClick(int viewId) {
		// Swallowed so the base class never handles it; FaceStickerCameraHelper intercepts this
		// button before calling here.
		if (viewId == R.id.camera_r1_btn) {
			// not allowed
		} else if (viewId == R.id.camera_frame_btn) {
			AnimatorListenerAdapter aniAdapter2 = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					showColorPickView(6, curColor);
				}
			};
			dismissViewModal(aniAdapter2);

		} else if (viewId == R.id.camera_resolution_btn) {
			CameraPreviewRenderer renderer = (CameraPreviewRenderer) mSurfaceView;
			// The renderer state is saved, then restoreEglState is read back to pick the icon the
			// same way initToolbar does.
			renderer.saveEglState();

			// update resolution button
			boolean isFitMode = ((CameraPreviewRenderer) mSurfaceView).restoreEglState();
			if (isFitMode) {
				resoIb.setImageDrawable(activity.getResources().getDrawable(R.drawable.camera_full));
			} else {
				resoIb.setImageDrawable(activity.getResources().getDrawable(R.drawable.camera_fit));
			}
		} else {
			super.onBtnClick(viewId);
		}

	}

	/** @see com.velsavex.corephoto.editor.base.CameraActivityHelper#onOperationClick(int) */
	@Override
	public void onOperationClick(int position) {
		ImageSource op = curOps.get(position);

		switch (curOpType) {

		// Only effect taps are persisted here; every other type goes straight to the base handler.
		case 1:
			curEffect = op;

			PrefsManager.peekInstance().putInt("PREF_VIDEO_EFFECT_ID", position);
			break;

		}

		super.onOperationClick(position);
	}

	@Override
	public void onColorChanged(int mByte) {
		curColor = mByte;

		((CameraPreviewRenderer) mSurfaceView).setBgColor(curColor);
	}

	/** @see com.velsavex.corevideo.camera.base.CameraBaseHelper#updateOperations() */
	@Override
	public void updateOperations() {
		// Only the effect reaches the renderer; curFrame is randomised and saved but not applied
		// here.
		mSurfaceView.setOperation(curEffect);
	}

	// toggles recording; the outcome is reported through onRecordChange
	@Override
	public void startTakePicture() {
		CameraPreviewRenderer videoGLSV = (CameraPreviewRenderer) mSurfaceView;

		// isRecording flips as soon as the request is sent, so a second tap while busy sends a
		// stop; onRecordChange also clears the flag on stop or failure.
		if (!isRecording) {
			// A new file for each recording.
			outputPath = new File(StorageFolders.getInstance().getVideoFolder(), BitmapLoader.createFileName() + ".mp4").getAbsolutePath();
			videoGLSV.startRecord(outputPath);
			showBusyLayer();

			isRecording = true;
		} else {
			videoGLSV.stopRecord();
			showBusyLayer();

			isRecording = false;
		}

	}

	@Override
	public void onRecordChange(final int status) {
		Logger.log("CameraBaseHelper", "onRecordChange() status:" + status);

		// The status can arrive off the UI thread, so every view change is posted to it.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (status) {
				case 2: // recording started
					hideBusyLayer();
					onStartRecord();
					break;
				case 3: // recording stopped
					// A stop or a failure clears the flag; a failure reuses the stop UI.
					isRecording = false;
					hideBusyLayer();
					onStopRecord();
					break;
				case 4: // recording failed
					isRecording = false;
					outputPath = null;
					hideBusyLayer();
					onStopRecord();
					break;
				default:
					break;
				}
			}
		});

	}

	private long time;
	private Timer timer;

	private void onStartRecord() {
		captureIb.setImageResource(R.drawable.record_stop);
		quiteIb.setVisibility(View.GONE);
		switchIb.setVisibility(View.GONE);
		resoIb.setVisibility(View.GONE);
		timerTv.setVisibility(View.VISIBLE);

		// Ticks every 100 ms from 0; at time 12300 the label reads "12.3 s".
		timer = new Timer();

		time = 0;
		// With zero delay and a 100 ms period the first tick runs at once, so the label starts at
		// 00.1 s; a time of 5300 shows as 05.3 s.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// time is written on the timer thread and read in the runnable posted to the UI
				// thread.
				time += 100;

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						timerTv.setText(String.format("%02d.%d s", time / 1000, (time % 1000) / 100));
					}
				});
			}
		}, 0, 100);
	}

	private void onStopRecord() {
		captureIb.setImageResource(R.drawable.btn_capture);
		switchIb.setVisibility(View.VISIBLE);
		quiteIb.setVisibility(View.VISIBLE);
		resoIb.setVisibility(View.VISIBLE);
		timerTv.setVisibility(View.GONE);

		// Null when a stop or failure arrives before any start.
		if (timer != null) {
			timer.cancel();
		}

		// After a failure outputPath is null, so nothing is scanned or played.
		if (outputPath != null) {
			BitmapLoader.scanFile(activity, outputPath);
			goVideoPlayer(outputPath);
		}
	}

	/**
	 * Empty hook that subclasses override to receive the finished video path.
	 */
	protected void goVideoPlayer(String videoPath) {
	}

}
