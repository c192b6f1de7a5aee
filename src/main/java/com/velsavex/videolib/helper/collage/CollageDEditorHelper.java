/*
 * Routes the grid collage editor's settings action to the app's settings screen in
 * MODE_COLLAGE_EDITOR_G; all other behaviour comes unchanged from CollageEditorHelper.
 */
package com.velsavex.videolib.helper.collage;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor2.CollageEditorHelper;
import com.velsavex.videolib.EditorAndCameraSettingsActivity;
import com.velsavex.videolib.helper.base.BaseEditorHelper;

/**
 * The helper of the app's grid collage editor (CollageDEditorActivity).
 */
public class CollageDEditorHelper extends CollageEditorHelper {

    public CollageDEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void goSettings() {
        // The static helper builds and starts the intent, so no settings logic lives here.
        BaseEditorHelper.goSettings(activity, EditorAndCameraSettingsActivity.MODE_COLLAGE_EDITOR_G);
    }
}
