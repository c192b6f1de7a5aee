package com.velsavex.videolib.helper;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.CascadeEditorHelper;

/**
 * The helper of the app's square editor (SquareEditorActivity).
 */
public class SquareEditorHelper extends CascadeEditorHelper {

    public SquareEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }
}
