package com.velsavex.corephoto.share;

import android.hardware.Camera;

import java.util.List;

/**
 * Opening, sizing and releasing the device camera.
 */
public class CameraHelper {

    /**
     * Null when the camera can't be opened, for example when another app holds it.
     */
    public static Camera openCamera(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The preview size whose shape is closest to width by height, and among those the one whose
     * height is closest.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || height == 0) {
            return null;
        }
        double targetRatio = (double) width / height;
        Camera.Size optimalSize = null;
        double minRatioDiff = Double.MAX_VALUE;
        int minHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
            int heightDiff = Math.abs(size.height - height);
            if (ratioDiff < minRatioDiff - 0.01 || (Math.abs(ratioDiff - minRatioDiff) <= 0.01 && heightDiff < minHeightDiff)) {
                optimalSize = size;
                minRatioDiff = ratioDiff;
                minHeightDiff = heightDiff;
            }
        }
        return optimalSize;
    }

    public static void releaseCamera(Camera camera) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
    }
}
