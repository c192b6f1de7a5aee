/*
 * Sets up a shape editor in which the image is drawn through a shape surface. A separate shape
 * helper and a background helper are both bound to that surface. The shape menu entry makes the
 * shape helper the current part. Random operations randomize the shape, the background or both,
 * depending on a value set reloaded on resume, and then run the base randomization. When surface
 * creation ends, the shape and the current background are applied before the base helper finishes
 * its own work.
 */
package com.velsavex.corephoto.editor;

import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.EditorAndCameraSettingsActivity;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor.adjust.BackgroundHelper;
import com.velsavex.corephoto.editor.adjust.ShapeHelper;
import com.velsavex.corephoto.editor3.ShapeSurfaceView;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;

import java.util.ArrayList;

public class ShapeEditorHelper2 extends BaseEditorHelper2 {
    /**
     * This is the op type of the shape menu entry. onMenuClick handles it here instead of passing
     * it to the base helper.
     */
    private static final int OP_TYPE_SHAPES = 101;
    /**
     * These values, when found in randomOpsSet, select which randomizations randomOperations
     * performs.
     */
    private static final String OP_VALUE_BG = "11";
    private static final String OP_VALUE_SHAPE = "10";
    /**
     * It is created in initHelper and then used by onMenuClick, randomOperations and
     * onSurfaceCreatedEnds.
     */
    protected ShapeHelper partShapeHelper;

    public ShapeEditorHelper2(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void initHelper() {
        super.initHelper();
        // The editor starts on the effect at index 4, so effects needs at least five entries.
        curEffect = effects.get(4);

        // The shape helper is built from mSurfaceView as that field stands once super.initHelper
        // has returned.
        partShapeHelper = new ShapeHelper((BaseEditorActivity)activity, this, (EditorGLSurfaceView)mSurfaceView);
    }

    @Override
    protected void createPartBgHelper() {
        partBgHelper = new BackgroundHelper((BaseEditorActivity)activity, this, (EditorGLSurfaceView)mSurfaceView);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        toolbarView.findViewById(R.id.action_random).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.action_change).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The set is reloaded on every resume, so a settings change applies when the editor comes
        // back.
        randomOpsSet = EditorAndCameraSettingsActivity.getRandomOpsValueSet(41, activity);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new ShapeSurfaceView(activity, this);
    }

    @Override
    public void randomOperations() {
        if (randomOpsSet != null){
            for(String val : randomOpsSet){
                // Each matching value triggers one randomization, so a set holding both values
                // changes both shape and background. Other values are ignored here.
                if (OP_VALUE_SHAPE.equals(val)){
                    partShapeHelper.randomizeShape();
                } else if (OP_VALUE_BG.equals(val)){
                    ((PatternEditorHelper)partBgHelper).randomize();
                }
            }
        }

        super.randomOperations();
    }

    @Override
    protected void updateOperations(){
        mSurfaceView.setOperation(curEffect);
    }

    @Override
    public void onMenuClick(int position) {
        // Any open panel is closed on every click, including clicks at positions outside the list.
        dismissViewModal();

        if (position < menus.size()) {
            EditorMenu menu = (EditorMenu) menus.get(position);
            switch (menu.getOpType()) {
                case OP_TYPE_SHAPES:
                    // The shape helper becomes the current part, and selectOverlay(null) starts it
                    // with no overlay selected.
                    curPartHelper = partShapeHelper;
                    curPartHelper.selectOverlay(null);
                    break;
                default:
                    super.onMenuClick(position);
                    break;
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();

        updateOperations();
    }

    @Override
    public void onSurfaceCreatedEnds() {
        // The shape and background are applied before the base end-of-creation step runs.
        partShapeHelper.applyShape();
        ((PatternEditorHelper)partBgHelper).applyCurrent();

        super.onSurfaceCreatedEnds();
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            // The shape entry comes first, at position 0, ahead of the shared menu entries.
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_shape_name), "thumbs/menus/menu_shape.png", OP_TYPE_SHAPES));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", 13));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_crop), "thumbs/menus/menu_crop.png", 12));
        }
    }
}
