/*
 * Adapts the editor helper to part-based editing: the toolbar shows an add action and hides
 * random, image paths fill the overlays of the surface, and a photo can be loaded as the blur
 * background. Once the surface is ready, blur operations are built and the current background is
 * applied.
 */
package com.velsavex.corephoto.editor2;

import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor.part2.BlurBgHelper;
import com.velsavex.corephoto.editor.part2.PartActivityHelper;
import com.velsavex.corephoto.editor4.SelectableOverlayGLSV;

public class PartEditorHelper extends BaseEditorHelper2 {
    protected static final String OP_VALUE_LAYOUT = "10";
    protected static final String OP_VALUE_BG = "11";
    protected PartActivityHelper partPhotoHelper;

    public PartEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        toolbarView.findViewById(R.id.action_add).setVisibility(View.VISIBLE);
        toolbarView.findViewById(R.id.action_random).setVisibility(View.GONE);
    }

    /**
     * mSurfaceView must be a SelectableOverlayGLSV, or the cast throws ClassCastException.
     */
    public void fillEmptyOverlays(String[] paths) {
        ((SelectableOverlayGLSV) mSurfaceView).setImagePaths(paths);
    }

    public void updateCurPhotoBackground(String path) {
        ((BlurBgHelper) partBgHelper).loadPhotoBg(path);
    }

    @Override
    public void onSurfaceCreatedEnds() {
        // The superclass handling runs first. partBgHelper must be both a BlurBgHelper and a
        // PatternEditorHelper for these casts to succeed.
        super.onSurfaceCreatedEnds();
        ((BlurBgHelper) partBgHelper).createBlurOps();
        ((PatternEditorHelper) partBgHelper).applyCurrent();
    }
}
