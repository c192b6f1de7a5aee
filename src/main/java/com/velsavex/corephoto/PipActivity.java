/*
 * Editor screen that supplies a FilterEditorHelper to BaseEditorActivity, storing it as both
 * helper and baseHelper.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.FilterEditorHelper;

public class PipActivity extends BaseEditorActivity {

    @Override
    protected void initHelper() {
        helper = new FilterEditorHelper(this);
        baseHelper = helper;
    }
}
