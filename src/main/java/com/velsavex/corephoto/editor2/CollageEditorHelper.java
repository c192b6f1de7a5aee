/*
 * Runs a collage editor on a PhotoGLView. It takes a grid layout from LayoutFactory that matches
 * the number of input photos, fills the layout's cells with photos, and lets the user switch
 * layouts, set the border width and radius, apply effects and randomize the design. Four
 * resize-handler ImageViews are shared state. They are parked at x -3000 and placed on the view
 * port's edges when a ToneCurve or FitFrameFilter overlay is selected, and enableResizeHandlers
 * decides whether they follow overlay moves. All handler placement that the overlay callbacks
 * trigger goes through runOnUiThread.
 */
package com.velsavex.corephoto.editor2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.EditorAndCameraSettingsActivity;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor.part2.BlurBgHelper;
import com.velsavex.corephoto.editor.part2.PartSwapHelper;
import com.velsavex.corephoto.editor3.PhotoGLView;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.effect.FitFrameFilter;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.LayoutFactory;

import java.util.ArrayList;
import java.util.List;

public class CollageEditorHelper extends PartEditorHelper {
    
    /**
     * Layouts available for the current photo count; onMenuClick also hands this list to the
     * layout grid as curOps.
     */
    protected List<ImageSource> splits;
    /**
     * Layout now shown. initHelper picks one only while this is null, so a layout already set is
     * kept.
     */
    protected ImageSource curSplit;
    protected int templateIndex;
    private boolean enableResizeHandlers;
    /**
     * Half of a handler's height, read after the first layout pass; it is subtracted so that a
     * handler's centre, not its corner, sits on the target point.
     */
    private int resizeHandlerSize;
    /**
     * Indexes 0 to 3 are the order moveResizeHandlers places the four handlers in.
     */
    private ImageView[] resizeHandlers = new ImageView[4];
    
    /**
     * Menu op types for the layout and border items that loadMenus builds; onMenuClick and
     * onOperationClick switch on them.
     */
    private static final int OP_TYPE_SPLIT = 101;
    private static final int OP_TYPE_BORDER = 102;
    
    public CollageEditorHelper(BaseEditorActivity activity) {
        super(activity);
        resizeHandlers[0] = (ImageView)activity.findViewById(R.id.resize_handle1);
        resizeHandlers[1] = (ImageView)activity.findViewById(R.id.resize_handle2);
        resizeHandlers[2] = (ImageView)activity.findViewById(R.id.resize_handle3);
        resizeHandlers[3] = (ImageView)activity.findViewById(R.id.resize_handle4);
        // The handlers stay VISIBLE for their whole life and are hidden by moving them off screen,
        // not by changing visibility.
        resizeHandlers[0].setVisibility(View.VISIBLE);resizeHandlers[1].setVisibility(View.VISIBLE);
        resizeHandlers[2].setVisibility(View.VISIBLE);resizeHandlers[3].setVisibility(View.VISIBLE);
        
        // A view's height is 0 until layout has run, so resizeHandlerSize can only be measured
        // inside a global layout callback.
        mSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeHandlerSize = resizeHandlers[0].getHeight() / 2;
                // park the handlers off screen until an overlay is selected
                resizeHandlers[0].setX(-3000);resizeHandlers[1].setX(-3000);
                resizeHandlers[2].setX(-3000);resizeHandlers[3].setX(-3000);
                // The listener removes itself after its first call, so later layout passes neither
                // park the handlers again nor measure them again. Below JELLY_BEAN only the older
                // method name exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    resizeHandlers[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    resizeHandlers[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
    
    @Override
    protected void initHelper() {
        splits = LayoutFactory.getLayouts(inputPaths.size());
        // A template index passed in the intent wins; without one, a random index in [0,
        // splits.size()) is used.
        if (activity.getIntent().getExtras().containsKey("INTENT_TEMPLATE_INDEX")) {
            templateIndex = activity.getIntent().getExtras().getInt("INTENT_TEMPLATE_INDEX");
        } else {
            templateIndex = (int)(Math.random() * splits.size());
        }
        
        if (curSplit == null) {
            // Clamps an index from the intent that is out of range. For example, index 7 with 4
            // layouts falls back to layout 0.
            if (templateIndex >= splits.size()) {
                templateIndex = 0;
            }
            curSplit = splits.get(templateIndex);
            ((PhotoGLView)mSurfaceView).setLayout(curSplit);
        }
        
        super.initHelper();
        
        // effects is read only after super.initHelper has run, and its first entry becomes the
        // default effect.
        curEffect = effects.get(0);
    }

    @Override
    protected void createPartEditHelper() {
        // The PartSwapHelper instance serves as both the photo helper and the active part editor.
        partPhotoHelper = new PartSwapHelper((BaseEditorActivity)activity, this, (EditorGLSurfaceView)mSurfaceView);
        partEditorHelper = partPhotoHelper;
    }

    @Override
    protected void createPartBgHelper() {
        partBgHelper = new BlurBgHelper((BaseEditorActivity)activity, this, (EditorGLSurfaceView)mSurfaceView);
    }
    
    @Override
    public void onOverlaySelect(final BaseOverlay overlay) {
        // A ToneCurve selection turns on and places the resize handlers instead of going through
        // the base selection handling.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlay instanceof ToneCurve) {
                    enableResizeHandlers = true;
                    moveResizeHandlers();
                }else {
                    CollageEditorHelper.super.onOverlaySelect(overlay);
                }
            }
        });
    }
    

    @Override
    protected SubEditorHelper findNewPartHelper(BaseOverlay overlay) {
        // Cleared on every selection, so the handlers hide unless the new overlay is a
        // FitFrameFilter.
        enableResizeHandlers = false;
        SubEditorHelper partHelper;
        if (overlay == null) {
            partHelper = null;
        }else if (overlay instanceof FitFrameFilter) {
            enableResizeHandlers = true;
            partHelper = partPhotoHelper;
        }else{
            partHelper = super.findNewPartHelper(overlay);
        }
        if(enableResizeHandlers){
            moveResizeHandlers();
        }else{
            resizeHandlers[0].setX(-3000);resizeHandlers[1].setX(-3000);
            resizeHandlers[2].setX(-3000);resizeHandlers[3].setX(-3000);
        }
        return partHelper;
    }

    @Override
    public void onOverlayMove(BaseOverlay overlay) {
        // The handlers follow only a ToneCurve being moved while they are enabled. Any other move
        // hides them and then hands the move to the superclass.
        if (enableResizeHandlers && overlay instanceof ToneCurve) {
            moveResizeHandlers();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resizeHandlers[0].setX(-3000);resizeHandlers[1].setX(-3000);
                    resizeHandlers[2].setX(-3000);resizeHandlers[3].setX(-3000);
                }
            });
            super.onOverlayMove(overlay);
        }
    }

    // places the four handlers at the edge midpoints of the current view port
    private void moveResizeHandlers() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RectF vp = ((PhotoGLView) mSurfaceView).getViewPort();
                // With no view port there is nothing to frame, so all four handlers are parked.
                if (vp != null) {
                    int x, y;
                    // dh is always 0 here, so the vertical offset it adds to each y has no effect.
                    int dh = 0;
                    // View port values are fractions of the surface, and right and bottom act as
                    // extents. Example with left 0.1, right 0.8, top 0.1, bottom 0.6, a 1000x1000
                    // surface and size 20: handler 0 gets x = (0.1 + 0.4) * 1000 - 20 = 480 and y
                    // = (1 - 0.1) * 1000 - 20 = 880.
                    x = (int) ((vp.left + vp.right / 2.f) * mSurfaceView.getWidth()) - resizeHandlerSize;
                    y = (int) ((1.f - vp.top) * mSurfaceView.getHeight()) - resizeHandlerSize + dh;
                    resizeHandlers[0].setX(handlerMarginLeft + x);
                    resizeHandlers[0].setY(y);
                    // Same example: handler 1 gets x = (0.1 + 0.8) * 1000 - 20 = 880 and y = (1 -
                    // 0.1 - 0.3) * 1000 - 20 = 580.
                    x = (int) ((vp.left + vp.right) * mSurfaceView.getWidth()) - resizeHandlerSize;
                    y = (int) ((1.f - vp.top - vp.bottom / 2.f) * mSurfaceView.getHeight()) + dh - resizeHandlerSize;
                    resizeHandlers[1].setX(handlerMarginLeft + x);
                    resizeHandlers[1].setY(y);
                    x = (int) ((vp.left + vp.right / 2.f) * mSurfaceView.getWidth()) - resizeHandlerSize;
                    // Same example: handler 2 gets y = (1 - 0.1 - 0.6) * 1000 - 20 = 280, which
                    // puts it opposite handler 0.
                    y = (int) ((1.f - vp.top - vp.bottom) * mSurfaceView.getHeight()) - resizeHandlerSize + dh;
                    resizeHandlers[2].setX(handlerMarginLeft + x);
                    resizeHandlers[2].setY(y);
                    // Same example: handler 3 gets x = 0.1 * 1000 - 20 = 80 and shares handler 1's
                    // y of 580.
                    x = (int) (vp.left * mSurfaceView.getWidth()) - resizeHandlerSize;
                    y = (int) ((1.f - vp.top - vp.bottom / 2.f) * mSurfaceView.getHeight()) + dh - resizeHandlerSize;
                    resizeHandlers[3].setX(handlerMarginLeft + x);
                    resizeHandlers[3].setY(y);
                } else {
                    resizeHandlers[0].setX(-3000);resizeHandlers[1].setX(-3000);
                    resizeHandlers[2].setX(-3000);resizeHandlers[3].setX(-3000);
                }
            }
        });
    }
    
    @Override
    protected void clearHandlers() {
        // Turns off tracking as well as hiding the handlers, so a later ToneCurve move does not
        // bring them back until a new selection turns them on.
        enableResizeHandlers = false;
        resizeHandlers[0].setX(-3000);resizeHandlers[1].setX(-3000);
        resizeHandlers[2].setX(-3000);resizeHandlers[3].setX(-3000);
        super.clearHandlers();
    }
    
    @Override
    protected void createSurfaceView() {
        mSurfaceView = new PhotoGLView(activity, this);
    }

    @Override
    public void onBtnClick(int btnId) {
        if (btnId == R.id.action_add) {
            // Counts the empty grid cells. The picker opens only after the modal's dismiss
            // animation ends, and it asks for exactly that many photos.
            final int numOfEmptyOverlays = ((PhotoGLView)mSurfaceView).getNumOfEmptyOverlays();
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
            }else {
                BitmapLoader.showToast(activity, activity.getString(R.string.str_all_grids_filled));
            }
        } else {
            super.onBtnClick(btnId);
        }
    }


    @Override
    public void changeOrAddImage(String path) {
        if (path != null) {
            ((PhotoGLView)mSurfaceView).setSelectedImage(path);
        }
    }
    
    public void changeImage(String path){
        if (path != null) {
            ((PhotoGLView) mSurfaceView).setSelectedImageNoScale(path);
        }
    }
    
    public boolean isScreenEmpty(){
        return ((PhotoGLView) mSurfaceView).areAllOverlaysEmpty();
    }
    
    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();

        updateOperations();
    }
    
    @Override
    public void onMenuClick(int position) {
        // Positions past the end of the menu list are ignored.
        if (position < menus.size()) {
            EditorMenu menu = (EditorMenu) menus.get(position);
            dismissViewModal();
            switch (menu.getOpType()) {
                case OP_TYPE_SPLIT:
                    AnimatorListenerAdapter aniAdapter1 = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            curOps = splits;
                            // Gives the grid the entry to highlight; this is -1 if curSplit is not
                            // in splits.
                            curOpIndex = splits.indexOf(curSplit);
                            showOperationGrid(OP_TYPE_SPLIT);
                        }
                    };
                    dismissViewModal(aniAdapter1);
                    break;
                case OP_TYPE_BORDER:
                    AnimatorListenerAdapter aniAdapter2 = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The seek bars are scaled up here and scaled back down in
                            // onProgressChanged and onProgress2Changed. For example, a border
                            // width of 0.5 shows as 10 and a radius of 0.3 shows as 3.
                            showDoubleSb(OP_TYPE_BORDER, ((PhotoGLView)mSurfaceView).getBorderWidth() * 20, ((PhotoGLView)mSurfaceView).getBorderRadius() * 10);
                        }
                    };
                    dismissViewModal(aniAdapter2);
                    break;
                default:
                    super.onMenuClick(position);
                    break;
            }
        }
    }
    
    @Override
    public void onOperationClick(int position) {
        // The selection index is recorded and highlighted before dispatch, whatever the op type.
        curOpIndex = position;
        updateSelectedOp(false);
        
        final ImageSource op = curOps.get(position);
        switch (curOpType) {
            case OP_TYPE_SPLIT:
                // Switching layout sets the new layout, lays the overlays out into its cells and
                // then recycles them. requestRender then queues a redraw.
                curSplit = curOps.get(position);
                ((PhotoGLView)mSurfaceView).setLayout(curSplit);
                ((PhotoGLView)mSurfaceView).layoutOverlays();
                ((PhotoGLView)mSurfaceView).recycleOverlays();
                mSurfaceView.requestRender();
                
                break;
            // Op type 1 is the effect list, which loadMenus gives the Effect item.
            case 1:
                curEffect = op;
                curOpIndex = position;
                updateOperations();
                break;
            default:
                super.onOperationClick(position);
                break;
        }
    }
    
    @Override
    protected void updateOperations() {
        mSurfaceView.setOperation(curEffect);
    }
    
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Reloads the randomize choices on each resume with key 31, so a change made in settings
        // takes effect on return.
        randomOpsSet = EditorAndCameraSettingsActivity.getRandomOpsValueSet(31, activity);
    }
    
    @Override
    public void randomOperations() {
        // Each entry in the set runs one randomizer in iteration order: "10" the layout, "11" the
        // background pattern, "0" the effect. A null set still re-renders.
        if (randomOpsSet != null) {
            for (String value : randomOpsSet) {
                if ("10".equals(value)) {
                    randomLayout();
                } else if ("11".equals(value)) {
                    ((PatternEditorHelper)partBgHelper).randomize();
                } else if ("0".equals(value)) {
                    curEffect = getRandomOperation(effects);
                    updateOperations();
                }
            }
        } 
        mSurfaceView.requestRender();
    }
    
    private void randomLayout(){
        // Takes the same steps as picking a layout from the grid but does not render;
        // randomOperations renders once after all randomizers.
        curSplit = getRandomOperation(splits);
        ((PhotoGLView) mSurfaceView).setLayout(curSplit);
        ((PhotoGLView) mSurfaceView).layoutOverlays();
        ((PhotoGLView) mSurfaceView).recycleOverlays();
    }
    
    @Override
    protected void loadMenus() {
        // Built only once. The order here is the position that onMenuClick receives.
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_collage_layout), "thumbs/menus/menu_layout.png", OP_TYPE_SPLIT));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_border), "thumbs/menus/menu_border_adjust.png", OP_TYPE_BORDER));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", 3));
        }
    }

    @Override
    public void showMenu(BaseOverlay overlay) {
        // ToneCurve overlays get no menu. For any other overlay the view's current index is
        // cleared to -1 after the menu is shown.
        if (!(overlay instanceof ToneCurve)) {
            super.showMenu(overlay);
            ((PhotoGLView)mSurfaceView).setCurIndex(-1);
            mSurfaceView.requestRender();
        }
    }


    /**
     * Inverse of the *20 scaling in onMenuClick. For example, a bar value of 10 gives a border
     * width of 0.5.
     */
    @Override
    public void onProgressChanged(float v) {
        ((PhotoGLView)mSurfaceView).setBorderWidth(v / 20.f);
        mSurfaceView.requestRender();
    }

    /**
     * Inverse of the *10 scaling in onMenuClick. For example, a bar value of 3 gives a radius of
     * 0.3.
     */
    @Override
    public void onProgress2Changed(float v) {
        ((PhotoGLView)mSurfaceView).setBorderRadius(v / 10.f);
        mSurfaceView.requestRender();
    }

}
