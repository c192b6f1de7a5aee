/*
 * Puts two background entries ahead of the inherited pattern menu. The first opens a slider for
 * the surface view's split value. The second drops the current pattern op and re-applies with
 * nothing selected. Every other entry falls through to the parent.
 */
package com.velsavex.corephoto.editor.adjust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsavex.corephoto.R.string;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor3.ShapeSurfaceView;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;

public class BackgroundHelper extends PatternEditorHelper {

	public BackgroundHelper(BaseEditorActivity activity, BaseEditorHelper2 editorHelper,
			EditorGLSurfaceView surfaceView) {
		super(activity, editorHelper, surfaceView);
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Starts with no op and no selected index, which is the same state the second menu entry
		// restores.
		curOp = null;
		setCurOpIndex(-1);
	}

	@Override
	public void onMenuClick(int position) {
		dismissMenu();

		if (position < opList.size()) {
			final EditorMenu menu = (EditorMenu) opList.get(position);

			switch (menu.getOpType()) {
			case 601:
				// The slider appears only after the dismiss animation ends, and it starts from the
				// surface's current split value.
				AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						showOperationSlider(601, string.editor_common_value,
								surfaceView.getSplitV());
					}
				};
				dismissWithAnimation(aniAdapter);

				break;
			case 602:
				curOp = null;
				setCurOpIndex(-1);
				setCurOpType(-1);
				applyCurrent();

				break;
			default:
				super.onMenuClick(position);
				break;
			}
		}
	}

	@Override
	public void onProgressChanged(float v) {
		// Each slider move updates the split and re-renders at once, so the user sees it before
		// release.
		surfaceView.setSplitV(v);
		surfaceView.requestRender();
	}

	/**
	 * Pushes the final value to the surface as the blur split, and casts the surface view, so it
	 * must be a ShapeSurfaceView or a ClassCastException is thrown.
	 */
	@Override
	public void onProgressChangedDone(float v) {

		((ShapeSurfaceView) surfaceView).setBlurSplitV(v);
	}

	@Override
	protected void ensureOpList() {
		super.ensureOpList();

		if (opList != null) {
			EditorMenuItem splitMenu = new EditorMenuItem(null, "thumbs/menus/menu_bg_adjust.png", 601);
			// These entries go in at indexes 0 and 1, so the parent's entries shift down by two,
			// and positions passed to onMenuClick count these first.
			opList.add(0, splitMenu);

			EditorMenuItem blurMenu = new EditorMenuItem(null, "thumbs/menus/menu_bg_blur.png", 602);
			opList.add(1, blurMenu);
		}
	}
}
