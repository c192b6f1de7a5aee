/*
 * Routes the free collage editor's settings action to the app's settings screen in
 * MODE_COLLAGE_EDITOR_F; all other behaviour comes unchanged from FrameEditorHelper.
 */
package com.velsavex.videolib.helper.collage;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor2.FrameEditorHelper;
import com.velsavex.videolib.EditorAndCameraSettingsActivity;
import com.velsavex.videolib.helper.base.BaseEditorHelper;

/**
 * The helper of the app's free collage editor (CollageFEditorActivity).
 */
public class CollageFEditorHelper extends FrameEditorHelper {

    public CollageFEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void goSettings() {
        // The static helper builds and starts the intent, so no settings logic lives here.
        BaseEditorHelper.goSettings(activity, EditorAndCameraSettingsActivity.MODE_COLLAGE_EDITOR_F);
    }
}
