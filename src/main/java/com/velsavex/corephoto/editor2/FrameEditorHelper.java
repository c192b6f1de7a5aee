/*
 * Runs a frame editor on a CollageGLView. The chosen frame goes to the view as its background
 * operation, and the chosen effect as its main operation. It also offers a border color picker,
 * adding photos into empty cells, and randomizing. curEffect, curFrame and borderColor hold the
 * current choices. onSurfaceCreated pushes them to the view, and onOperationClick, onColorChanged
 * and randomOperations replace them later. changeOrAddImage keeps inputPaths matched to the images
 * shown.
 */
package com.velsavex.corephoto.editor2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.EditorAndCameraSettingsActivity;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor.part2.BlurBgHelper;
import com.velsavex.corephoto.editor.part2.PartPhotoHelper;
import com.velsavex.corephoto.editor3.CollageGLView;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.effect.FrameOverlayFilter;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.share.BitmapLoader;

import java.util.ArrayList;

public class FrameEditorHelper extends PartEditorHelper {
    
    /**
     * Op type of the Add menu item; onMenuClick handles it with the same flow as the add button.
     */
    protected static final int OP_TYPE_ADD = 104;
    
    /**
     * Last chosen border color. It is passed to the picker so that the picker reopens on the
     * current choice.
     */
    private int borderColor;

    public FrameEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void initHelper() {
        super.initHelper();
        
        // Defaults are the first effect and the first frame, which onSurfaceCreated later hands to
        // the view.
        curEffect = effects.get(0);
        curFrame = frames.get(0);
        borderColor = 0x954535;
    }

    @Override
    protected void createPartEditHelper() {
        partPhotoHelper = new PartPhotoHelper((BaseEditorActivity) activity, this, (EditorGLSurfaceView) mSurfaceView);
        partEditorHelper = partPhotoHelper;
    }

    @Override
    protected void createPartBgHelper() {
        partBgHelper = new BlurBgHelper((BaseEditorActivity) activity, this, (EditorGLSurfaceView) mSurfaceView);
    }

    @Override
    public void onBtnClick(int btnId) {
        if (btnId == R.id.action_add) {
            ((CollageGLView) mSurfaceView).setCurOverlayId(-1);
            final int numOfEmptyOverlays = ((CollageGLView) mSurfaceView).getNumOfEmptyOverlays();
            if (numOfEmptyOverlays > 0) {
                AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pickMultiplePhotos(numOfEmptyOverlays);
                    }

                };
                // Resets the active op type while photos are picked, so no operation grid mode
                // stays selected.
                curOpType = -1;
                dismissViewModal(aniAdapter);
            } else {
                BitmapLoader.showToast(activity, activity.getString(R.string.str_all_grids_filled));
            }
        } else {
            super.onBtnClick(btnId);
        }
    }

    @Override
    public void changeOrAddImage(String path) {
        Log.d("BaseEditorHelper", "changeImage");
        // A null path or path list is ignored. Otherwise the edited copy replaces the part it was
        // made from (else it is added), keeping inputPaths in step with the view.
        if (inputPaths != null && path != null) {
            BaseOverlay part = ((CollageGLView) mSurfaceView).getSelectedOverlay();
            // The index is looked up before setSelectedImage, while the part still reports its old
            // path. Example: with inputPaths [a, b] and part b selected, index is 1. If the part
            // then reports the new path c, the list becomes [a, c]; otherwise c is appended,
            // giving [a, b, c].
            int index = part == null ? -1 : inputPaths.indexOf(part.getImagePath());
            ((CollageGLView) mSurfaceView).setSelectedImage(path);
            if (index >= 0 && path.equals(part.getImagePath())) inputPaths.set(index, path);
            else inputPaths.add(path);
        }
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new CollageGLView(activity, this);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Reloads the randomize choices with key 33 on each resume, so a change made in settings
        // applies on return.
        randomOpsSet = EditorAndCameraSettingsActivity.getRandomOpsValueSet(33, activity);
    }

    @Override
    public void randomOperations() {
        if (randomOpsSet != null) {
            for (String value : randomOpsSet) {
                // Each entry runs one randomizer in iteration order: "1" a frame, which is pushed
                // straight to the view; "11" the background pattern; "0" the effect.
                if ("1".equals(value)) {
                    randomFrame();
                    ((CollageGLView) mSurfaceView).setBgOperation(curFrame);
                } else if ("11".equals(value)) {
                    ((PatternEditorHelper) partBgHelper).randomize();
                } else if ("0".equals(value)) {
                    randomEffect();
                    updateOperations();
                }
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();

        ((CollageGLView) mSurfaceView).setBgOperation(curFrame);
        updateOperations();
    }

    @Override
    protected void updateOperations() {
        mSurfaceView.setOperation(curEffect);
    }

    @Override
    public void onMenuClick(final int position) {
        // Positions past the end of the menu list are ignored.
        if (position < menus.size()) {
            EditorMenu menu = (EditorMenu) menus.get(position);
            switch (menu.getOpType()) {
                case OP_TYPE_ADD:
                    ((CollageGLView) mSurfaceView).setCurOverlayId(-1);
                    final int numOfEmptyOverlays = ((CollageGLView) mSurfaceView).getNumOfEmptyOverlays();
                    if (numOfEmptyOverlays > 0) {
                        AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                pickMultiplePhotos(numOfEmptyOverlays);
                            }

                        };
                        curOpType = -1;
                        dismissViewModal(aniAdapter);

                    } else {
                        BitmapLoader.showToast(activity, activity.getString(R.string.str_all_grids_filled));
                    }
                    break;
                // Op type 6 is the Border item; the picker opens on the last color, after the
                // modal's dismiss animation.
                case 6:
                    AnimatorListenerAdapter aniAdapter1 = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showColorPickView(6, borderColor);
                        }
                    };
                    dismissViewModal(aniAdapter1);
                    break;
                default:
                    super.onMenuClick(position);
                    break;
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        borderColor = color;
        ((CollageGLView) mSurfaceView).setBorderColor(color);
    }

    @Override
    public void onOperationClick(int position) {
        // Positions outside the current operation list are ignored, and no highlight changes for
        // them.
        if (position < curOps.size()) {
            final ImageSource op = curOps.get(position);
            switch (curOpType) {
                case 1:
                    curEffect = op;
                    curOpIndex = position;
                    mSurfaceView.setOperation(curEffect);
                    break;
                // Op type 2 is the frame list; the chosen frame becomes the view's background
                // operation.
                case 2:
                    curFrame = op;
                    curOpIndex = position;
                    ((CollageGLView) mSurfaceView).setBgOperation(curFrame);
                    break;
                default:
                    break;
            }

            // The highlight is refreshed for every in-range click, including op types that change
            // nothing.
            updateSelectedOp(false);
        }
    }

    @Override
    protected SubEditorHelper findNewPartHelper(BaseOverlay overlay) {
        SubEditorHelper partHelper;
        if (overlay == null) {
            partHelper = null;
        } else if (overlay instanceof FrameOverlayFilter) {
            // Only a FrameOverlayFilter sets enableHandle to true; this method never sets it back
            // to false.
            enableHandle = true;
            partHelper = partPhotoHelper;
        } else {
            partHelper = super.findNewPartHelper(overlay);
        }
        return partHelper;
    }

    @Override
    protected void loadMenus() {
        // Built only once. The order here is the position that onMenuClick receives.
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", 2));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_border), "thumbs/menus/menu_frame.png", 6));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_add), "thumbs/menus/menu_add.png", OP_TYPE_ADD));
        }
    }

}
