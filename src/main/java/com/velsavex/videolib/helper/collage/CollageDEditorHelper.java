package com.velsavex.videolib.helper.collage;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor2.CollageEditorHelper;

/**
 * The helper of the app's grid collage editor (CollageDEditorActivity).
 */
public class CollageDEditorHelper extends CollageEditorHelper {

    public CollageDEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }
}
