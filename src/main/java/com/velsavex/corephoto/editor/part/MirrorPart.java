/*
 * Gives a selected overlay a small menu with three actions: mirror it horizontally, mirror it
 * vertically, or set its opacity with a slider. The flips act at once and re-render; opacity opens
 * a slider after the menu's dismiss animation, and onProgressChanged maps the slider value to
 * alpha. Selecting a new overlay hides both the menu and any open operation.
 */
package com.velsavex.corephoto.editor.part;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;

import java.util.ArrayList;

/**
 * Menu op types 207, 208 and 209 tie the items that ensureOpList builds to the cases that
 * onMenuClick handles.
 */
public class MirrorPart extends SubEditorHelper {

    public MirrorPart(BaseEditorActivity activity, BaseEditorHelper2 parentHelper, EditorGLSurfaceView surfaceView) {
        super(activity, parentHelper, surfaceView);
    }

    @Override
    public void setSelectedOverlay2(BaseOverlay overlay) {
        super.setSelectedOverlay2(overlay);

        // A new selection closes the menu and any open slider, so a slider never acts on a
        // different overlay than the one it was opened for.
        dismissMenu();
        setCurOpType(-1); //-Hide operations
    }

    @Override
    public void onMenuClick(int position) {
        // Every action needs an overlay and a surface, so a click with either one missing is
        // ignored.
        if (position < opList.size() && selectedOverlay != null && surfaceView != null) {
            //-what menu item was clicked?
            EditorMenu menuItem = (EditorMenu) opList.get(position);
            dismissMenu();

            switch (menuItem.getOpType()) {
                case 207: {//-mirror horizontally
                    if(selectedOverlay != null) {
                        selectedOverlay.toggleFlipH();
                    }
                    surfaceView.requestRender();
                    break;
                }
                case 208: {//-mirror vertically
                    selectedOverlay.toggleFlipV();
                    surfaceView.requestRender();
                    break;
                }
                case 209: {//-opacity
                    AnimatorListenerAdapter aniAdapter1 = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Inverts the alpha mapping so the slider opens at the overlay's
                            // current opacity: an alpha of 0.65 gives 0.5, and an alpha of 1 gives
                            // 1.
                            showOperationSlider(209, R.string.editor_common_value, (selectedOverlay.getAlpha() - 0.3F) / 0.7F);
                        }
                    };
                    dismissWithAnimation(aniAdapter1);

                    break;
                }
            }
        }
    }

    @Override
    public void onProgressChanged(float value) {
        if(selectedOverlay != null) {
            // Maps slider 0..1 to alpha 0.3..1, so an overlay can never be made fully transparent.
            selectedOverlay.setAlpha(0.7F * value + 0.3F);
            surfaceView.requestRender();
        }
    }

    @Override
    protected void ensureOpList() {
        // Built only once; the order here sets the menu positions that onMenuClick reads from.
        if (opList == null) {

            opList = new ArrayList<>();
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_h), "thumbs/menus/flip_h.png", 207));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_v), "thumbs/menus/flip_v.png", 208));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_common_opacity), "thumbs/menus/menu_adjust.png", 209));
        }
    }

}
