/*
 * Drives the menu for one selected collage part, which is a PanZoomFilter overlay. Selecting a
 * part records its index and rebuilds the menu for either a part with an image or an empty part.
 * The swap entry sets a flag, so the next selection swaps images between two parts instead of
 * selecting one. Other entries open a photo picker, a colour picker for the part background, or
 * the inherited actions. addExtras fills an intent with the part's ratio, image path and a new
 * output path.
 */
package com.velsavex.corephoto.editor.part2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.RectF;

import com.velsavex.corephoto.R.string;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.ShapeEditorActivity;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.editor4.SelectableOverlayGLSV;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.overlay.effect.PanZoomFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;

import java.io.File;

public class PartHelper extends PartActivityHelper {
	/**
	 * Index of the last selected part, used as the first side of a swap and in output file names.
	 */
	private int partIndex;

	/**
	 * Set after the swap entry's animation ends, and cleared by a finished swap or by
	 * dismissWithResult.
	 */
	private boolean awaitingSwap;

	public PartHelper(ShapeEditorActivity activity, BaseEditorHelper2 baseOverlayHelper,
			EditorGLSurfaceView surfaceView) {
		super(activity, baseOverlayHelper, surfaceView);
	}

	@Override
	public void onMenuClick(int position) {
		if (position < opList.size()) {
			final EditorMenu menu = (EditorMenu) opList.get(position);
			AnimatorListenerAdapter aniAdapter;
			switch (menu.getOpType()) {
			case 201:
				aniAdapter = new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						awaitingSwap = true;
						showText2(activity.getString(string.str_select_to_swap));
					}
				};
				dismissWithAnimation(aniAdapter);

				break;

			// The gallery and change entries both use request code 1002.
			case 202:
			case 203:
				aniAdapter = new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						startPhotoPicker(1002);
					}
				};
				dismissWithAnimation(aniAdapter);

				break;

			case 206:
				aniAdapter = new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Casts selectedOverlay, so a PanZoomFilter part must be selected when
						// this runs.
						int bgColor = ((PanZoomFilter) selectedOverlay).getBackgroundColor();
						showColorPicker(206, bgColor);
					}
				};
				dismissWithAnimation(aniAdapter);

				break;
			default:
				super.onMenuClick(position);
				break;
			}
		}
	}

	@Override
	public void onColorChanged(int color) {
		((PanZoomFilter) selectedOverlay).setBackgroundColor(color);
		surfaceView.requestRender();
	}

	@Override
	protected void addExtras(Intent intent) {
		// Casts the surface view, so it must be a SelectableOverlayGLSV; the ratio extra is
		// skipped when there is no viewport.
		RectF rectF = ((SelectableOverlayGLSV) surfaceView).getViewPort();
		Logger.log("PartHelper", "addEditParams() rectF:" + rectF);
		if (rectF != null) {
			// The viewport is the part's bounds in pixels, e.g. 400 x 300 gives 1.33.
			float whRatio = rectF.width() / rectF.height();
			intent.putExtra("INTENT_EDITOR_RATIO", whRatio);
		}

		intent.putExtra("INTENT_PATHS", new String[] { ((PanZoomFilter) selectedOverlay).getImagePath() });

		// A new output file per edit, named by part index and time (part 2 gives ".2_<time>.jpg"),
		// so an edit never overwrites the file of a part swapped elsewhere.
		intent.putExtra("INTENT_OUT_PATH",
				new File(activity.getCacheDir(), "." + partIndex + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
	}

	@Override
	public boolean dismissWithResult() {
		awaitingSwap = false;
		return super.dismissWithResult();
	}

	@Override
	public void selectOverlay(BaseOverlay openGLOverlay) {
		// A null or non-part overlay clears the selection but leaves awaitingSwap as it was.
		if (openGLOverlay == null || !(openGLOverlay instanceof PanZoomFilter)) {
			selectedOverlay = null;
			return;
		}

		PanZoomFilter partSOverlay = (PanZoomFilter) openGLOverlay;

		int newIndex = partSOverlay.getIndex();
		if (awaitingSwap) {
			// second selection after "swap": exchange the images of both parts
			surfaceView.swapBaseImages(partIndex, newIndex);
			surfaceView.requestRender();
			// The second part becomes the current one, while selectedOverlay and the menu stay as
			// they were.
			partIndex = newIndex;
			awaitingSwap = false;
		} else {
			selectedOverlay = partSOverlay;
			setCurOpIndex(-1);
			setCurOpType(-1);
			partIndex = newIndex;

			// the menu already matches this kind of part
			if ((partSOverlay.hasSource() && menuType == 1) || (!partSOverlay.hasSource() && menuType == 2
					&& opList.size() > 0)) {
				return;
			}

			// The menu is rebuilt when the part kind changed, or when an empty part finds the list
			// empty. Only a rebuild reaches showSubMenu below.
			opList.clear();
			if (((PanZoomFilter) selectedOverlay).hasSource()) {
				opList.add(new EditorMenuItem(activity.getString(string.editor_collage_mirror_h),
						"thumbs/menus/flip_h.png", 207));
				opList.add(new EditorMenuItem(activity.getString(string.editor_collage_mirror_v),
						"thumbs/menus/flip_v.png", 208));
				opList.add(new EditorMenuItem(activity.getString(string.editor_action_rright),
						"thumbs/menus/menu_rotate_right.png", 209));
				opList.add(new EditorMenuItem(activity.getString(string.editor_collage_edit),
						"thumbs/menus/menu_edit.png", 204));
				opList.add(new EditorMenuItem(activity.getString(string.editor_collage_swap),
						"thumbs/menus/menu_swap.png", 201));
				opList.add(new EditorMenuItem(activity.getString(string.editor_collage_change),
						"thumbs/menus/part_gallery.png", 203));

				// The extra inherited items are added only on devices that ScreenUtils reports as
				// large-memory.
				if (ScreenUtils.isLargeMem(activity)) {
					opList.addAll(menuItems);
				}

				menuType = 1;
			} else {
				opList.add(new EditorMenuItem(activity.getString(string.editor_collage_bgcolor),
						"thumbs/menus/menu_color.png", 206));
				opList.add(new EditorMenuItem(activity.getString(string.editor_collage_camera),
						"thumbs/menus/part_camera.png", 205));
				opList.add(new EditorMenuItem(activity.getString(string.editor_collage_gallery),
						"thumbs/menus/part_gallery.png", 202));
				menuType = 2;
			}

			showSubMenu();
		}
	}
}
