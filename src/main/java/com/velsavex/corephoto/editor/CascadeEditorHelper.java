/*
 * Sets up the cascade editor on top of the shared editor helper. It uses a cascade surface, a blur
 * background helper and a fixed menu list. The cascade menu entry opens a slider, and
 * onProgressChanged turns the slider value into a whole cascade count that is pushed to the
 * surface. Whenever the base image is set, replaced or cropped, the blur helper is pointed at the
 * same file path. randomOperations reads a value set that is reloaded from the settings screen on
 * every resume.
 */
package com.velsavex.corephoto.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.EditorAndCameraSettingsActivity;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor.blur.BlurHelper;
import com.velsavex.corephoto.editor3.CascadeSurfaceView;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;

import java.io.File;
import java.util.ArrayList;

public class CascadeEditorHelper extends BaseEditorHelper2 {
    /**
     * When this value is in randomOpsSet, randomOperations randomizes the background helper before
     * the base randomization runs.
     */
    public static final String OP_VALUE_BACKGROUND = "11";

    public CascadeEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // enable change image menu
        toolbarView.findViewById(R.id.action_change).setVisibility(View.VISIBLE);
        // The toolbar random action is hidden, but loadMenus still adds a menu entry labelled
        // editor_common_random.
        toolbarView.findViewById(R.id.action_random).setVisibility(View.GONE);
    }

    @Override
    protected void createPartBgHelper() {
        // The blur helper draws on the same surface view as the editor. Its source is set to the
        // first input path right away, so inputPaths must already hold at least one entry when
        // this runs.
        partBgHelper = new BlurHelper((BaseEditorActivity)activity, this, (EditorGLSurfaceView)mSurfaceView);
        ((BlurHelper)partBgHelper).setBlurPhoto(inputPaths.get(0));
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The set is reloaded on every resume, so a change made in the settings screen applies as
        // soon as the editor comes back.
        randomOpsSet = EditorAndCameraSettingsActivity.getRandomOpsValueSet(101, activity);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new CascadeSurfaceView(activity, this);
    }

    @Override
    public void onMenuClick(int position) {
        // Positions past the end of the menu list are ignored and open nothing.
        if (position < menus.size()) {
            EditorMenu menu = (EditorMenu) menus.get(position);
            switch (menu.getOpType()) {
                case 4:
                    // The slider is shown only once the modal's dismiss animation ends, so the two
                    // panels never appear together.
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            int maxCount = ((CascadeSurfaceView)mSurfaceView).getCascadeCount();
                            // This is the inverse of onProgressChanged: a count of 4 shows the
                            // slider at (4 - 1) / 10 = 0.3, and 0.3 maps back to a count of 4.
                            showOperationSb(4, R.string.editor_common_value, (maxCount - 1) * 1.0f / 10);
                        }
                    };
                    dismissViewModal(aniAdapter);
                    break;
                default:
                    // Every op type other than the cascade one is handled by the base helper.
                    super.onMenuClick(position);
            }
        }
    }

    @Override
    public void randomOperations() {
        // Any open panel is closed before random changes are applied.
        dismissViewModal();

        if (randomOpsSet != null){
            for(String val : randomOpsSet){
                if (OP_VALUE_BACKGROUND.equals(val)){
                    ((PatternEditorHelper)partBgHelper).randomize();
                }
            }
        }

        // The background randomization above runs before the base helper's own random operations.
        super.randomOperations();
    }

    @Override
    public void onProgressChanged(float ratio){
        // The value is truncated and then offset by one. For example, a ratio of 0.35 gives
        // (int)3.5 = 3, plus 1, so 4 cascades. Each step of 0.1 is one cascade.
        int maxCount = (int)(ratio * 10) + 1;
        // The surface is rebuilt and re-rendered only when the count really changes, so slider
        // moves inside the same 0.1 step do nothing.
        if (maxCount != ((CascadeSurfaceView)mSurfaceView).getCascadeCount()) {
            ((CascadeSurfaceView) mSurfaceView).updateCascadeCount(maxCount);
            mSurfaceView.requestRender();
        }
    }

    @Override
    public void onSurfaceCreated() {
        // The current background is applied only after the base surface setup, then the operations
        // are pushed to the surface.
        super.onSurfaceCreated();
        ((PatternEditorHelper)partBgHelper).applyCurrent();

        updateOperations();
    }

    @Override
    public void changeOrAddImage(String imgPath) {
        super.changeOrAddImage(imgPath);
        // A null path leaves the blur source unchanged, even though the base helper has already
        // handled the call.
        if (imgPath != null){
            ((BlurHelper)partBgHelper).setBlurPhoto(imgPath);
        }
    }

    @Override
    public void updateCropPhoto() {
        // The crop result is read from a fixed file in the cache directory. If that file is
        // missing, nothing changes.
        File nf = new File(activity.getCacheDir(), ".crop.jpg");
        if (nf.exists()){
            // The first input path is replaced so later steps use the cropped photo. The base
            // images are cleared before the crop is added, so only the cropped image remains, and
            // the blur background is switched to the same file.
            inputPaths.set(0, nf.getAbsolutePath());
            ((EditorGLSurfaceView) mSurfaceView).clearBaseImages();
            ((EditorGLSurfaceView)mSurfaceView).addBaseImages(nf.getAbsolutePath());

            ((BlurHelper)partBgHelper).setBlurPhoto(nf.getAbsolutePath());
        }
    }

    @Override
    protected void loadMenus() {
        // The list is built only once. Its order sets the positions that onMenuClick receives, and
        // the third argument is the op type matched there (4 for cascade).
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_cascade), "thumbs/menus/menu_cascade.png", 4));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", 2));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", 13));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_crop), "thumbs/menus/menu_crop.png", 12));
        }
    }
}
