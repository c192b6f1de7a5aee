/*
 * Editor screen that supplies a RatioEditorHelper to BaseEditorActivity, storing it as both helper
 * and baseHelper.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.RatioEditorHelper;

public class CollageActivity extends BaseEditorActivity{

    @Override
    protected void initHelper() {
        helper = new RatioEditorHelper(this);
        baseHelper = helper;
    }
}
