/*
 * Drives a picture-in-picture camera mode in which a template, a foreground effect and a
 * background effect are chosen separately. updateOperations pushes all three to a TemplateRenderer
 * together. The frame and effect buttons reuse the shared operation grid: each sets curOps and the
 * highlighted index, then opens the grid with OP_TYPE_PIP or type 1. A grid tap is stored either
 * as the template or in the half that isSecondEffectSelected points to, and onHalfEffectChange
 * switches that half. The selections reach the renderer once the surface is ready, in
 * onSurfaceCreatedEnds.
 */
package com.velsavex.corevideo.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.HelperUtils;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.camera.base.CameraBaseHelper;
import com.velsavex.corevideo.grid.TemplateRenderer;

import java.util.List;

public class PipTemplateCameraHelper extends CameraBaseHelper {
	protected static final int OP_TYPE_PIP = 101;
	private ImageSource curTemplate;
	private ImageSource curFgEffect;
	private ImageSource curBgEffect;
	private List<ImageSource> templates;

	private static final String OP_VALUE_PIP = "10";

	public PipTemplateCameraHelper(BaseCameraActivity activity) {
		super(activity);
	}

	/** @see com.velsavex.corevideo.camera.base.CameraBaseHelper#initHelper() */
	@Override
	protected void initHelper() {
		super.initHelper();

		enableEffectBannerOp = true;

		// update first
		isSecondEffectSelected = true;
		templates = loadTemplates();
		// Template index 5 and effect indexes 0 and 9 below assume at least six templates and ten
		// effects; the background half starts out selected.
		curTemplate = templates.get(5);

		curFgEffect = effects.get(0);
		curBgEffect = effects.get(9);
	}

	/** @see com.velsavex.corevideo.camera.base.CameraBaseHelper#initToolbar() */
	@Override
	protected void initToolbar() {
		super.initToolbar();
		// The base initToolbar sets this button's icon, but this mode hides the button.
		resoIb.setVisibility(View.GONE);
	}

	/** @see com.velsavex.corephoto.editor.base.CameraActivityHelper#onBtnClick(int) */
	@Override
	public void onBtnClick(int viewId) {
		// Replaces the base colour picker for this button with the template grid, which opens only
		// after the modal's dismiss animation ends.
		if (viewId == R.id.camera_frame_btn) {
			AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					curOps = templates;
					// indexOf returns -1 when the current template is not in the list, so nothing
					// is highlighted.
					curOpIndex = templates.indexOf(curTemplate);
					showOperationGrid(OP_TYPE_PIP);
				}
			};

			dismissViewModal(aniAdapter);
		} else if (viewId == R.id.camera_effect_btn) {
			AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					curOps = effects;
					// The grid highlights the effect of whichever half is being edited.
					if (isSecondEffectSelected) {
						curOpIndex = effects.indexOf(curBgEffect);
					} else {
						curOpIndex = effects.indexOf(curFgEffect);
					}
					showOperationGrid(1);
				}
			};

			dismissViewModal(aniAdapter);
		} else {
			super.onBtnClick(viewId);
		}
	}

	/** @see com.velsavex.corevideo.camera.base.CameraBaseHelper#createSurfaceView() */
	@Override
	protected void createSurfaceView() {
		mSurfaceView = new TemplateRenderer(activity, this);
	}

	/** @see com.velsavex.corevideo.camera.base.CameraBaseHelper#updateOperations() */
	@Override
	public void updateOperations() {
		((TemplateRenderer) mSurfaceView).setFgOperation(curFgEffect);
		((TemplateRenderer) mSurfaceView).setBgOperation(curBgEffect);
		((TemplateRenderer) mSurfaceView).setTemplate(curTemplate);
	}

	/** @see com.velsavex.corevideo.camera.base.CameraBaseHelper#onOperationClick(int) */
	@Override
	public void onOperationClick(int position) {
		ImageSource op = curOps.get(position);

		switch (curOpType) {

		case 1:
			if (isSecondEffectSelected) {
				curBgEffect = op;
			} else {
				curFgEffect = op;
			}
			break;

		case OP_TYPE_PIP:
			curTemplate = op;
			break;
		default:
			break;
		}

		// For type 1 taps the base handler also sets curEffect and saves PREF_VIDEO_EFFECT_ID, so
		// the saved preference follows the last tap in either half.
		super.onOperationClick(position);
	}

	@Override
	public void onSurfaceCreatedEnds() {
		// Pushes all three selections to the renderer before the base handler runs.
		updateOperations();

		super.onSurfaceCreatedEnds();
	}

	@Override
	public void onHalfEffectChange(boolean second) {
		isSecondEffectSelected = second;

		if (isSecondEffectSelected) {
			curOpIndex = effects.indexOf(curBgEffect);
		} else {
			curOpIndex = effects.indexOf(curFgEffect);
		}

		// Only the highlight changes here; the renderer sees nothing new until the next grid tap.
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Overridable source of the template list that initHelper reads once.
	 */
	protected List<ImageSource> loadTemplates() {
		return HelperUtils.createTemplates();
	}
}
