/*
 * Connects the square editor's settings action to the app's settings screen, passing the
 * square-editor mode through BaseEditorHelper.goSettings, which also tags the request as an editor
 * one.
 */
package com.velsavex.videolib.helper;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.CascadeEditorHelper;
import com.velsavex.videolib.EditorAndCameraSettingsActivity;
import com.velsavex.videolib.helper.base.BaseEditorHelper;

/**
 * The helper of the app's square editor (SquareEditorActivity).
 */
public class SquareEditorHelper extends CascadeEditorHelper {

    public SquareEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void goSettings() {
        // The static call builds and starts the intent.
        BaseEditorHelper.goSettings(activity, EditorAndCameraSettingsActivity.MODE_SQUARE_EDITOR);
    }
}
