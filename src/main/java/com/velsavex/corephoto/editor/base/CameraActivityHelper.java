/*
 * Runs the camera screen: a live CameraGLSV preview with effect and frame grids, a camera switch,
 * a torch toggle and capture. The constructor fixes outputPath, then creates and adds the surface
 * view. Each new surface calls onSurfaceCreatedEnds, which builds the toolbar once and re-checks
 * the flash. Capture runs startTakePicture, then requestCapture, then onImageReady, which saves to
 * outputPath and either returns the path or moves to the gallery hook. Activity resume and pause
 * are forwarded to the surface view.
 */
package com.velsavex.corephoto.editor.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.velsavex.corephoto.EditorAndCameraSettingsActivity;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corephoto.editor4.CameraGLSV;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.PrefsManager;

import java.io.File;
import java.io.IOException;

/**
 * Helper of the camera screens: a live preview with effect and frame grids, camera switch, flash
 * and capture. The capture saves the preview to outputPath; a camera started for
 * ACTION_IMAGE_CAPTURE returns that path, otherwise the gallery hook runs.
 */
public class CameraActivityHelper extends BaseUiHelper {
    protected static final String TAG = "CameraActivityHelper";

    /**
     * Guards the one-time toolbar build, since onSurfaceCreatedEnds runs for every new surface. It
     * is only read and written inside the UI-thread runnable.
     */
    private boolean isUIInit;

    public CameraActivityHelper(BaseCameraActivity activity) {
        super(activity);

        // A caller-given path wins; otherwise a new .jpg named by BitmapLoader.createFileName goes
        // in the output directory.
        outputPath = activity.getIntent().getStringExtra("INTENT_OUT_PATH");
        if (outputPath == null)
            outputPath = new File(BitmapLoader.getInstance().getOutputDir(), BitmapLoader.createFileName() + ".jpg").getAbsolutePath();

        // tints the effect grid's half/full switch
        menuBgColorId = R.color.default_main_editor_actionbar;
        // createSurfaceView is overridden below, so this builds a CameraGLSV before it is added.
        setUIListener(this);
        createSurfaceView();
        addSurfaceView();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the view
        // LinearLayout params without attaching it; it is added to the toolbar next.
        toolbarView = activity.getLayoutInflater().inflate(R.layout.toolbar_camera, new LinearLayout(activity), false);
        toolbar.addView(toolbarView);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new CameraGLSV(activity, this);
    }

    /**
     * Shows the flash button only when the open camera has a flash.
     */
    public void updateCameraButtons() {
        // getSupportedFlashModes may return null, and the parameter calls can throw
        // RuntimeException on a camera in a bad state. Only torch counts, because the flash button
        // toggles torch.
        Camera camera = mSurfaceView instanceof CameraGLSV ? ((CameraGLSV) mSurfaceView).getCamera() : null;
        boolean hasFlash = false;
        if (camera != null) {
            try {
                hasFlash = camera.getParameters().getSupportedFlashModes() != null
                        && camera.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // toolbarView exists here because the shown caller runs initToolbar first.
        toolbarView.findViewById(R.id.flash_mode_btn).setVisibility(hasFlash ? View.VISIBLE : View.GONE);
    }

    /**
     * Captures the preview; onImageReady saves it.
     */
    public void startTakePicture() {
        showBusyLayer();
        mSurfaceView.requestCapture();
    }

    @Override
    public void onImageReady(Bitmap bmp) {
        // Super runs before the null check, so it also sees a failed capture.
        super.onImageReady(bmp);
        if (bmp == null)
            return;
        try {
            // Both UI reactions below are posted with runOnUiThread, so they work whichever thread
            // delivers the image.
            BitmapLoader.getInstance().saveBitmap(bmp, outputPath, true);
        } catch (IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BitmapLoader.showToast(activity, activity.getString(R.string.str_error_save_photo));
                }
            });
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Another app asked for a photo, so the path goes back in INTENT_OUT_PATH and the
                // screen closes.
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(activity.getIntent().getAction())) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_OUT_PATH", outputPath);
                    activity.setResult(BaseCameraActivity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    goGallery();
                }
            }
        });
    }

    @Override
    public void onBtnClick(int id) {
        if (id == R.id.camera_capture_ib) {
            dismissViewModal();
            // Resets the grid type so no grid counts as open during the capture.
            curOpType = OP_TYPE_EMPTY;
            startTakePicture();
        } else if (id == R.id.camera_switch_btn) {
            // The camera is opened again with the new id when the surface is created again.
            PrefsManager.peekInstance().setCameraId((PrefsManager.peekInstance().getCameraId() + 1) % Math.max(1, Camera.getNumberOfCameras()));
            // Example of the wrap above: with 2 cameras, id 1 becomes 0. Math.max(1, …) keeps the
            // modulus non-zero when no camera is reported. The pause and resume pair recreates the
            // surface.
            mSurfaceView.onPause();
            mSurfaceView.onResume();
        } else if (id == R.id.camera_quit) {
            activity.finish();
        } else if (id == R.id.flash_mode_btn) {
            Camera camera = ((CameraGLSV) mSurfaceView).getCamera();
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                // Any mode other than torch, such as auto, becomes torch; torch becomes off.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
                        ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
        } else if (id == R.id.camera_r1_btn) {
            randomOperations();
        } else if (id == R.id.camera_effect_btn || id == R.id.camera_frame_btn) {
            final boolean isEffect = id == R.id.camera_effect_btn;
            AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The grid switch waits for the dismiss animation to end, so the new grid
                    // opens after the current modal has left.
                    curOps = isEffect ? effects : frames;
                    // indexOf gives −1 when the current effect or frame is not in the list.
                    curOpIndex = curOps.indexOf(isEffect ? curEffect : curFrame);
                    showOperationGrid(isEffect ? OP_TYPE_EFFECT : OP_TYPE_FRAME);
                }
            };
            dismissViewModal(aniAdapter);
        } else {
            super.onBtnClick(id);
        }
    }

    @Override
    public void onOperationClick(int position) {
        // Clicks past the end of the list are ignored.
        if (position < curOps.size()) {
            ImageSource op = curOps.get(position);
            curOpIndex = position;
            // Only the effect and frame grids change a current selection; other types just move
            // the index.
            switch (curOpType) {
                case OP_TYPE_EFFECT:
                    curEffect = op;
                    break;
                case OP_TYPE_FRAME:
                    curFrame = op;
                    break;
                default:
                    break;
            }
            if (gridAdapter != null)
                gridAdapter.notifyDataSetChanged();
            updateOperations();
        }
    }

    @Override
    public void onSurfaceCreatedEnds() {
        // The toolbar is built once, on the UI thread; the flash button follows the camera opened
        // with each new surface.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isUIInit) {
                    isUIInit = true;
                    initToolbar();
                }
                updateCameraButtons();
            }
        });
        // Runs on the calling thread, not inside the UI runnable.
        updateOperations();

        super.onSurfaceCreatedEnds();
    }

    @Override
    public boolean onBackPressed() {
        boolean dismissed = dismissViewModal();
        curOpType = OP_TYPE_EMPTY;
        Logger.log(TAG, "onBackPressed() dismissed:" + dismissed);
        // True only when there was no open modal to dismiss; a press that closes a panel returns
        // false.
        return !dismissed;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Re-read on every resume so changes made in the settings screen take effect.
        randomOpsSet = EditorAndCameraSettingsActivity.getRandomOpsValueSet(EditorAndCameraSettingsActivity.MODE_DEFAULT_CAMERA, activity);
        mSurfaceView.onResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // The surface view is paused with the activity and resumed in onActivityResume.
        mSurfaceView.onPause();
    }
}
