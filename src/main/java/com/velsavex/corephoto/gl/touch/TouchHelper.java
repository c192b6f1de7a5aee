package com.velsavex.corephoto.gl.touch;

import android.view.MotionEvent;

/**
 * Turns the touch events of a view into moves of the overlay under the first finger: one finger
 * pans it, two fingers also pinch (scale) and turn (rotate) it. The gesture is applied to the state
 * that the overlay had when it started, so rounding does not add up.
 */
public class TouchHelper<T> {

    /**
     * What the view does for the helper.
     */
    public interface OverlayTouchCallback<T> {

        void onTouchDown(T overlay, TouchPoint touchPoint);

        /**
         * Fills the state with the overlay's centre, scale and angle, and which of them may change.
         */
        void readPosAndScale(T overlay, ImagePanScale imagePanScale);

        boolean applyPosAndScale(T overlay, ImagePanScale imagePanScale, TouchPoint touchPoint);

        /**
         * The overlay under the point, or null.
         */
        T findOverlayAt(TouchPoint touchPoint);
    }

    /**
     * A touch in view pixels (top-left origin), and how many fingers the gesture has: 1 or 2.
     */
    public static class TouchPoint {
        private float x;
        private float y;
        private int touchMode;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getTouchMode() {
            return touchMode;
        }
    }

    /**
     * An overlay's centre (pixels from the view's centre), its uniform scale, its x and y scales and
     * its angle (radians), the flags of what a gesture may change, and the drag since the gesture
     * started (pixels).
     */
    public static class ImagePanScale {
        private float centerX, centerY, scale, scaleX, scaleY, angle, offsetX, offsetY;
        private boolean uniformScaleOn, xyScaleOn, rotateOn;

        public void set(float centerX, float centerY, boolean uniformScaleOn, float scale, boolean xyScaleOn,
                        float scaleX, float scaleY, boolean rotateOn, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.uniformScaleOn = uniformScaleOn;
            this.scale = scale;
            this.xyScaleOn = xyScaleOn;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotateOn = rotateOn;
            this.angle = angle;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }
    }

    private final OverlayTouchCallback<T> callback;
    private final TouchPoint touchPoint = new TouchPoint();
    private final ImagePanScale start = new ImagePanScale();
    private final ImagePanScale current = new ImagePanScale();
    private T overlay;
    // the fingers when the gesture (or its current finger count) started
    private float startX, startY, startDx, startDy;

    public TouchHelper(OverlayTouchCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * True while an overlay is being moved.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setTouchPoint(event, 1);
                overlay = callback.findOverlayAt(touchPoint);
                if (overlay != null) {
                    callback.onTouchDown(overlay, touchPoint);
                    restart(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (overlay != null) {
                    // the finger count changes: the gesture goes on from where the overlay is now
                    int fingers = event.getPointerCount() - (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 1 : 0);
                    setTouchPoint(event, Math.min(fingers, 2));
                    restart(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (overlay != null) {
                    move(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overlay != null) {
                    overlay = null;
                    return true;
                }
                break;
        }
        return overlay != null;
    }

    private void setTouchPoint(MotionEvent event, int touchMode) {
        touchPoint.touchMode = touchMode;
        touchPoint.x = event.getX(0);
        touchPoint.y = event.getY(0);
    }

    private void restart(MotionEvent event) {
        callback.readPosAndScale(overlay, start);
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] f = fingers(event, skip);
        startX = f[0];
        startY = f[1];
        startDx = f[2];
        startDy = f[3];
    }

    private void move(MotionEvent event) {
        float[] f = fingers(event, -1);
        current.set(start.centerX + f[0] - startX, start.centerY + f[1] - startY, start.uniformScaleOn, start.scale,
                start.xyScaleOn, start.scaleX, start.scaleY, start.rotateOn, start.angle);
        current.offsetX = f[0] - startX;
        current.offsetY = f[1] - startY;
        if (touchPoint.touchMode == 2) {
            float startDistance = (float) Math.hypot(startDx, startDy);
            float distance = (float) Math.hypot(f[2], f[3]);
            if (start.uniformScaleOn && startDistance > 0) {
                current.scale = start.scale * distance / startDistance;
            }
            if (start.xyScaleOn) {
                if (Math.abs(startDx) > 10) current.scaleX = start.scaleX * Math.abs(f[2] / startDx);
                if (Math.abs(startDy) > 10) current.scaleY = start.scaleY * Math.abs(f[3] / startDy);
            }
            if (start.rotateOn) {
                current.angle = start.angle + (float) (Math.atan2(f[3], f[2]) - Math.atan2(startDy, startDx));
            }
        }
        callback.applyPosAndScale(overlay, current, touchPoint);
    }

    /**
     * The point the gesture follows (the first finger, or the middle of the first two) and the
     * vector from the first to the second finger; the finger at index skip is left out.
     */
    private static float[] fingers(MotionEvent event, int skip) {
        float[] x = new float[2], y = new float[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != skip) {
                x[n] = event.getX(i);
                y[n++] = event.getY(i);
            }
        }
        if (n < 2) {
            return new float[]{x[0], y[0], 0, 0};
        }
        return new float[]{(x[0] + x[1]) / 2, (y[0] + y[1]) / 2, x[1] - x[0], y[1] - y[0]};
    }
}
