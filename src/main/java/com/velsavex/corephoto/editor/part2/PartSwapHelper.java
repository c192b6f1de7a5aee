/*
 * Runs the menu for collage cells (FitFrameFilter) and lets two cells exchange their images. A
 * cell with an image gets flip, rotate, edit, swap and change-photo items (menuType 1). An empty
 * cell gets background color, camera and gallery items (menuType 2). Choosing swap sets
 * awaitingSwap. The next cell selected is then swapped with the remembered selectedIndex instead
 * of opening its menu, and dismissing with a result cancels a pending swap. For the edit action,
 * it passes the viewport aspect ratio, the cell's image path and a time-stamped output path to the
 * editor activity.
 */
package com.velsavex.corephoto.editor.part2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.RectF;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.editor4.SelectableOverlayGLSV;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.overlay.effect.FitFrameFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.log.Logger;

import java.io.File;

public class PartSwapHelper extends PartActivityHelper {

    /**
     * Index of the last selected cell, from getCurIndex; it is the swap source and part of the
     * edit output file name.
     */
    private int selectedIndex;
    /**
     * True from choosing swap until the next cell is selected.
     */
    private boolean awaitingSwap;

    public PartSwapHelper(BaseEditorActivity activity, BaseEditorHelper2 baseEditorHelper, EditorGLSurfaceView surfaceView) {
        super(activity, baseEditorHelper, surfaceView);
    }

    @Override
    public void selectOverlay(BaseOverlay openGLOverlay) {
        if (openGLOverlay != null && openGLOverlay instanceof FitFrameFilter) {
            final FitFrameFilter partDOverlay = (FitFrameFilter) openGLOverlay;
            final int newIndex = partDOverlay.getCurIndex();
            if (awaitingSwap) {
                // The view exchanges the images at the two indices. The second cell then becomes
                // selectedIndex and no menu is shown. Picking the same cell passes the same index
                // twice.
                surfaceView.swapBaseImages(selectedIndex, newIndex);
                surfaceView.requestRender();
                selectedIndex = newIndex;
                awaitingSwap = false;
            } else {
                Logger.log("PartHelper", "showMenu() selectedOverlay:" + selectedOverlay + " partDOverlay:" + partDOverlay);
                selectedOverlay = partDOverlay;
                curEffectIndex = -1;
                setCurOpType(-1);
                selectedIndex = newIndex;
                Logger.log("PartHelper", "showMenu() menus.size:" + opList.size());
                // && binds tighter than ||, so this reads (has source and menuType 1) or (no
                // source and menuType 2 and list not empty). A match keeps the current menu and
                // skips showSubMenu.
                if (partDOverlay.hasSource() && menuType == 1 || !partDOverlay.hasSource() && menuType == 2 && opList.size() > 0) {
                    return;
                } else {
                    opList.clear();
                }
                if (((FitFrameFilter) selectedOverlay).hasSource()) {
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_h), "thumbs/menus/flip_h.png", 207));
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_v), "thumbs/menus/flip_v.png", 208));
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_action_rright), "thumbs/menus/menu_rotate_right.png", 209));
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_edit), "thumbs/menus/menu_edit.png", 204));
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_swap), "thumbs/menus/menu_swap.png", 201));
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_change), "thumbs/menus/part_gallery.png", 203));
                    if (ScreenUtils.isLargeMem(activity)) {
                        opList.addAll(menuItems);
                    }
                    menuType = 1;
                } else {
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_bgcolor), "thumbs/menus/menu_color.png", 206));
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_camera), "thumbs/menus/part_camera.png", 205));
                    opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_gallery), "thumbs/menus/part_gallery.png", 202));
                    menuType = 2;
                }
                showSubMenu();
            }
        } else {
            selectedOverlay = null;
        }
    }

    @Override
    public void onMenuClick(int position) {
        Logger.log("PartHelper", "onMenuClick() position:" + position + " menu.size:" + opList.size());
        if (position < opList.size()) {
            final EditorMenu menuItem = (EditorMenu) opList.get(position);
            final AnimatorListenerAdapter aniAdapter;
            switch (menuItem.getOpType()) {
                case 201:
                    aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // the next selected part is swapped with the current one
                            awaitingSwap = true;
                            showText2(activity.getString(R.string.str_select_to_swap));
                        }
                    };
                    dismissWithAnimation(aniAdapter);
                    break;
                case 202:
                // Gallery (202) and change photo (203) both open the photo picker with request
                // 1002.
                case 203:
                    aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startPhotoPicker(1002);
                        }
                    };
                    dismissWithAnimation(aniAdapter);
                    break;
                case 206:
                    // The color is read now, before the menu closes, and captured by the listener
                    // as the picker's starting value.
                    final int bgColor = ((FitFrameFilter) selectedOverlay).getBgColor();
                    aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showColorPicker(206, bgColor);
                        }
                    };
                    dismissWithAnimation(aniAdapter);
                    break;
                default:
                    super.onMenuClick(position);
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        ((FitFrameFilter) selectedOverlay).setBgColor(color);
        surfaceView.requestRender();
    }

    @Override
    protected void addExtras(Intent intent) {
        RectF rectF = ((SelectableOverlayGLSV) surfaceView).getViewPort();
        // When the view has no viewport, the ratio extra is left out.
        if (rectF != null) {
            float width = surfaceView.getWidth();
            float height = surfaceView.getHeight();
            // Width over height in view pixels: right times view width over bottom times view
            // height. For example, right 1 and bottom 0.75 on a 1080 by 1440 view give 1080 / 1080
            // = 1.0.
            final float whRatio = ((rectF.right * width) / (rectF.bottom * height));
            intent.putExtra("INTENT_EDITOR_RATIO", whRatio);
        }
        intent.putExtra("INTENT_PATHS", new String[]{((FitFrameFilter) selectedOverlay).getImagePath()});
        // The output file in the cache dir is named by the part index and the time, e.g.
        // ".3_<time>.jpg", so an edit never overwrites the file of a part swapped elsewhere.
        intent.putExtra("INTENT_OUT_PATH", new File(activity.getCacheDir(), "." + selectedIndex + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
    }

    @Override
    public boolean dismissWithResult() {
        // Cleared before the base dismiss so that a swap chosen but not completed does not fire on
        // a later selection.
        awaitingSwap = false;
        return super.dismissWithResult();
    }
}
