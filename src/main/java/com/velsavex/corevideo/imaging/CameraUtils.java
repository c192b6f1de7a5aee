package com.velsavex.corevideo.imaging;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;
import com.velsavex.corephoto.share.CameraHelper;

import java.util.List;

/**
 * Picks the camera's preview size, picture size, frame rate range and rotation for a view.
 */
public class CameraUtils {

    /**
     * A preview size and a picture size of the same shape; the picture size may be null.
     */
    public static class SizePair {
        private Size previewSize;
        private Size pictureSize;

        public SizePair(Size previewSize, Size pictureSize) {
            this.previewSize = previewSize;
            this.pictureSize = pictureSize;
        }

        public Size getPreviewSize() {
            return previewSize;
        }

        public Size getPictureSize() {
            return pictureSize;
        }
    }

    /**
     * The preview size closest in shape to the view, and among those the one whose short side is
     * closest to the view width. Null if the camera gives no sizes.
     */
    public static SizePair findPreviewSize(Camera camera, int viewW, int viewH) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (previewSizes == null || previewSizes.isEmpty() || viewW == 0) {
            return null;
        }
        // sizes are landscape, so the view's height is matched with their width
        Camera.Size best = CameraHelper.getOptimalPreviewSize(previewSizes, viewH, viewW);

        // the largest picture size of the preview's shape
        Size pictureSize = null;
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        if (pictureSizes != null) {
            float previewRatio = (float) best.width / best.height;
            for (Camera.Size size : pictureSizes) {
                if (Math.abs((float) size.width / size.height - previewRatio) < 0.01f
                        && (pictureSize == null || size.width > pictureSize.getWidth())) {
                    pictureSize = new Size(size.width, size.height);
                }
            }
        }
        return new SizePair(new Size(best.width, best.height), pictureSize);
    }

    /**
     * The supported range whose bounds are closest to fps, as {min, max} in frames per 1000 s.
     * Null if the camera gives no ranges.
     */
    public static int[] findFpsRange(Camera camera, float fps) {
        int target = (int) (fps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        List<int[]> ranges = camera.getParameters().getSupportedPreviewFpsRange();
        if (ranges == null) {
            return null;
        }
        for (int[] range : ranges) {
            int diff = Math.abs(target - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(target - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Degrees the camera image must turn to stand upright on the display: the sensor orientation
     * less the display rotation, added for the front camera since its image is mirrored.
     */
    public static int getRotation(Context context, int cameraId) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
