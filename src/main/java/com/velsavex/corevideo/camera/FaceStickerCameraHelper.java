/*
 * Adds a face-sticker mode to the recording camera, built around one array of three sticker image
 * paths. The sticker picker fragment, the random shuffle and the EffectGridRenderer all read and
 * write that array. The r1 button opens the picker once the modal has closed, and the picker's
 * done button queues the current paths on the renderer before popping back. When the surface is
 * created, the array is filled with random stickers and applied directly.
 */
package com.velsavex.corevideo.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.camera.base.CameraBaseHelper;
import com.velsavex.corevideo.grid.EffectGridRenderer;
import com.velsavex.corevideo.sticker.StickerFragment;

public class FaceStickerCameraHelper extends CameraBaseHelper {
	private static final String OP_VALUE_FACE = "11";
	/**
	 * Default sticker assets, used until fillRandomStickers replaces them; the same array is
	 * handed to the fragment arguments and to the renderer.
	 */
	private String[] faceStickerPaths = new String[3];
	private StickerFragment fragFaceSticker;

	public FaceStickerCameraHelper(BaseCameraActivity activity) {
		super(activity);
		faceStickerPaths[0] = "thumbs/stickers/i/3.png";
		faceStickerPaths[1] = "thumbs/stickers/j/5.png";
		faceStickerPaths[2] = "thumbs/stickers/k/2.png";

		fragFaceSticker = new StickerFragment();
	}

	@Override
	protected void createSurfaceView() {
		// -1 means no camera has been saved yet, so camera 1 is stored before the renderer is
		// built; a saved choice is left as it is.
		int cameraId = PrefsManager.peekInstance().getInt("PREF_CAMERA_ID", -1);
		if (cameraId == -1) {
			// first time start up
			PrefsManager.peekInstance().setCameraId(1);
		}

		mSurfaceView = new EffectGridRenderer(activity, this);
	}

	@Override
	public boolean onBackPressed() {
		boolean f;
		// While the sticker picker is on the fragment back stack, the back key only pops it and
		// returns false, so the base back handling runs only when nothing is stacked.
		if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
			activity.getFragmentManager().popBackStack();
			f = false;
		} else {
			f = super.onBackPressed();
		}
		return f;
	}

	/** @see com.velsavex.corevideo.camera.base.CameraBaseHelper#onBtnClick(int) */
	@Override
	public void onBtnClick(int viewId) {
		// Handled here before the base class, whose own handler ignores this button.
		if (viewId == R.id.camera_r1_btn) {
			AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The bundle is created on the first open and reused after that, so later
					// opens just overwrite BUNDLE_PATHS with the current array.
					Bundle b = fragFaceSticker.getArguments();
					if (b == null) {
						b = new Bundle();
						fragFaceSticker.setArguments(b);
					}

					b.putStringArray("BUNDLE_PATHS", faceStickerPaths);

					FragmentTransaction fragTrans = activity.getFragmentManager().beginTransaction();
					fragTrans.replace(R.id.full_fl, fragFaceSticker);
					fragTrans.addToBackStack(null);
					fragTrans.commit();
				}
			};
			dismissViewModal(aniAdapter);

		} else if (viewId == R.id.action_sticker_cancel) {
			onBackPressed();
		} else if (viewId == R.id.action_sticker_done) {
			((EffectGridRenderer) mSurfaceView).queuePaths(faceStickerPaths);
			onBackPressed();
		} else {
			super.onBtnClick(viewId);
		}
	}

	/** @see com.velsavex.corevideo.camera.base.CameraBaseHelper#randomOperations() */
	@Override
	public void randomOperations() {
		if (randomOpsSet != null) {
			for (String opValue : randomOpsSet) {
				// Only the face operation value triggers a sticker shuffle; the base call below
				// then randomises the effect and frame as well.
				if (OP_VALUE_FACE.equals(opValue)) {
					fragFaceSticker.fillRandomStickers(activity, faceStickerPaths);
					((EffectGridRenderer) mSurfaceView).queuePaths(faceStickerPaths);
				}
			}
		}

		super.randomOperations();
	}

	@Override
	public void onSurfaceCreated() {
		super.onSurfaceCreated();
		updateOperations();

		fragFaceSticker.fillRandomStickers(activity, faceStickerPaths);

		((EffectGridRenderer) mSurfaceView).applyPaths(faceStickerPaths);
	}
}
