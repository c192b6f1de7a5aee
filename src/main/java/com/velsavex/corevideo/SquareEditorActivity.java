package com.velsavex.corevideo;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.CascadeEditorHelper;

/**
 * Square photo editor: the photo repeated in shrinking squares over a background.
 */
public class SquareEditorActivity extends BaseEditorActivity {

    @Override
    protected void initHelper() {
        helper = new CascadeEditorHelper(this);
        baseHelper = helper;
    }
}
