/*
 * Adds a blurred-background choice to the pattern editor helper. A menu entry with op type 101
 * goes at the front of the inherited menu. Clicking it fetches the view's blur sources and shows
 * them in a grid headed by a gallery item; if there are none, it goes straight to the photo picker
 * with request 1005. The chosen background is kept in curOp. It is either a random blur source,
 * picked by createBlurOps or randomize, or a BlurImageSource that loadPhotoBg builds from a picked
 * photo path. Other menu and grid clicks, and three of every four randomize draws, fall through to
 * the pattern helper.
 */
package com.velsavex.corephoto.editor.part2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.editor4.SelectableOverlayGLSV;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.editor.operation.source.blur.BlurImageSource;

import java.util.List;

public class BlurBgHelper extends PatternEditorHelper {
    /**
     * Last photo background built by loadPhotoBg; randomize falls back to it when the view offers
     * no blur sources.
     */
    private BlurImageSource photoBgOp;
    private List<ImageSource> blurBgOps;
    /**
     * Set once createBlurOps has picked a first random background, so later calls leave curOp
     * alone.
     */
    private boolean bgOpsLoaded;
    /**
     * Gallery entry with op type 102, put at index 0 of the blur grid; onOperationClick recognizes
     * it by its EditorMenuItem type.
     */
    private EditorMenu galleryMenu;

    public BlurBgHelper(BaseEditorActivity activity, BaseEditorHelper2 baseEditorHelper, EditorGLSurfaceView mSurfaceView) {
        super(activity, baseEditorHelper, mSurfaceView);
        galleryMenu = new EditorMenuItem(activity.getString(R.string.editor_collage_gallery), "thumbs/menus/menu_bg_blur.png", 102);
    }

    @Override
    public void onMenuClick(int position) {
        if (position < opList.size()) {
            final EditorMenu menu = (EditorMenu) opList.get(position);
            switch (menu.getOpType()) {
                case 101:
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            blurBgOps = ((SelectableOverlayGLSV) surfaceView).getBlurBgOps();
                            // The gallery item is only prepended when blur sources exist. Grid
                            // position 0 is then the gallery and positions 1 to n are the sources.
                            if (blurBgOps.size() > 0) {
                                blurBgOps.add(0, galleryMenu);
                                showOperationGrid2(101, blurBgOps);
                            } else {
                                // no blurred backgrounds available, pick a photo instead
                                startPhotoPicker(1005);
                            }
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
    public void onOperationClick(int position) {
        // An EditorMenuItem in the grid, such as the gallery entry, opens the photo picker after
        // the dismiss animation. Any other position, including an out-of-range one, is handled by
        // the pattern helper.
        if(position >= 0 && position < getOps().size() && getOps().get(position) instanceof EditorMenuItem){
            AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startPhotoPicker(1005);
                }
            };
            dismissWithAnimation(aniAdapter);
        }else{
            super.onOperationClick(position);
        }
    }

    @Override
    public void randomize() {
        // type is 0 to 3 with equal odds, so a blur background is chosen about one time in four.
        // For example, Math.random() of 0.2 gives 0, and 0.6 gives 2, which defers to super.
        int type = (int) (4 * Math.random());
        if (type == 0) {
            blurBgOps = ((SelectableOverlayGLSV) surfaceView).getBlurBgOps();
            final int size = blurBgOps.size();
            if (size > 0) {
                // size times a value in [0, 1) truncated always lands in 0 to size-1; with 5
                // sources and 0.99 this picks index 4.
                curOp = blurBgOps.get((int) (size * Math.random()));
            } else {
                // With no blur sources and no photo loaded, curOp keeps its previous value and
                // applyCurrent still runs.
                if (photoBgOp != null) {
                    curOp = photoBgOp;
                }
            }
            applyCurrent();
        } else {
            super.randomize();
        }
    }

    public void createBlurOps() {
        blurBgOps = ((SelectableOverlayGLSV) surfaceView).getBlurBgOps();
        final int size = blurBgOps.size();
        if (size > 0 && !bgOpsLoaded) {
            curOp = blurBgOps.get((int) (size * Math.random()));
            bgOpsLoaded = true;
        }
    }

    public void loadPhotoBg(String photoPath) {
        // The image comes from setImagePath rather than the constructor argument. The new source
        // becomes both the current background and the fallback used by randomize.
        photoBgOp = new BlurImageSource("");
        photoBgOp.setImagePath(photoPath);
        curOp = photoBgOp;
    }

    @Override
    protected void ensureOpList() {
        // Checked before super runs, because after it opList is no longer null. This way the 101
        // entry is added only on the call that creates the list.
        final boolean created = opList == null;
        super.ensureOpList();
        if (created && opList != null) {
            // The null title leaves only the icon, and index 0 places the entry ahead of all
            // inherited items.
            final EditorMenuItem splitMenu = new EditorMenuItem(null, "thumbs/menus/menu_bg_blur.png", 101);
            opList.add(0, splitMenu);
        }
    }
}
