/*
 * Keeps five lists of shape sources, one per category, plus a current shape that is handed to the
 * surface view as its operation. A menu entry picks a category list and, after the dismiss
 * animation, shows that list as a grid. Clicking a grid cell makes it the current shape and
 * applies it. Random selection picks both a category and a shape, applies it, and records the
 * choice in preferences.
 */
package com.velsavex.corephoto.editor.adjust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsavex.corephoto.R.string;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.share.HelperUtils;
import com.velsavex.corephoto.share.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class ShapeHelper extends SubEditorHelper {

	/**
	 * These lists are filled only after the superclass constructor returns, so they are still null
	 * while it runs.
	 */
	protected List<ImageSource> basicShapes = HelperUtils.createShapes("basic/", 27, 1, false);

	protected List<ImageSource> heartShapes = HelperUtils.createShapes("hearts/", 24, 1, false);
	protected List<ImageSource> flowerShapes = HelperUtils.createShapes("flowers/", 21, 1, false);

	protected List<ImageSource> coolShapes = HelperUtils.createShapes("cool/", 32, 1, false);

	protected List<ImageSource> animalShapes = HelperUtils.createShapes("animals/", 21, 1, false);

	protected List<ImageSource> selectedShapes;

	private ImageSource currentShape;

	public ShapeHelper(BaseEditorActivity activity, BaseEditorHelper2 editorHelper, EditorGLSurfaceView surfaceView) {
		super(activity, editorHelper, surfaceView);

		// Falls back to the first heart shape when nothing has set a shape yet.
		if (currentShape == null) {
			currentShape = heartShapes.get(0);
		}
	}

	public void applyShape() {
		surfaceView.setOperation(currentShape);
	}

	public void randomizeShape() {
		currentShape = pickRandomShape();
		applyShape();
	}

	@Override
	public void onMenuClick(int position) {
		if (position < opList.size()) {
			final EditorMenu menu = (EditorMenu) opList.get(position);

			switch (menu.getOpType()) {
			case 201:
				selectedShapes = basicShapes;
				break;

			case 202:
				selectedShapes = heartShapes;
				break;

			case 203:
				selectedShapes = flowerShapes;
				break;

			case 204:
				selectedShapes = coolShapes;
				break;

			case 205:
				selectedShapes = animalShapes;
				break;

			default:
				break;
			}

			// An unknown op type leaves selectedShapes as it was, which may be null before any
			// category has been chosen. The grid is built from that value when the animation ends.
			AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					showOperationGrid2(menu.getOpType(), selectedShapes);
				}
			};

			dismissWithAnimation(aniAdapter);
		}
	}

	@Override
	public void onOperationClick(int position) {
		ImageSource op = (ImageSource) getOps().get(position);
		setCurOpIndex(position);
		updateSelection(false);

		// The shape is applied only while one of the five category grids is the current op type;
		// other types only update the selection.
		int cOpType = getCurOpType();
		switch (cOpType) {
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
			currentShape = op;
			applyShape();
			break;
		}
	}

	@Override
	protected void ensureOpList() {
		// The list is built once and later calls keep it. Its op types 201 to 205 match the cases
		// in onMenuClick and onOperationClick.
		if (opList == null) {
			opList = new ArrayList<>();

			opList.add(new EditorMenuItem(activity.getString(string.editor_shape_basic),
					"thumbs/menus/menu_shape_basic.png", 201));

			opList.add(new EditorMenuItem(activity.getString(string.editor_shape_heart),
					"thumbs/menus/menu_shape.png", 202));

			opList.add(new EditorMenuItem(activity.getString(string.editor_shape_flower),
					"thumbs/menus/menu_shape_flower.png", 203));

			opList.add(new EditorMenuItem(activity.getString(string.editor_shape_cool),
					"thumbs/menus/menu_shape_cool.png", 204));

			opList.add(new EditorMenuItem(activity.getString(string.editor_shape_animal),
					"thumbs/menus/menu_shape_animal.png", 205));
		}
	}

	public ImageSource pickRandomShape() {
		ImageSource curShape = null;
		// This local list shadows the field, so picking a random shape does not change the
		// category shown in the grid.
		List<ImageSource> selectedShapes;
		// Gives a value from 0 to 4, but in a different order from the menu: 2 is cool, 3 is
		// animals and 4 is flowers.
		int cat = (int) (Math.random() * 5);

		switch (cat) {
		case 0:
			selectedShapes = basicShapes;
			break;
		case 1:
			selectedShapes = heartShapes;
			break;
		case 2:
			selectedShapes = coolShapes;
			break;
		case 3:
			selectedShapes = animalShapes;
			break;
		default:
			selectedShapes = flowerShapes;
			break;
		}

		if (selectedShapes != null && selectedShapes.size() > 0) {
			int shapeId = (int) (Math.random() * selectedShapes.size());
			curShape = selectedShapes.get(shapeId);
			// stored as category * 1000 + index within the category
			PrefsManager preferences = PrefsManager.peekInstance();
			// For example, category 3 (animals) with index 7 stores 3007.
			preferences.putInt("PREF_SHAPE_ID", shapeId + cat * 1000);

		}

		// Reached when the chosen list is null or empty, in which case the first basic shape is
		// used.
		if (curShape == null) {
			curShape = basicShapes.get(0);
		}

		return curShape;

	}
}
