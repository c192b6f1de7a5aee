package com.velsavex.corephoto;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.ShapeEditorHelper2;

/**
 * Photo editor that masks one photo with a shape over a pattern, colour or blur background.
 */
public class ShapeEditorBaseActivity extends BaseEditorActivity {

    @Override
    protected void initHelper() {
        helper = new ShapeEditorHelper2(this);
        baseHelper = helper;
    }
}
