package com.velsavex.videolib.helper;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.ShapeEditorHelper2;

/**
 * The helper of the app's shape editor (ShapeEditorActivity).
 */
public class ShapeEditorHelper extends ShapeEditorHelper2 {

    public ShapeEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }
}
