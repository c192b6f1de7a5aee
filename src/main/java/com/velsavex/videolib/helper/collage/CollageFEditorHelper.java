package com.velsavex.videolib.helper.collage;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor2.FrameEditorHelper;

/**
 * The helper of the app's free collage editor (CollageFEditorActivity).
 */
public class CollageFEditorHelper extends FrameEditorHelper {

    public CollageFEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }
}
