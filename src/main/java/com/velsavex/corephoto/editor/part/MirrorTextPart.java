/*
 * Gives a selected text overlay a menu to mirror it horizontally or vertically, set its opacity
 * through a slider, or open the text editor with its current text. Flips act at once and
 * re-render; opacity opens a slider after the menu's dismiss animation, and onProgressChanged maps
 * the slider value to alpha. The text action hands the overlay's text to the parent helper.
 * Selecting a new overlay hides both the menu and any open operation.
 */
package com.velsavex.corephoto.editor.part;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.filter.TextImageFilter;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;

import java.util.ArrayList;

public class MirrorTextPart extends SubEditorHelper {

    /**
     * Kept so the text action can call goTextEditor on the parent helper that was passed in.
     */
    private BaseEditorHelper2 baseHelper;

    public MirrorTextPart(BaseEditorActivity activity, BaseEditorHelper2 parentHelper, EditorGLSurfaceView surfaceView) {
        super(activity, parentHelper, surfaceView);

        baseHelper = parentHelper;
    }

    @Override
    public void setSelectedOverlay2(BaseOverlay overlay) {
        super.setSelectedOverlay2(overlay);

        dismissMenu();
        // A new selection closes any open slider, so it cannot keep changing the opacity of the
        // overlay selected before.
        setCurOpType(-1); //-Hide operations
    }

    @Override
    public void onMenuClick(int position) {
        // Unlike MirrorPart, the menu is not dismissed before acting, so it stays open after a
        // flip.
        if (position < opList.size() && selectedOverlay != null && surfaceView != null) {
            //-what menu item was clicked?
            EditorMenu menuItem = (EditorMenu) opList.get(position);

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
                case 210: {//-opacity
                    AnimatorListenerAdapter aniAdapter1 = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The slider opens at the overlay's current opacity through the
                            // inverse mapping: an alpha of 0.3 gives 0, and an alpha of 1 gives 1.
                            showOperationSlider(210, R.string.editor_common_value, (selectedOverlay.getAlpha() - 0.3F) / 0.7F);
                        }
                    };
                    dismissWithAnimation(aniAdapter1);

                    break;
                }
                // The cast requires the selected overlay to be a TextImageFilter; any other
                // overlay type would throw a ClassCastException here.
                case 209: {//-edit text
                    if (selectedOverlay != null) {
                        baseHelper.goTextEditor(((TextImageFilter) selectedOverlay).getText());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onProgressChanged(float value) {
        if(selectedOverlay != null) {
            // Slider 0..1 becomes alpha 0.3..1; a value of 0.5 gives 0.65.
            selectedOverlay.setAlpha(0.7F * value + 0.3F);
            surfaceView.requestRender();
        }
    }

    @Override
    protected void ensureOpList() {
        // Built only once; op types 207, 208, 210 and 209 here must match the cases in
        // onMenuClick.
        if (opList == null) {
            opList = new ArrayList<>();
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_h), "thumbs/menus/flip_h.png", 207));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_v), "thumbs/menus/flip_v.png", 208));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_common_opacity), "thumbs/menus/menu_adjust.png", 210));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_copy), "thumbs/menus/menu_copy.png", 209));
        }
    }
}
