package com.velsavex.videolib.helper.base;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor3.PlainImageSurfaceView;

/**
 * The helper of the app's plain photo editor (videolib.base.BaseEditorActivity): the photo on a
 * surface whose effects can be applied and cancelled.
 */
public class BaseEditorHelper extends BaseEditorHelper2 {

    public BaseEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new PlainImageSurfaceView(activity, this);
    }
}
