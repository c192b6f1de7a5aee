/*
 * Sets up a single-image filter editor on a plain image surface with a 0xffffff background. Its
 * menu has only four entries: effect, sticker, text and more edit. The aspect ratio comes from the
 * intent extra when one is given; otherwise it is the input image's pixel width divided by its
 * height. resetEdit releases the effect part and goes back to the first effect.
 */
package com.velsavex.corephoto.editor;

import android.graphics.BitmapFactory;
import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.EffectPart;
import com.velsavex.corephoto.editor3.PlainImageSurfaceView;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.log.Logger;

import java.util.ArrayList;

public class FilterEditorHelper extends BaseEditorHelper2 {


    public FilterEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void initHelper() {
        super.initHelper();

        // The editor starts on the first effect, so the effects list must not be empty.
        curEffect = effects.get(0);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without creating a bitmap. For
        // example, a 4000x3000 photo gives a default ratio of 4000 / 3000 ≈ 1.333.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPaths.get(0), opts);
        // The INTENT_EDITOR_RATIO extra, when present, takes priority over the measured ratio.
        whRatio = activity.getIntent().getFloatExtra("INTENT_EDITOR_RATIO", 1.0f * opts.outWidth / opts.outHeight);
        Logger.log("BaseEditorHelper", "FiltersEditorHelper() wHRatio:" + whRatio);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // Only reset stays visible among these actions; change, settings and random are hidden.
        toolbarView.findViewById(R.id.action_change).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.action_settings).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.action_random).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.action_reset).setVisibility(View.VISIBLE);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new PlainImageSurfaceView(activity, this);
    }

    /**
     * Releases the effect part, restores the first effect and pushes it to the surface through
     * updateOperations.
     */
    @Override
    protected void resetEdit() {
        ((EffectPart)partEditorHelper).release();
        curEffect = effects.get(0);
        updateOperations();
    }

    /**
     * After the base surface setup, the background is set to no image with the colour 0xffffff,
     * and then the operations are applied.
     */
    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();

        ((EditorGLSurfaceView)mSurfaceView).setBackground(null, 0xffffff);

        updateOperations();
    }

    @Override
    protected void loadMenus() {
        // The list is built only once. The order here sets the positions that menu clicks resolve
        // to.
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", 13));
        }
    }
}
