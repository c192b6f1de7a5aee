/*
 * Shows a four-item menu for a selected overlay on the tilt-shift blur view. The two flip items
 * act at once and re-render. The color and blur items first dismiss the menu with an animation,
 * then open a color picker or a slider seeded from the overlay. The picker and slider callbacks
 * write back into the overlay cast to TiltShiftFilter, call syncSelectedToRenderer on the view,
 * then request a frame. Selecting a new overlay closes the menu and resets the operation type, so
 * the previous tool's callbacks stop being driven by the user.
 */
package com.velsavex.corephoto.editor.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.editor4.CascadeBlurGLSV;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.render.blur.TiltShiftFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;

import java.util.ArrayList;

public class OverlayMenuHelper extends SubEditorHelper {

    @Override
    public void setSelectedOverlay2(BaseOverlay overlay) {
        // The base class records the new overlay first; only then is the open menu closed and the
        // op type set to -1, so a picker or slider opened for the previous overlay no longer
        // applies.
        super.setSelectedOverlay2(overlay);
        dismissMenu();
        setCurOpType(-1);

    }

    @Override
    public void onMenuClick(int position) {
        // Every branch touches both the overlay and the view, so nothing happens unless both are
        // set; a position past the end of the list is ignored.
        if (position < opList.size() && selectedOverlay != null && surfaceView != null) {
            final EditorMenu menu = (EditorMenu) opList.get(position);
            final AnimatorListenerAdapter aniAdapter2;
            switch (menu.getOpType()) {
                // Op types 508 to 511 match the ids given to the four items in ensureOpList.
                case 508:
                    if(selectedOverlay!=null){
                        selectedOverlay.toggleFlipH();
                    }
                    surfaceView.requestRender();
                    break;
                case 509:
                    selectedOverlay.toggleFlipV();
                    surfaceView.requestRender();
                    break;
                case 510:
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // This runs only after the dismiss animation ends. The value returned
                            // by getBgColor becomes the picker's starting color.
                            int bgColor = ((TiltShiftFilter) selectedOverlay).getBgColor();
                            showColorPicker(510, bgColor);
                        }
                    };
                    dismissWithAnimation(aniAdapter);
                    break;
                case 511:
                    aniAdapter2 = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            float blurDis = ((TiltShiftFilter) selectedOverlay).getBlurDis();
                            // The slider is seeded at five times the blur distance, e.g. a
                            // distance of 2 opens it at 10, which onProgressChanged divides back
                            // to 2.
                            showOperationSlider(511, R.string.editor_common_opacity, blurDis * 5);
                        }
                    };
                    dismissWithAnimation(aniAdapter2);
                    break;

            }
        }
    }

    @Override
    public void onProgressChanged(float v) {
        // the slider shows five times the blur distance
        ((TiltShiftFilter) selectedOverlay).setBlurDis(v / 5.0f);
        ((CascadeBlurGLSV) surfaceView).syncSelectedToRenderer();
        surfaceView.requestRender();
    }

    @Override
    public void onColorChanged(int color) {
        ((TiltShiftFilter) selectedOverlay).setBgColor(color);
        ((CascadeBlurGLSV) surfaceView).syncSelectedToRenderer();
        surfaceView.requestRender();
    }

    protected OverlayMenuHelper() {
        super(null, null, null);
    }

    @Override
    protected void ensureOpList() {
        // The list is built once and reused on later calls, so positions 0 to 3 always map to flip
        // horizontal, flip vertical, color and blur.
        if (opList == null) {
            opList = new ArrayList<>();
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_h), "thumbs/menus/flip_h.png", 508));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_v), "thumbs/menus/flip_v.png", 509));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_common_color), "thumbs/menus/menu_color.png", 510));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_common_opacity), "thumbs/menus/menu_blur.png", 511));
        }
    }
}
