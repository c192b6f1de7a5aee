/*
 * Builds and shows the menu for a selected photo frame (FrameOverlayFilter) in a collage. The menu
 * has flip horizontal, flip vertical and edit, plus the inherited effect items on devices that
 * ScreenUtils reports as large-memory. Selecting any other overlay clears the selection. For the
 * edit action, it supplies the frame's image path and an output path keyed by the overlay id to
 * the editor activity started by the parent class.
 */
package com.velsavex.corephoto.editor.part2;

import android.content.Intent;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor3.CollageGLView;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.overlay.effect.FrameOverlayFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.log.Logger;

import java.io.File;

public class PartPhotoHelper extends PartActivityHelper {
    public PartPhotoHelper(BaseEditorActivity activity, BaseEditorHelper2 baseEditorHelper, EditorGLSurfaceView surfaceView) {
        super(activity, baseEditorHelper, surfaceView);
    }

    @Override
    public void selectOverlay(BaseOverlay openGLOverlay) {
        Logger.log("PartHelper", "PartFPhotoHelper showMenu() ");
        if (openGLOverlay != null && openGLOverlay instanceof FrameOverlayFilter) {
            selectedOverlay = openGLOverlay;
            // The effect index and op type are reset to -1 on every frame selection, even when the
            // existing menu is kept.
            curEffectIndex = -1;
            setCurOpType(-1);

            // If the photo menu is already built, it is left as is and showSubMenu is not called
            // again.
            if (menuType == 1 && opList.size() > 0) {
                return;
            } else {
                opList.clear();
            }
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_h), "thumbs/menus/flip_h.png", 207));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_mirror_v), "thumbs/menus/flip_v.png", 208));
            opList.add(new EditorMenuItem(activity.getString(R.string.editor_collage_edit), "thumbs/menus/menu_edit.png", 204));
            if (ScreenUtils.isLargeMem(activity)) {
                opList.addAll(menuItems);
            }
            menuType = 1;
            showSubMenu();
        } else {
            selectedOverlay = null;
        }
    }

    @Override
    public void onProgressChanged(float v) {
    }

    @Override
    protected void addExtras(Intent intent) {
        if (selectedOverlay != null) {
            // The id is also stored on the collage view and names the output file; for example, id
            // 7 writes to .7.jpg in the cache directory.
            final int selectedOverlayId = ((FrameOverlayFilter) selectedOverlay).getOverlayId();
            ((CollageGLView) surfaceView).setCurOverlayId(selectedOverlayId);
            intent.putExtra("INTENT_PATHS", new String[]{((FrameOverlayFilter) selectedOverlay).getImagePath()});
            intent.putExtra("INTENT_OUT_PATH", new File(activity.getCacheDir(), "." + selectedOverlayId + ".jpg").getAbsolutePath());
        }
    }
}
