/*
 * Gives the shape editor the app's settings screen: its settings action forwards to the shared
 * BaseEditorHelper.goSettings with the shape-editor mode.
 */
package com.velsavex.videolib.helper;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.ShapeEditorHelper2;
import com.velsavex.videolib.EditorAndCameraSettingsActivity;
import com.velsavex.videolib.helper.base.BaseEditorHelper;

/**
 * The helper of the app's shape editor (ShapeEditorActivity).
 */
public class ShapeEditorHelper extends ShapeEditorHelper2 {

    public ShapeEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void goSettings() {
        // Only the mode constant differs from the other editors' helpers.
        BaseEditorHelper.goSettings(activity, EditorAndCameraSettingsActivity.MODE_SHAPE_EDITOR);
    }
}
