package com.velsavex.videolib.helper.collage;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor2.TemplateEditorHelper;

/**
 * The helper of the app's shape collage editor (CollageSEditorActivity).
 */
public class CollageSEditorHelper extends TemplateEditorHelper {

    public CollageSEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }
}
