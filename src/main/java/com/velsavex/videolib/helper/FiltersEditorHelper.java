package com.velsavex.videolib.helper;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.FilterEditorHelper;

/**
 * The helper of the app's filters editor (FiltersEditorActivity).
 */
public class FiltersEditorHelper extends FilterEditorHelper {

    public FiltersEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }
}
