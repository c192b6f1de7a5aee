/*
 * Drives the main photo editor screen: it reads input photo paths, an output path and a finish
 * flag from the launching intent, builds the GL surface and the sub-editors, and routes menu
 * clicks, overlay taps and back presses between them. Each top-level menu choice first closes the
 * current modal, and its animation-end callback then opens the next panel, fragment or activity.
 * The shared state curOpType, curPartHelper and selectedOverlay records which panel, sub-editor
 * and overlay are active; the callbacks keep these in step. Two on-screen handles follow the
 * selected text or sticker overlay: dragging one scales and rotates the overlay, and touching the
 * other removes it. Saving requests a capture from the surface, and onImageReady writes the bitmap
 * and then returns a result or opens the gallery.
 */
package com.velsavex.corephoto.editor.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsavex.corephoto.EditorAndCameraSettingsActivity;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.part.EffectPart;
import com.velsavex.corephoto.editor.part.MirrorPart;
import com.velsavex.corephoto.editor.part.MirrorTextPart;
import com.velsavex.corephoto.editor.part.PatternEditorHelper;
import com.velsavex.corephoto.editor.part2.PartActivityHelper;
import com.velsavex.corephoto.editor.overlay.OverlayMenuHelper;
import com.velsavex.corephoto.fragment.StickerFragment;
import com.velsavex.corephoto.fragment.TextFragment;
import com.velsavex.corephoto.filter.RotatedImageFilter;
import com.velsavex.corephoto.filter.TextImageFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.operation.thumb.ThumbOperation;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.HelperUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseEditorHelper2 extends BaseUiHelper {
    protected static final String TAG = "BaseEditorHelper";
    /**
     * Upper limit on stickers on the surface; the sticker picker is told how many slots remain
     * below it.
     */
    private static final int MAX_STICKER_COUNT = 10;

    /**
     * Reusable buffer for the surface's screen position, filled on ACTION_DOWN and read again on
     * each ACTION_MOVE of the same drag.
     */
    private int[] surfaceViewCoord = new int[2];
    /**
     * Center of the selected overlay in surface pixels, fixed at the start of a handle drag.
     */
    private float mCenterX;
    private float mCenterY;

    /**
     * Scale, finger distance, finger vector and angle captured at ACTION_DOWN; each ACTION_MOVE is
     * measured against these, not against the previous move.
     */
    private float mLastScaleX;
    private float mLastScaleY;
    private float mLastDisc;
    private float mLastVectorX;
    private float mLastVectorY;

    private float mLastAngle;

    protected ImageView rotateHandler;
    protected ImageView removeHandler;
    /**
     * Handle width in pixels, read once after the first layout pass and used to center each handle
     * on an overlay corner.
     */
    private int handlerSize;
    /**
     * True only while a text or sticker overlay is selected; moveHandlers hides the handles when
     * it is false.
     */
    protected boolean enableHandle;
    /**
     * Horizontal gap between the screen's left edge and the surface, so that surface coordinates
     * can be turned into screen X positions for the handles.
     */
    protected int handlerMarginLeft;
    private BaseOverlay selectedOverlay;

    private boolean isUIInit;
    private int curEffectIndex;

    /**
     * Sub-editor that currently owns the menu area, or null when the main menu is showing; back,
     * OK and overlay taps all branch on it.
     */
    protected SubEditorHelper curPartHelper;

    protected List<String> inputPaths;
    protected List<ImageSource> menus;

    /**
     * Set by saveEdit and read in onImageReady to decide whether a finished capture should end the
     * screen or open the gallery.
     */
    protected boolean goingToFinish;
    protected SubEditorHelper partEditorHelper;
    private SubEditorHelper partTextHelper;
    private SubEditorHelper partStickerHelper;
    protected SubEditorHelper partBgHelper;

    /**
     * Path of the photo the editor opened with or was last switched to; goCrop crops this path.
     */
    protected String orgInputPath;

    private TextFragment textFrag;
    private StickerFragment stickerFrag;

    /**
     * Cleared in onPause so that effects are rebuilt once each time the GL surface is created
     * again.
     */
    private boolean isEffectRestored;
    /**
     * Read from the intent: when true, a completed save returns the output path to the caller and
     * finishes the activity.
     */
    protected boolean doneToFinish;

    public BaseEditorHelper2(BaseEditorActivity activity) {
        super(activity);
        // Both handles must exist in the activity layout, since their listeners are attached right
        // away.
        rotateHandler = (ImageView) activity.findViewById(R.id.overlay_handle);
        removeHandler = (ImageView) activity.findViewById(R.id.overlay_handle_remove);

        // The handle width is only known after layout, so this listener reads it, hides both
        // handles, and removes itself to run once; API 16 renamed the removal method, hence the
        // version check.
        rotateHandler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handlerSize = rotateHandler.getWidth();
                rotateHandler.setX(-3000);
                removeHandler.setX(-3000);
                if (Build.VERSION.SDK_INT >= 16)
                    rotateHandler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    rotateHandler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        rotateHandler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onHandleTouch(event);
            }
        });

        removeHandler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRemoveHandleTouch(event);
            }
        });

        // The first path, if any, becomes orgInputPath; with no extras the list stays empty.
        inputPaths = new ArrayList<String>();
        if (activity.getIntent().getExtras() != null && activity.getIntent().getStringArrayExtra("INTENT_PATHS") != null) {
            String[] paths = activity.getIntent().getStringArrayExtra("INTENT_PATHS");
            inputPaths.addAll(Arrays.asList(paths));
            if (inputPaths.size() > 0)
                orgInputPath = inputPaths.get(0);
        }

        // With no output path in the intent, a new file name is made in the loader's output
        // directory.
        outputPath = activity.getIntent().getStringExtra("INTENT_OUT_PATH");
        if (outputPath == null)
            outputPath = new File(BitmapLoader.getInstance().getOutputDir(), BitmapLoader.createFileName() + ".jpg").getAbsolutePath();

        if (activity.getIntent().getExtras() != null)
            doneToFinish = activity.getIntent().getExtras().getBoolean("INTENT_DONE_TO_FINISH");

        // The effect part is created before the surface; it receives the surface view afterwards
        // through setSurfaceView.
        createPartEditHelper();

        createSurfaceView();
        addSurfaceView();

        // Tapping the preview area acts as a back press, closing whichever panel is open.
        previewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((EffectPart) partEditorHelper).setSurfaceView((EditorGLSurfaceView) mSurfaceView);
        // The text and sticker fragments are made once and reused; on confirm they hand their
        // result straight to the surface as overlays.
        textFrag = new TextFragment();
        textFrag.setListener(new TextFragment.Listener() {
            @Override
            public void onTextConfirmed(String path, String text) {
                ((EditorGLSurfaceView) mSurfaceView).addTextOverlay(path, text);
            }
        });

        stickerFrag = new StickerFragment();
        stickerFrag.setListener(new StickerFragment.Listener() {
            @Override
            public void onStickersConfirmed(String[] paths) {
                ((EditorGLSurfaceView) mSurfaceView).addStickers(paths);
            }
        });
    }

    @Override
    protected void initHelper() {
        super.initHelper();
        loadMenus();

        // Starts with no operation panel and no sub-editor active.
        curOpType = -1;
        curPartHelper = null;

        partTextHelper = new MirrorTextPart((BaseEditorActivity) activity, this, (EditorGLSurfaceView) mSurfaceView);
        partStickerHelper = new MirrorPart((BaseEditorActivity) activity, this, (EditorGLSurfaceView) mSurfaceView);
        createPartBgHelper();

        ((EditorGLSurfaceView) mSurfaceView).addBaseImages(inputPaths.toArray(new String[inputPaths.size()]));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Inflated with a throwaway parent so that layout params apply without attaching, then
        // added to the toolbar by hand.
        toolbarView = activity.getLayoutInflater().inflate(R.layout.toolbar_photo_editor, new LinearLayout(activity), false);
        toolbarView.findViewById(R.id.action_settings).setVisibility(View.VISIBLE);
        toolbar.addView(toolbarView);
    }

    /**
     * Overridable so that subclasses can put their own effect sub-editor in place of EffectPart.
     */
    protected void createPartEditHelper() {
        partEditorHelper = new EffectPart((BaseEditorActivity) activity, this, (EditorGLSurfaceView) mSurfaceView);
    }

    protected void createPartBgHelper() {
        partBgHelper = new PatternEditorHelper((BaseEditorActivity) activity, this, (EditorGLSurfaceView) mSurfaceView);
    }

    public void trackballClicked() {
        ((EditorGLSurfaceView) mSurfaceView).nextTouchMode();
    }

    /**
     * Adds the sticker and text entries with op types 10 and 5, which onMenuClick uses to
     * dispatch; nothing is added while menus is null.
     */
    protected void loadMenus() {
        if (menus != null) {
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new EditorMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
        }
    }

    protected void showMenu() {
        // Shows the main menu with no item highlighted (index -1) and the main editor toolbar
        // colours.
        curOpIndex = -1;
        curOps = menus;
        setUIListener(this);
        showBackBtn = false;
        menuBgColorId = R.color.default_main_editor_actionbar;
        menuBgTopDrawableId = R.drawable.toolbar_top_main_editor;
        menuBgBottomDrawableId = R.drawable.toolbar_bottom_main_editor;
        showMenuList();
    }

    /**
     * Records the overlay for the handle listeners before showing the main menu.
     */
    public void showMenu(BaseOverlay overlay) {
        selectedOverlay = overlay;
        showMenu();
    }

    @Override
    public void onBtnClick(int id) {
        // Done and add/change both clear curOpType and close the modal first; the save or photo
        // picker starts only when the closing animation ends.
        if (id == R.id.action_cancel)
            cancelEdit();
        else if (id == R.id.action_done) {
            AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    saveEdit(true);
                }
            };
            curOpType = -1;
            dismissViewModal(aniAdapter);
            logger.logEvent("done_editor_click");
        } else if (id == R.id.action_reset)
            resetEdit();
        else if (id == R.id.action_add || id == R.id.action_change) {
            AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pickPhoto(1002);
                }
            };
            curOpType = -1;
            dismissViewModal(aniAdapter);
        } else if (id == R.id.action_random)
            randomOperations();
        else
            super.onBtnClick(id);
    }

    /**
     * Replaces the first base image, so inputPaths must already hold at least one entry; a null
     * path or list leaves everything unchanged.
     */
    public void changeOrAddImage(String path) {
        Logger.log(TAG, "changeOrAddImage Start.");
        if (inputPaths == null || path == null)
            return;
        orgInputPath = path;
        // The surface is cleared before the new image is added, so only one base image remains.
        inputPaths.set(0, path);
        ((EditorGLSurfaceView) mSurfaceView).clearBaseImages();
        ((EditorGLSurfaceView) mSurfaceView).addBaseImages(path);
    }

    /**
     * Shows a busy layer and asks the surface for a capture; the saving and what follows happen
     * later in onImageReady.
     */
    public void saveEdit(boolean goingToFinish) {
        showBusyLayer();
        this.goingToFinish = goingToFinish;
        mSurfaceView.requestCapture();
    }

    private void cancelEdit() {
        activity.onBackPressed();
    }

    protected void resetEdit() {
    }

    /**
     * The picker activity's class name comes from a string resource and is loaded by reflection;
     * if it is not found, only the stack trace is printed.
     */
    protected void pickMultiplePhotos(int maxNumOfSelected) {
        try {
            Class<?> destClass = Class.forName(activity.getString(R.string.activity_multi_photo_selector));
            Intent intent = new Intent(activity, destClass);
            intent.setAction("ACTION_MULTIPLE_PICK");
            intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", maxNumOfSelected);
            activity.startActivityForResult(intent, 1003);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends orgInputPath to the crop activity and asks it to write the result to a fixed file in
     * the cache directory, which updateCropPhoto later reads.
     */
    private void goCrop() {
        if (activity != null)
            try {
                Class<?> photoCropActivity = Class.forName(activity.getString(R.string.activity_photo_crop));
                Intent intent = new Intent(activity, photoCropActivity);
                File outputFile = new File(activity.getCacheDir(), ".crop.jpg");
                intent.putExtra("INTENT_IN_PATH", orgInputPath);
                intent.putExtra("INTENT_OUT_PATH", outputFile.getAbsolutePath());
                activity.startActivityForResult(intent, 1004);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
    }

    /**
     * Does nothing if the crop file is absent; otherwise the cropped file becomes the first input
     * path and the only base image.
     */
    public void updateCropPhoto() {
        File file = new File(activity.getCacheDir(), ".crop.jpg");
        if (file.exists()) {
            inputPaths.set(0, file.getAbsolutePath());
            ((EditorGLSurfaceView) mSurfaceView).clearBaseImages();
            ((EditorGLSurfaceView) mSurfaceView).addBaseImages(file.getAbsolutePath());
        }
    }

    /**
     * Draws the background (a blur, a pattern or, with no operation, the colour) behind the
     * photos.
     */
    public void applyBackground(ImageSource bgOp, int color) {
        ((EditorGLSurfaceView) mSurfaceView).setBackground(bgOp, color);
    }

    @Override
    public void onMenuClick(int position) {
        if (Build.VERSION.SDK_INT >= 16 && trimMemoryLevel >= 15 && trimMemoryLevel != 20) {
        }

        // Positions past the end of the menu list are ignored; otherwise the item's op type picks
        // the action below.
        if (position < menus.size()) {
            EditorMenu menu = (EditorMenu) menus.get(position);
            switch (menu.getOpType()) {
                case 1: { // effects
                    // Opens the effects grid once the modal has closed, highlighting the current
                    // effect (indexOf gives -1 when there is none).
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            curOps = effects;
                            curOpIndex = effects.indexOf(curEffect);
                            showOperationGrid(1);
                        }
                    };
                    dismissViewModal(aniAdapter);
                }
                break;
                case 2: { // frames
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            curOps = frames;
                            curOpIndex = frames.indexOf(curFrame);
                            showOperationGrid(2);
                        }
                    };
                    dismissViewModal(aniAdapter);
                }
                break;
                case 3: { // resolutions
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            curOps = resos;
                            curOpIndex = resos.indexOf(curReso);
                            showOperationList(3);
                        }
                    };
                    dismissViewModal(aniAdapter);
                }
                break;
                case 4: { // split value
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Opens a seek bar starting at the surface's current split value;
                            // changes reach onProgressChanged.
                            showOperationSb(4, R.string.editor_common_value, mSurfaceView.getSplitV());
                        }
                    };
                    dismissViewModal(aniAdapter);
                }
                break;
                case 8: { // background
                    // Swaps in the background sub-editor: any active sub-editor is closed with its
                    // result, or else the modal is closed, before the new submenu is shown.
                    if (curPartHelper != null)
                        curPartHelper.dismissWithResult();
                    else {
                        curOpType = -1;
                        dismissViewModal();
                    }
                    curPartHelper = partBgHelper;
                    curPartHelper.showSubMenu();
                }
                break;
                case 10: { // sticker
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Remaining sticker slots: with 7 stickers on the surface, 10 - 7 = 3
                            // is passed to the picker; with 10 or more a toast is shown instead.
                            int count = MAX_STICKER_COUNT - ((EditorGLSurfaceView) mSurfaceView).getStickerCount();
                            if (count > 0) {
                                // The fragment is reused, so its existing arguments bundle is
                                // updated rather than replaced.
                                Bundle bundle = stickerFrag.getArguments();
                                if (bundle == null) {
                                    bundle = new Bundle();
                                    stickerFrag.setArguments(bundle);
                                }
                                bundle.putInt("MAX_STICKER_COUNT", count);

                                // The sticker fragment goes on the support fragment manager's back
                                // stack, which onBackPressed checks second.
                                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.full_fl, stickerFrag);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else
                                BitmapLoader.showToast(activity, activity.getString(R.string.str_max_sticker, MAX_STICKER_COUNT));
                        }
                    };
                    curOpType = -1;
                    dismissViewModal(aniAdapter);
                }
                break;
                case 11: { // random
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            randomOperations();
                        }
                    };
                    curOpType = -1;
                    dismissViewModal(aniAdapter);
                }
                break;
                case 12: { // crop
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goCrop();
                        }
                    };
                    curOpType = -1;
                    dismissViewModal(aniAdapter);
                }
                break;
                case 5: { // text
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goTextEditor(null);
                        }
                    };
                    curOpType = -1;
                    dismissViewModal(aniAdapter);
                }
                break;
                case 13: { // effect editor part
                    // Same swap as for background, but to the effect sub-editor.
                    if (curPartHelper != null)
                        curPartHelper.dismissWithResult();
                    else {
                        curOpType = -1;
                        dismissViewModal();
                    }
                    curPartHelper = partEditorHelper;
                    curPartHelper.showSubMenu();
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null text opens the editor with no new input text; otherwise the text is passed in under
     * BUNDLE_INPUT_TEXT.
     */
    public void goTextEditor(String text) {
        Bundle bundle = textFrag.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            textFrag.setArguments(bundle);
        }
        if (text != null)
            bundle.putString("BUNDLE_INPUT_TEXT", text);

        // The text fragment uses the platform fragment manager, not the support one, so
        // onBackPressed pops it first.
        android.app.FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.replace(R.id.full_fl, textFrag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onOperationClick(int position) {
        // Applies the chosen item of the current operation list according to curOpType;
        // out-of-range positions are ignored.
        if (position < curOps.size()) {
            ImageSource op = curOps.get(position);
            curOpIndex = position;
            switch (curOpType) {
                case 1:
                    curEffect = op;
                    break;
                case 2:
                    curFrame = op;
                    break;
                case 3: {
                    // In the resolution list a ThumbOperation changes the width/height ratio and
                    // re-lays out the surface through onViewReady, then returns early; any other
                    // item is taken as an effect.
                    updateSelectedOp(false);
                    if (op instanceof ThumbOperation) {
                        curReso = op;
                        curOpIndex = resos.indexOf(curReso);
                        updateSelectedOp(false);
                        whRatio = ((ThumbOperation) op).getRatio();
                        onViewReady();
                        return;
                    }
                    curEffect = op;
                }
                break;
                default:
                    break;
            }

            // Refreshes the highlight and reapplies the operations after an effect or frame
            // change.
            updateSelectedOp(false);
            updateOperations();
        }
    }

    @Override
    public void onColorChanged(int color) {
        super.onColorChanged(color);
    }

    @Override
    public void onProgressChanged(float v) {
        // The slider value becomes the surface's split value, and a redraw is requested to show
        // it.
        mSurfaceView.setSplitV(v);
        mSurfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated() {
        ((EffectPart) partEditorHelper).createEffectContext();
        super.onSurfaceCreated();
    }

    @Override
    public void onSurfaceCreatedEnds() {
        // Effects are restored once per surface creation; onPause clears the flag so that they are
        // restored again after a resume.
        if (!isEffectRestored) {
            ((EffectPart) partEditorHelper).restoreEffects2();
            isEffectRestored = true;
        }

        // The toolbar and main menu are built only once in this helper's lifetime, on the UI
        // thread, since this callback may arrive from another thread.
        if (!isUIInit) {
            isUIInit = true;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initToolbar();
                    showMenu();
                }
            });
        }

        // Undoes the fade-out from onPause: preview, menu and toolbar go back to full opacity, and
        // the toolbar is enabled again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previewRl.getAlpha() != 1f)
                    previewRl.setAlpha(1f);
                if (menusLl.getAlpha() != 1f)
                    menusLl.setAlpha(1f);
                if (toolbar.getAlpha() != 1f) {
                    enableDisableViewGroup(toolbar, true);
                    toolbar.setAlpha(1f);
                }
            }
        });

        super.onSurfaceCreatedEnds();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The set of random operations is read again on each resume, so changes made in the
        // settings screen take effect.
        randomOpsSet = EditorAndCameraSettingsActivity.getRandomOpsValueSet(11, activity);
    }

    /**
     * Closes any open panel, detaches the preview, and fades and disables the controls until the
     * surface reports it is ready again.
     */
    public void onPause() {
        isEffectRestored = false;
        onBackPressed();
        rootRl.removeView(previewRl);
        menusLl.setAlpha(0f);
        toolbar.setAlpha(0f);
        enableDisableViewGroup(toolbar, false);
        if (mSurfaceView != null)
            mSurfaceView.onPause();
    }

    public void onResume() {
        if (mSurfaceView != null)
            mSurfaceView.onResume();
        // The preview is put back at child index 2 only if onPause removed it, and stays invisible
        // until onSurfaceCreatedEnds restores its alpha.
        if (rootRl.indexOfChild(previewRl) == -1) {
            previewRl.setAlpha(0f);
            rootRl.addView(previewRl, 2);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean ilegalBack = false;
        Logger.log(TAG, "onBackPressed() curOpType:" + curOpType);
        if (activity != null && activity.getFragmentManager().getBackStackEntryCount() > 0) {
            activity.getFragmentManager().popBackStack();
        } else if (activity != null && activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            if (curPartHelper != null) {
                // The sub-editor is detached and the main menu shown only when dismissWithResult
                // returns false; a true result leaves it active.
                if (!curPartHelper.dismissWithResult()) {
                    clearHandlers();
                    curPartHelper = null;
                    showMenu();
                }
            } else {
                ilegalBack = !resetToHome();
            }
        }
        return ilegalBack;
    }

    /**
     * With an operation panel open it just goes back home; otherwise it ends the active sub-editor
     * and returns to the main menu.
     */
    private void onOKPressed() {
        if (curOpType != -1)
            resetToHome();
        else if (curPartHelper != null) {
            curPartHelper.dismissWithResult();
            clearHandlers();
            curPartHelper = null;
            showMenu();
        }
    }

    /**
     * Hides both handles, clears the overlay selection on the surface and redraws.
     */
    protected void clearHandlers() {
        enableHandle = false;

        rotateHandler.setX(-3000);
        removeHandler.setX(-3000);

        ((EditorGLSurfaceView) mSurfaceView).clearSelection();
        mSurfaceView.requestRender();
    }

    /**
     * Returns whether dismissViewModal actually closed something; onBackPressed relies on this
     * value.
     */
    private boolean resetToHome() {
        boolean anythingDismiss = dismissViewModal();
        curOpType = -1;
        return anythingDismiss;
    }

    protected void pickPhoto(int requestCode) {
        try {
            Class<?> destClass = Class.forName(activity.getString(R.string.activity_multi_photo_selector));
            Intent intent = new Intent(activity, destClass);
            intent.setAction("ACTION_PICK");
            activity.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageReady(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                BitmapLoader.getInstance().saveBitmap(bitmap, outputPath);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetToHome();

                        if (goingToFinish) {
                            if (doneToFinish) {
                                // Only this branch clears goingToFinish before the activity
                                // finishes.
                                goingToFinish = false;
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("INTENT_OUT_PATH", outputPath);
                                activity.setResult(Activity.RESULT_OK, returnIntent);
                                activity.finish();
                            } else {
                                goGallery();
                                // A fresh file name after opening the gallery keeps the next save
                                // from overwriting this photo.
                                outputPath = new File(BitmapLoader.getInstance().getOutputDir(), BitmapLoader.createFileName() + ".jpg").getAbsolutePath();
                            }
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapLoader.showToast(activity, activity.getString(R.string.str_error_save_photo));
                    }
                });
            }
        }
        // Called in every case, including a null bitmap or a failed save.
        super.onImageReady(null);
    }

    @Override
    public void onOverlayRemoved(BaseOverlay overlay) {
        // Keeps inputPaths matched to the base images still on the surface.
        if (inputPaths != null)
            inputPaths.remove(overlay.getImagePath());
    }

    @Override
    public void onViewReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setWhRatio(whRatio);
                HelperUtils.fitSurfaceToRatio(activity, mSurfaceView, whRatio);
                int surfaceWidth = mSurfaceView.getLayoutParams().width;
                int screenWidth = ScreenUtils.getScreenWidth(activity);
                Logger.log(TAG, "screenWidth:" + screenWidth + " surfaceWidth:" + surfaceWidth);
                // The surface is centered, so the margin is half the leftover width; e.g. screen
                // 1080 and surface 810 give (1080 - 810) / 2 = 135.
                handlerMarginLeft = (screenWidth - surfaceWidth) / 2;
                ((EditorGLSurfaceView) mSurfaceView).setEnableOverlayRotate(1 == whRatio);
                mSurfaceView.requestRender();
            }
        });
    }

    @Override
    public void onOverlaySelect(final BaseOverlay overlay) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset first because findNewPartHelper sets it to true only for text and sticker
                // overlays.
                enableHandle = false;

                SubEditorHelper newPartHelper = findNewPartHelper(overlay);

                // move or hide the handlers
                if (enableHandle)
                    moveHandlers(overlay);
                else {
                    rotateHandler.setX(-3000);
                    removeHandler.setX(-3000);
                }

                Logger.log(TAG, "curHelper:" + curPartHelper + " newHelper:" + newPartHelper);
                if (newPartHelper != null) {
                    // Selecting again in the same text, sticker or overlay-menu sub-editor just
                    // retargets it to the new overlay; another sub-editor only closes its menu,
                    // and an activity-based helper falls to the switch branch below.
                    if (curPartHelper == newPartHelper && !(curPartHelper instanceof PartActivityHelper)) {
                        if (curPartHelper instanceof MirrorTextPart || curPartHelper instanceof MirrorPart || curPartHelper instanceof OverlayMenuHelper)
                            curPartHelper.setSelectedOverlay2(overlay);
                        else {
                            newPartHelper.dismissMenu();
                            curOpType = -1;
                        }
                    } else {
                        // Switching sub-editors: the old one is closed with its result before the
                        // new one takes the overlay.
                        newPartHelper.dismissMenu();
                        curOpType = -1;
                        if (curPartHelper != null && curPartHelper != newPartHelper)
                            curPartHelper.dismissWithResult();
                        curPartHelper = newPartHelper;
                        curPartHelper.selectOverlay(overlay);
                    }
                } else {
                    // A tap that selects no text or sticker overlay ends the active sub-editor and
                    // shows the main menu, or just closes the modal if none was active.
                    if (curPartHelper != null) {
                        curPartHelper.dismissWithResult();
                        curPartHelper = null;
                        curOpType = -1;
                        showMenu();
                    } else {
                        curOpType = -1;
                        dismissViewModal();
                    }
                }
            }
        });
    }

    /**
     * Maps the overlay type to its sub-editor and turns on the handles as a side effect; a null or
     * other overlay gives null with the handles still off.
     */
    protected SubEditorHelper findNewPartHelper(BaseOverlay overlay) {
        SubEditorHelper partHelper = null;
        if (overlay != null)
            if (overlay instanceof TextImageFilter) {
                enableHandle = true;
                partHelper = partTextHelper;
            } else if (overlay instanceof RotatedImageFilter) {
                enableHandle = true;
                partHelper = partStickerHelper;
            }

        return partHelper;
    }

    @Override
    public void onOverlayMove(final BaseOverlay overlay) {
        moveHandlers(overlay);
    }

    /**
     * Places the rotate handle on one corner of the rotated overlay and the remove handle on the
     * opposite corner, converting surface-centered coordinates to screen pixels.
     */
    private void moveHandlers(final BaseOverlay overlay) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enableHandle) {
                    selectedOverlay = overlay;
                    int x, y;
                    int dh = 0;
                    float left;
                    float top;

                    float centerX = overlay.getCenterX();
                    float centerY = overlay.getCenterY();
                    final float width = overlay.getImageWidth() * overlay.getScaleX();
                    final float height = overlay.getImageHeight() * overlay.getScaleY();
                    // distance from the overlay center to its corners
                    double rotateLen = Math.sqrt(width * width / 4 + height * height / 4);
                    // With width 200, height 100 and angle 0: half-diagonal sqrt(10000 + 2500) ≈
                    // 111.8 and corner angle atan2(100, 200) ≈ 0.464 rad, giving offsets (100,
                    // 50), the bottom-right corner with y pointing down.
                    double angle = overlay.getAngle() + Math.atan2(height, width);
                    left = (float) ((rotateLen) * (Math.cos(angle)));
                    top = (float) ((rotateLen) * (Math.sin(angle)));
                    // Overlay centers are relative to the surface center, so half the surface size
                    // is added; half the handle size is subtracted so that the handle is centered
                    // on the corner.
                    x = (int) (handlerMarginLeft + centerX + mSurfaceView.getWidth() / 2 - handlerSize / 2 + left);
                    y = (int) (mSurfaceView.getHeight() / 2 + centerY - handlerSize / 2 + top + dh);
                    rotateHandler.setX(x);
                    rotateHandler.setY(y);

                    // atan2(-h, -w) points to the opposite corner; for the example it gives
                    // offsets (-100, -50).
                    angle = overlay.getAngle() + (float) Math.atan2(-height, -width);
                    left = (float) ((rotateLen) * (Math.cos(angle)));
                    top = (float) ((rotateLen) * (Math.sin(angle)));
                    x = (int) (handlerMarginLeft + centerX + mSurfaceView.getWidth() / 2 - handlerSize / 2 + left);
                    y = (int) (mSurfaceView.getHeight() / 2 + centerY - handlerSize / 2 + top + dh);
                    removeHandler.setX(x);
                    removeHandler.setY(y);
                } else {
                    rotateHandler.setX(-3000);
                    removeHandler.setX(-3000);
                }
            }
        });
    }

    /**
     * Any touch event removes the selected overlay by its type; the field is then nulled, so later
     * events of the same gesture do nothing. The event is always consumed.
     */
    private boolean onRemoveHandleTouch(MotionEvent event) {
        if (selectedOverlay != null) {
            if (selectedOverlay instanceof TextImageFilter)
                ((EditorGLSurfaceView) mSurfaceView).removeTextOverlay(selectedOverlay);
            else if (selectedOverlay instanceof RotatedImageFilter)
                ((EditorGLSurfaceView) mSurfaceView).removeSticker(selectedOverlay);
            else
                ((EditorGLSurfaceView) mSurfaceView).removeBaseImage(selectedOverlay);
            selectedOverlay = null;
        }
        return true;
    }

    /**
     * Always returns true so that the handle keeps getting the MOVE events of the drag.
     */
    private boolean onHandleTouch(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);

        if (selectedOverlay != null)
            switch (action) {
                case (MotionEvent.ACTION_DOWN): {
                    // Finger and overlay center are both turned into surface pixels so that the
                    // vector between them can be measured.
                    mSurfaceView.getLocationOnScreen(surfaceViewCoord);
                    float x = event.getRawX() - surfaceViewCoord[0];
                    float y = event.getRawY() - surfaceViewCoord[1];
                    mCenterX = selectedOverlay.getCenterX() + mSurfaceView.getWidth() / 2;
                    mCenterY = selectedOverlay.getCenterY() + mSurfaceView.getHeight() / 2;
                    mLastVectorX = x - mCenterX;
                    mLastVectorY = y - mCenterY;
                    mLastScaleX = selectedOverlay.getScaleX();
                    mLastScaleY = selectedOverlay.getScaleY();
                    mLastDisc = (float) Math.sqrt(mLastVectorX * mLastVectorX + mLastVectorY * mLastVectorY);

                    mLastAngle = selectedOverlay.getAngle();
                }
                break;
                case (MotionEvent.ACTION_MOVE): {
                    // Uses the surface position stored at ACTION_DOWN.
                    float x = event.getRawX() - surfaceViewCoord[0];
                    float y = event.getRawY() - surfaceViewCoord[1];
                    float newDisc = (float) Math.sqrt(((x - mCenterX) * (x - mCenterX)) + ((y - mCenterY) * (y - mCenterY)));
                    // Scale follows the finger distance ratio: 100 at down and 150 now gives 1.5,
                    // so a starting scale of 1.2 becomes 1.8. A zero starting distance yields
                    // Infinity or NaN, and the check below then rejects it.
                    float newScale = newDisc / mLastDisc;
                    // If the new scale would reach 3 or more, neither scale nor angle changes for
                    // this move.
                    if (mLastScaleX * newScale < 3) {
                        selectedOverlay.setScaleX(mLastScaleX * newScale);
                        selectedOverlay.setScaleY(mLastScaleY * newScale);

                        // Rotation is the swing of the finger around the center since ACTION_DOWN,
                        // added to the angle the overlay had then.
                        float deltaAngle = (float) computeAngle(mLastVectorX, mLastVectorY, x - mCenterX, y - mCenterY);
                        deltaAngle = mLastAngle + deltaAngle;
                        // snap to multiples of 90 degrees
                        if (Math.abs(deltaAngle % (Math.PI / 2)) <= 0.08) {
                            deltaAngle = (float) ((int) (deltaAngle / (Math.PI / 2)) * Math.PI / 2);
                        }
                        selectedOverlay.setAngle(deltaAngle);
                        mSurfaceView.requestRender();
                    }

                }
                break;
            }

        return true;
    }

    /**
     * Signed angle in radians from vector (x1, y1) to (x2, y2) as a difference of atan2 values, so
     * it ranges over (-2PI, 2PI); e.g. (1, 0) to (0, 1) gives PI/2.
     */
    private static double computeAngle(float x1, float y1, float x2, float y2) {
        double a1;
        double a2;

        a2 = Math.atan2(y2, x2);
        a1 = Math.atan2(y1, x1);

        return a2 - a1;

    }

    /**
     * Enables or disables every descendant recursively, but not the passed group itself.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }
}
