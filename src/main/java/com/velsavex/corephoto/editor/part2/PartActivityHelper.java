/*
 * Extends the effect part helper with menu actions that leave the editor. Op type 204 dismisses
 * the menu and then starts a configured editor activity with request 2001. Op type 205 starts a
 * configured camera activity with request 1001 when camera permission is already granted. Both
 * activity classes are resolved by name from string resources in the constructor. Each stays null
 * when its string is empty or the class cannot be loaded, which turns the matching action into a
 * no-op. Flip and rotate items act on the selected overlay directly, and any other op type goes to
 * EffectPart. menuType records which menu layout a subclass last built and is reset to 0 whenever
 * the menu is dismissed with a result.
 */
package com.velsavex.corephoto.editor.part2;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.EffectPart;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.editor4.SelectableOverlayGLSV;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.overlay.effect.ZoomTransitionFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;

import java.util.List;

public class PartActivityHelper extends EffectPart {
    /**
     * 0 means no layout is cached. Subclasses set 1 or 2 after filling opList and compare against
     * it to skip rebuilding the menu.
     */
    protected int menuType;
    private Class<?> editorActivity;
    private Class<?> cameraActivity;

    public PartActivityHelper(BaseEditorActivity activity, BaseEditorHelper2 baseEditorHelper, EditorGLSurfaceView surfaceView) {
        super(activity, baseEditorHelper, surfaceView);
        // An empty string or an unknown class leaves the field null; the exception is printed
        // rather than thrown, so construction always completes.
        String editorClass = activity.getString(R.string.activity_collage_editor);
        if (editorClass != null && !"".equals(editorClass)) {
            try {
                editorActivity = Class.forName(editorClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        String cameraClass = activity.getString(R.string.activity_collage_camera);
        if (cameraClass != null && !"".equals(cameraClass)) {
            try {
                cameraActivity = Class.forName(cameraClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // The selected ZoomTransitionFilter's filter operations are loaded into effectOps before
        // the base dismiss runs. With any other overlay, or none, this method does nothing at all.
        if (selectedOverlay != null && selectedOverlay instanceof ZoomTransitionFilter) {
            effectOps = ((ZoomTransitionFilter) selectedOverlay).getFilterOperations();
            super.dismiss();
        }
    }

    @Override
    public boolean dismissWithResult() {
        final boolean anythingDismiss = super.dismissWithResult();
        // Cleared after the base dismiss so that the next selectOverlay in a subclass rebuilds its
        // menu instead of reusing the old one.
        menuType = 0;
        return anythingDismiss;
    }

    @Override
    public void restoreEffects2() {
        Logger.log("PartHelper", "restoreEffects()");
        List<BaseOverlay> overlays = ((SelectableOverlayGLSV) surfaceView).getOverlays();
        if (overlays != null) {
            // The current selection is saved because the loop reselects each overlay in turn; it
            // is put back afterwards, even when it was null.
            BaseOverlay tempSelectedOverlay = ((SelectableOverlayGLSV) surfaceView).getSelectedOverlay();
            for (BaseOverlay overlay : overlays) {
                // Only ZoomTransitionFilter overlays that have a source are reapplied. Each one is
                // selected and its own operations are loaded into effectOps before reapplyEffects.
                // After the loop, effectOps holds the last such overlay's operations.
                if (overlay != null && overlay instanceof ZoomTransitionFilter && ((ZoomTransitionFilter) overlay).hasSource()) {
                    effectOps = ((ZoomTransitionFilter) overlay).getFilterOperations();
                    ((SelectableOverlayGLSV) surfaceView).setSelectedOverlay(overlay);
                    super.reapplyEffects();
                }
            }
            ((SelectableOverlayGLSV) surfaceView).setSelectedOverlay(tempSelectedOverlay);
        }
    }

    @Override
    public void onMenuClick(int position) {
        Logger.log("PartHelper", "onMenuClick() position:" + position + " menu.size:" + opList.size());
        if (position < opList.size()) {
            final EditorMenu menu = (EditorMenu) opList.get(position);
            final AnimatorListenerAdapter aniAdapter;
            switch (menu.getOpType()) {
                case 204:
                    aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openEditor();
                        }
                    };
                    dismissWithAnimation(aniAdapter);
                    break;
                case 205:
                    aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyParameter();
                        }
                    };
                    dismissWithAnimation(aniAdapter);
                    break;
                // Rotate, flip horizontal and flip vertical act at once without closing the menu,
                // and do nothing when no overlay is selected.
                case 209:
                    if (selectedOverlay != null) {
                        selectedOverlay.rotate90();
                        surfaceView.requestRender();
                    }
                    break;
                case 207:
                    if (selectedOverlay != null) {
                        selectedOverlay.toggleFlipH();
                        surfaceView.requestRender();
                    }
                    break;
                case 208:
                    if (selectedOverlay != null) {
                        selectedOverlay.toggleFlipV();
                        surfaceView.requestRender();
                    }
                    break;
                default:
                    super.onMenuClick(position);
            }
        }
    }

    private void applyParameter() {
        // The camera opens only if permission is already granted and the class was resolved;
        // otherwise a toast is shown, and no permission request is made here.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && cameraActivity != null) {
            Intent intent = new Intent(activity, cameraActivity);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(intent, 1001);
        } else {
            BitmapLoader.showToast(activity, "No permission to open camera.");
        }
    }

    private void openEditor() {
        if (editorActivity == null) {
            return;
        }
        // Subclasses add their paths through addExtras before the finish flag and the 2001 request
        // code are applied.
        Intent intent = new Intent(activity, editorActivity);
        addExtras(intent);
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * Empty hook that subclasses override to put the extras the editor activity needs into the
     * intent.
     */
    protected void addExtras(Intent intent) {
    }
}
