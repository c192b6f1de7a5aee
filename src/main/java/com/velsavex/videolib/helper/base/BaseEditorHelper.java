package com.velsavex.videolib.helper.base;

import android.app.Activity;
import android.content.Intent;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor3.PlainImageSurfaceView;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.videolib.EditorAndCameraSettingsActivity;
import com.velsavex.videolib.R;

import java.util.ArrayList;

/**
 * The helper of the app's plain photo editor (videolib.base.BaseEditorActivity): the photo on a
 * surface whose effects can be applied and cancelled.
 */
public class BaseEditorHelper extends BaseEditorHelper2 {

    public BaseEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new PlainImageSurfaceView(activity, this);
    }

    @Override
    protected void goSettings() {
        goSettings(activity, EditorAndCameraSettingsActivity.MODE_DEFAULT_EDITOR);
    }

    /**
     * Opens the settings of an editor's mode, whose random choices the editor reads back on resume.
     */
    public static void goSettings(Activity activity, int mode) {
        Intent intent = new Intent(activity, EditorAndCameraSettingsActivity.class);
        intent.putExtra("INTENT_SETTINGS_MODE", mode);
        intent.putExtra("INTENT_SETTINGS_TYPE", EditorAndCameraSettingsActivity.TYPE_EDITOR);
        activity.startActivity(intent);
    }

    @Override
    protected void loadMenus() {
        // The menus that BaseEditorHelper2.onMenuClick handles (Random is the toolbar's); the base
        // adds Sticker and Text.
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", 2));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", 3));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            super.loadMenus();
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", 13));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_crop), "thumbs/menus/menu_crop.png", 12));
        }
    }
}
