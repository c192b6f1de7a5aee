/*
 * Runs a collage editor on a CollageSurfaceView. initHelper picks a CurveLayout from the curves
 * that LayoutFactory gives for the number of input photos, taking the index from the
 * INTENT_TEMPLATE_INDEX extra or choosing it at random, and onSurfaceCreatedEnds applies that
 * layout to the surface. The menu built in loadMenus offers layout, border, background, effect,
 * sticker, random, resolution and text; layout and border are handled here, and other entries go
 * to the base class. Menu actions wait for the modal's dismiss animation before opening a grid or
 * sliders, and grid clicks come back through onOperationClick, which switches on curOpType.
 */
package com.velsavex.corephoto.editor2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.EditorAndCameraSettingsActivity;
import com.velsavex.corephoto.ShapeEditorActivity;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor.part2.BlurBgHelper;
import com.velsavex.corephoto.editor.part2.PartHelper;
import com.velsavex.corephoto.editor3.CollageSurfaceView;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.collage.layout.CurveLayout;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.effect.PanZoomFilter;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.LayoutFactory;

import java.util.ArrayList;
import java.util.List;

public class TemplateEditorHelper extends PartEditorHelper {

    private static final int OP_TYPE_BORDER = 102;

    protected static final int OP_TYPE_LAYOUT = 101;
    /**
     * Layouts for the current photo count; an entry is cast to CurveLayout wherever one is chosen.
     */
    protected List<ImageSource> curves;
    /**
     * Index into curves for the starting layout; it is reset to 0 when out of range.
     */
    protected int templateIndex;
    protected CurveLayout curCurve;

    public TemplateEditorHelper(BaseEditorActivity activity) {
        super(activity);
    }

    @Override
    protected void initHelper() {
        // inputPaths is read here, so it must be set before initHelper runs.
        curves = LayoutFactory.getCurves(inputPaths.size());

        if (activity.getIntent().getExtras().containsKey("INTENT_TEMPLATE_INDEX"))
            templateIndex = activity.getIntent().getExtras().getInt("INTENT_TEMPLATE_INDEX");
        else {
            // Gives a random index in 0..size-1.
            templateIndex = (int) (Math.random() * curves.size());
        }

        if (curCurve == null) {
            // An extra index past the end of the list falls back to the first layout; for example,
            // index 7 with 5 curves becomes 0.
            if (templateIndex >= curves.size())
                templateIndex = 0;
            curCurve = (CurveLayout) curves.get(templateIndex);
        }
        super.initHelper();
        curEffect = effects.get(0);
    }

    @Override
    protected void createPartEditHelper() {
        partPhotoHelper = new PartHelper((ShapeEditorActivity) activity, this,
                (EditorGLSurfaceView) mSurfaceView);
        partEditorHelper = partPhotoHelper;
    }

    @Override
    protected void createPartBgHelper() {
        partBgHelper = new BlurBgHelper((BaseEditorActivity) activity,
                this, (EditorGLSurfaceView) mSurfaceView);
    }

    @Override
    public void onBtnClick(int btnId) {
        if (btnId == R.id.action_add) {
            // Counts the grid cells that have no photo, and the picker is asked for exactly that
            // many photos; curOpType is reset to -1 before the modal closes.
            final int numOfEmptyOverlays = ((CollageSurfaceView) mSurfaceView).getNumOfEmptyOverlays();
            if (numOfEmptyOverlays > 0) {
                AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pickMultiplePhotos(numOfEmptyOverlays);
                    }
                };
                curOpType = -1;
                dismissViewModal(aniAdapter);
            } else
                BitmapLoader.showToast(activity, activity.getString(R.string.str_all_grids_filled));
        } else
            super.onBtnClick(btnId);
    }

    @Override
    public void changeOrAddImage(String path) {
        // Null paths are ignored; a real path selects the overlay that shows that image.
        if (path != null)
            ((CollageSurfaceView) mSurfaceView).selectOverlayWithImage(path);
    }

    public void changeImage(String path) {
        if (path != null)
            ((CollageSurfaceView) mSurfaceView).replaceSelectedOverlayImage(path);
    }

    public boolean isScreenEmpty() {
        return ((CollageSurfaceView) mSurfaceView).areAllOverlaysEmpty();
    }

    @Override
    protected SubEditorHelper findNewPartHelper(BaseOverlay overlay) {
        // PanZoomFilter overlays go to the photo part helper, other overlay kinds are resolved by
        // the base class, and a null overlay gives no helper.
        if (overlay == null)
            return null;
        else if (overlay instanceof PanZoomFilter)
            return partPhotoHelper;
        else
            return super.findNewPartHelper(overlay);
    }

    @Override
    public void saveEdit(boolean goingToFinish) {
        ((CollageSurfaceView) mSurfaceView).clearSelection();
        super.saveEdit(goingToFinish);
    }

    @Override
    public void showMenu(BaseOverlay overlay) {
        super.showMenu(overlay);
        ((CollageSurfaceView) mSurfaceView).clearSelection();
        // The selection is cleared after the base menu is shown, and a render is requested so the
        // surface redraws without it.
        mSurfaceView.requestRender();
    }

    @Override
    public void onMenuClick(int position) {
        if (position < menus.size()) {
            final EditorMenu menu = (EditorMenu) menus.get(position);
            dismissViewModal();
            switch (menu.getOpType()) {
                case OP_TYPE_LAYOUT: {
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The grid shows the layouts with the current one marked; indexOf
                            // gives -1 if curCurve is not in curves.
                            curOps = curves;
                            curOpIndex = curOps.indexOf(curCurve);
                            showOperationGrid(101);
                        }
                    };
                    dismissViewModal(aniAdapter);
                    break;
                }
                case OP_TYPE_BORDER: {
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            float borderW = ((CollageSurfaceView) mSurfaceView).getBorderWidth();
                            float borderR = ((CollageSurfaceView) mSurfaceView).getBorderRadius();
                            // The sliders get scaled values, so a width of 0.5 shows as 10 and a
                            // radius of 2 shows as 10; onProgressChanged and onProgress2Changed
                            // divide by the same factors to turn slider values back.
                            showDoubleSb(OP_TYPE_BORDER, borderW * 20.0f, borderR * 5);
                        }
                    };
                    dismissViewModal(aniAdapter);
                    break;
                }
                default:
                    super.onMenuClick(position);
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(float v) {
        // border width
        ((CollageSurfaceView) mSurfaceView).setBorderWidth2(v / 20.0f);
    }

    @Override
    public void onProgress2Changed(float v) {
        // border radius
        ((CollageSurfaceView) mSurfaceView).setBorderRadius2(v / 5.0f);
    }

    @Override
    public void onOperationClick(int position) {
        // The index and selection highlight are updated before the switch, so the base class also
        // sees the new curOpIndex.
        curOpIndex = position;
        updateSelectedOp(false);
        ImageSource op = curOps.get(position);
        switch (curOpType) {
            case OP_TYPE_LAYOUT: {
                // A layout change is applied with flag false, unlike the true used when the
                // surface is first created, and then a render is requested to show it.
                curCurve = (CurveLayout) op;
                ((CollageSurfaceView) mSurfaceView).setCollage2(curCurve, false);
                ((CollageSurfaceView) mSurfaceView).requestRender();
                break;
            }
            // Type 1 is the effect entry from loadMenus, and the chosen effect is applied through
            // updateOperations.
            case 1: {
                curEffect = op;
                curOpIndex = position;
                updateOperations();
                break;
            }
            default:
                super.onOperationClick(position);
                break;
        }
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new CollageSurfaceView(activity, this);
    }

    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();
        updateOperations();
    }

    /**
     * Applies the starting layout with flag true before the base class finishes surface creation.
     */
    @Override
    public void onSurfaceCreatedEnds() {
        ((CollageSurfaceView) mSurfaceView).setCollage2(curCurve, true);
        super.onSurfaceCreatedEnds();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The random-operation settings are read again on every resume, so changes to them take
        // effect when the editor comes back.
        randomOpsSet = EditorAndCameraSettingsActivity
                .getRandomOpsValueSet(32, activity);
    }

    @Override
    public void randomOperations() {
        // Each entry in the set picks one part to randomize: 10 the layout, 11 the background and
        // 0 the effect, while other entries are skipped. One render is requested at the end, even
        // when the set is null.
        if (randomOpsSet != null) {
            for (String subOp : randomOpsSet) {
                if ("10".equals(subOp)) {
                    // The new layout goes to the surface with flag false, as in onOperationClick.
                    curCurve = (CurveLayout) getRandomOperation(curves);
                    ((CollageSurfaceView) mSurfaceView).setCollage2(curCurve, false);
                } else if ("11".equals(subOp)) {
                    ((PatternEditorHelper) partBgHelper).randomize();
                } else if ("0".equals(subOp)) {
                    curEffect = getRandomOperation(effects);
                    updateOperations();
                }
            }
        }
        mSurfaceView.requestRender();
    }

    @Override
    protected void loadMenus() {
        // The list is built once, and later calls keep the existing one.
        if (menus == null) {
            menus = new ArrayList<>();
            // Op types 101 and 102 are handled in onMenuClick here, while 8, 1, 10, 11, 3 and 5
            // fall through to the base class.
            menus.add(new EditorMenuItem(activity
                    .getString(R.string.editor_collage_layout),
                    "thumbs/menus/menu_layout.png", OP_TYPE_LAYOUT));
            menus.add(new EditorMenuItem(activity
                    .getString(R.string.editor_common_border),
                    "thumbs/menus/menu_border_adjust.png", OP_TYPE_BORDER));
            menus.add(new EditorMenuItem(activity
                    .getString(R.string.editor_common_bg),
                    "thumbs/menus/menu_bg.png", 8));
            menus.add(new EditorMenuItem(activity
                    .getString(R.string.editor_common_effect),
                    "thumbs/menus/menu_effect.png", 1));
            menus.add(new EditorMenuItem(activity
                    .getString(R.string.editor_common_sticker),
                    "thumbs/menus/menu_sticker.png",
                    10));
            menus.add(new EditorMenuItem(activity
                    .getString(R.string.editor_common_random),
                    "thumbs/menus/menu_random.png",
                    11));
            menus.add(new EditorMenuItem(activity
                    .getString(R.string.editor_common_reso),
                    "thumbs/menus/menu_reso.png", 3));
            menus.add(new EditorMenuItem(activity
                    .getString(R.string.editor_common_text),
                    "thumbs/menus/menu_text.png", 5));
        }
    }

}
