/*
 * Sets up a photo editor's GL surface and picks its starting effect, frame and resos entry, using
 * BaseUiHelper as both the UI and the editor listener. The surface lifecycle drives the setup.
 * onSurfaceCreatedStarts shows the busy layer, and onSurfaceCreated runs initHelper once to build
 * the lists. onSurfaceCreatedEnds hides the busy layer and starts ads once, and onViewReady sizes
 * the surface to whRatio on the UI thread. Randomizing picks new current entries from the lists
 * initHelper built and pushes them to the surface through updateOperations, so those lists must
 * exist first.
 */
package com.velsavex.corephoto.editor.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;

import com.facebook.appevents.AppEventsLogger;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorAndCameraActivity;
import com.velsavex.corephoto.editor4.BaseGLSV;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.engine.operation.shader.PlainOperation;
import com.velsavex.corephoto.graphics.operation.effect.ShaderUniformOperation;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.EffectUtils;
import com.velsavex.corephoto.share.HelperUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BaseUiHelper extends BaseUIHelper implements BaseUIHelper.UIListener,EditorListener {
    /**
     * These strings are matched against the entries of randomOpsSet in randomOperations.
     */
    public static final String OP_VALUE_EFFECT = "0";
    public static final String OP_VALUE_FRAME = "1";
    public static final int REQ_FOR_PREVIEW = 1;

    protected String outputPath;

    protected List<ImageSource> frames;
    protected List<ImageSource> effects;
    protected List<ImageSource> resos;

    /**
     * This holds the subset of effects that randomEffect may choose from, filled by initHelper.
     */
    protected List<ImageSource> randomEffects;

    protected ImageSource curEffect;
    protected ImageSource curFrame;
    protected ImageSource curReso;

    protected float whRatio;

    protected BaseGLSV mSurfaceView;

    protected Set<String> randomOpsSet;

    /**
     * These flags make initHelper and ad setup each run once, even if the surface is created
     * again.
     */
    private boolean isHelperInit;
    private boolean isAdInit;
    public BaseUiHelper(BaseEditorAndCameraActivity activity) {
        super(activity);
        logger = AppEventsLogger.newLogger(activity);
    }

    /**
     * The effect list depends on the renderer string of mSurfaceView, so this runs from
     * onSurfaceCreated rather than from the constructor. An empty renderer string is passed on
     * when there is no surface view yet.
     */
    protected void initHelper() {
        Logger.log("BaseUIHelper", "initHelper()");
        String rendererStr = "";
        if (mSurfaceView != null) {
            rendererStr = mSurfaceView.getGlRenderer();
        }
        frames = HelperUtils.createFrames(activity.getAssets());
        effects = HelperUtils.createEffects(false, EffectUtils.filterForRenderer(rendererStr));

        resos = HelperUtils.createResolutions();

        randomEffects = new ArrayList<ImageSource>();
        for (ImageSource op : effects) {
            // Each effect is cast to ShaderUniformOperation. An effect is kept for randomizing
            // only if it is not flagged as excluded and is not a PlainOperation.
            if (!((ShaderUniformOperation) op).isExcludedFromRandom() && !(op instanceof PlainOperation)) {
                randomEffects.add(op);
            }
        }

        // Each list is expected to hold at least one entry, since get(0) throws
        // IndexOutOfBoundsException on an empty list.
        curEffect = effects.get(0);
        curFrame = frames.get(0);
        curReso = resos.get(0);

        whRatio = 1;
    }

    protected AppEventsLogger logger;

    protected void initToolbar() {
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) { // change title appearance
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    public void onBtnClick(int id) {
        // Settings open only after the modal dismiss animation ends, so the two transitions do not
        // overlap.
        if (id == R.id.action_settings || id == R.id.camera_settings_btn) {
            AnimatorListenerAdapter aniAdapter1 = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    goSettings();
                }
            };
            dismissViewModal(aniAdapter1);
        }

    }

    public boolean onBackPressed() {
        return true;
    }

    /**
     * Shows the photo just saved to outputPath; a done there comes back as request
     * REQ_FOR_PREVIEW with INTENT_DONE_TO_FINISH (BaseEditorAndCameraActivity).
     */
    protected void goGallery() {
        try {
            Intent intent = new Intent(activity, Class.forName(activity.getString(R.string.activity_photo_preview)));
            intent.putExtra("INTENT_OUT_PATH", outputPath);
            activity.startActivityForResult(intent, REQ_FOR_PREVIEW);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void goSettings() {
    }

    protected void createSurfaceView() {
    }

    protected void addSurfaceView() {
        // Index 0 places the surface beneath the other children of previewRl. The wrap-content
        // height is later resized by fitSurfaceToRatio in onViewReady.
        mSurfaceView.setAlpha(1f);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewRl.addView(mSurfaceView, 0, lp);

    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    @Override
    public void onImageReady(Bitmap bmp) {
        hideBusyLayer();
    }

    @Override
    public void onSurfaceCreatedStarts() {
        showBusyLayer();
    }

    @Override
    public void onSurfaceCreated() {
        if (!isHelperInit) {
            initHelper();
            isHelperInit = true;
        }
        // TRIM_MEMORY_RUNNING_MODERATE exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            trimMemoryLevel = ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE;
        }
    }

    @Override
    public void onSurfaceCreatedEnds() {
        hideBusyLayer();
        //only init ad after surfaceview is created successfully
        if (!isAdInit) {
            // isAdInit is set inside the posted runnable, so it becomes true only once that
            // runnable has run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isAdInit = true;
                    activity.initAd();
                }
            });
        }
    }

    @Override
    public void onViewReady() {
        // The view changes are posted to the UI thread. Overlay rotation is enabled only when
        // whRatio is exactly 1.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setWhRatio(whRatio);
                HelperUtils.fitSurfaceToRatio(activity, mSurfaceView, whRatio);
                Logger.log("BaseUIHelper", "onViewReady() whRatio:" + whRatio);
                if (mSurfaceView instanceof EditorGLSurfaceView) {
                    ((EditorGLSurfaceView) mSurfaceView).setEnableOverlayRotate(1f == whRatio);
                }
            }
        });
    }

    @Override
    public void onColorChanged(int color) {
    }

    @Override
    public void onProgressChanged(float progress) {
    }

    @Override
    public void onProgressChangedDone(float progress) {
    }

    @Override
    public void onProgress2Changed(float progress) {
    }

    @Override
    public void onProgress2ChangedDone(float progress) {
    }

    @Override
    public void onOperationClick(int opValue) {
    }

    @Override
    public void onMenuClick(int opValue) {
    }

    @Override
    public void onHalfEffectChange(boolean isHalf) {
    }

    @Override
    public void onOverlaySelect(BaseOverlay selectedImg) {

    }

    @Override
    public void onOverlayRemoved(BaseOverlay selectedImg) {
    }

    @Override
    public void onOverlayMove(BaseOverlay selectedImg) {
    }

    @Override
    public void onRecordChange(int recordState) {
    }

    protected int trimMemoryLevel;

    public void setTrimMemoryLevel(int level) {
        trimMemoryLevel = level;
    }

    /**
     * curOpType is reset to -1 before randomizing. Each value in randomOpsSet randomizes one kind,
     * and unknown values are ignored. updateOperations still runs when the set is null,
     * re-applying the current effect and frame.
     */
    public void randomOperations() {
        dismissViewModal();
        curOpType = -1;
        //randomize ops
        if (randomOpsSet != null) {
            for (String opValue : randomOpsSet) {
                if (OP_VALUE_EFFECT.equals(opValue)) {
                    randomEffect();
                } else if (OP_VALUE_FRAME.equals(opValue)) {
                    randomFrame();
                }
            }
        }

        updateOperations();
    }

    protected void randomEffect() {
        if (randomEffects != null) {
            // Math.random() is below 1, so for a list of size 5 the index falls in 0 to 4. An
            // empty list gives index 0, which fails the check and leaves curEffect unchanged.
            int index = (int) (Math.random() * randomEffects.size());
            if (index < randomEffects.size()) {
                curEffect = randomEffects.get(index);
            }
        }
    }

    protected void randomFrame() {
        if (frames != null) {
            int index = (int) (Math.random() * frames.size());
            if (index < frames.size()) {
                curFrame = frames.get(index);
            }
        }
    }

    protected void updateOperations() {
        mSurfaceView.setOperation(curEffect, curFrame);
    }

    /**
     * With several lists, a list is chosen first and then an item from it, so the odds are not
     * even per item. For lists of sizes 1 and 9, the single item has a 0.5 chance and each of the
     * nine has 0.5/9. An empty chosen list makes get throw IndexOutOfBoundsException.
     */
    public ImageSource getRandomOperation(List<ImageSource>... ops) {
        ImageSource selected = null;

        if (ops != null) {
            if (ops.length == 1) {
                selected = ops[0].get((int) (Math.random() * ops[0].size()));
            } else {
                List<ImageSource> rand = ops[(int) (Math.random() * ops.length)];
                selected = rand.get((int) (Math.random() * rand.size()));
            }
        }

        return selected;
    }
}
