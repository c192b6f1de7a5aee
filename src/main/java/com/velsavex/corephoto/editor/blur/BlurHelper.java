/*
 * Puts a blur op ahead of the inherited pattern menu and keeps one BlurImageSource that is reused
 * whenever blur is chosen. The blur entry makes blur the current op and opens a slider for the
 * split value, which is applied only when the slider is released. Random choice picks blur one
 * time in five and otherwise uses the parent's random op.
 */
package com.velsavex.corephoto.editor.blur;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsavex.corephoto.R.string;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.editor.operation.source.blur.BlurImageSource;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;

public class BlurHelper extends PatternEditorHelper {
	private BlurImageSource blurOperation;

	public BlurHelper(BaseEditorActivity activity, BaseEditorHelper2 editorHelper,
			EditorGLSurfaceView surfaceView) {
		super(activity, editorHelper, surfaceView);
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Created with an empty path; setBlurPhoto sets the real image path later, and it needs
		// initialize to have run first.
		blurOperation = new BlurImageSource("");
		curOp = blurOperation;
		setCurOpIndex(-1);
	}

	@Override
	public void randomize() {
		if (Math.random() < 0.2) {
			curOp = blurOperation;
			setCurOpIndex(-1);
			applyCurrent();
		} else {
			super.randomize();
		}
	}

	@Override
	public void onMenuClick(int position) {
		dismissMenu();
		if (position < opList.size()) {
			final EditorMenu menu = (EditorMenu) opList.get(position);

			switch (menu.getOpType()) {
			case 601:
				// Re-applies only when another op was current, so it avoids an extra apply.
				if (curOp != blurOperation) {
					curOp = blurOperation;
					applyCurrent();
				}

				AnimatorListenerAdapter aniAdapter1 = new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						showOperationSlider(601, string.editor_common_value, surfaceView.getSplitV());
					}
				};
				dismissWithAnimation(aniAdapter1);

				break;
			default:
				super.onMenuClick(position);
				break;
			}
		}
	}

	@Override
	public void onProgressChangedDone(float v) {
		surfaceView.setSplitV(v);
		curOp = blurOperation;
		applyCurrent();
	}

	@Override
	protected void ensureOpList() {
		super.ensureOpList();

		if (opList != null) {
			opList.add(0, new EditorMenuItem(null,
					"thumbs/menus/menu_bg_blur.png", 601));
		}
	}

	public void setBlurPhoto(String photoPath) {
		blurOperation.setImagePath(photoPath);
	}

}
