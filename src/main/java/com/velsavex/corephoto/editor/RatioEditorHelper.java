/*
 * Sets up a single-image editor on a pattern surface, using an aspect ratio from the intent or
 * 16:9 when the intent has none. Overlay rotation is turned off, and operations sent to the
 * surface are only the current effect. Random picks another effect, and reset releases the effect
 * part and goes back to the first effect.
 */
package com.velsavex.corephoto.editor;

import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.EffectPart;
import com.velsavex.corephoto.editor3.PatternImageSurfaceView;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;

import java.util.ArrayList;

public class RatioEditorHelper extends BaseEditorHelper2 {

    public RatioEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void initHelper() {
        super.initHelper();

        curEffect = effects.get(0);

        // When the INTENT_EDITOR_RATIO extra is absent, the default is 16 / 9 ≈ 1.778.
        whRatio = activity.getIntent().getFloatExtra("INTENT_EDITOR_RATIO", 16.0f / 9.0f);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        curEffect = effects.get(0);

        toolbarView.findViewById(R.id.action_settings).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.action_random).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.action_reset).setVisibility(View.VISIBLE);
    }

    @Override
    protected void createSurfaceView() {
        // Overlay rotation is disabled right after the surface view is created, before any other
        // setup touches it.
        mSurfaceView = new PatternImageSurfaceView(activity, this);
        ((EditorGLSurfaceView)mSurfaceView).setEnableOverlayRotate(false);
    }

    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();

        ((EditorGLSurfaceView)mSurfaceView).setBackground(null, 0xffffff);

        updateOperations();
    }

    @Override
    public void randomOperations() {
        // Only the effect is randomized. The base randomOperations is not called here.
        randomEffect();
        updateOperations();
    }

    @Override
    protected void updateOperations(){
        // Only curEffect is sent to the surface, in place of whatever the base helper would push.
        mSurfaceView.setOperation(curEffect);
    }


    /**
     * Releases the effect part, goes back to the first effect and re-applies it.
     */
    @Override
    protected void resetEdit() {
        ((EffectPart)partEditorHelper).release();
        curEffect = effects.get(0);
        updateOperations();
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            // The base entries are inserted between effect and more edit, so the positions of the
            // last two entries depend on how many entries the base adds.
            super.loadMenus();
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", 13));


            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
        }
    }
}
