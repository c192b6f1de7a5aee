/*
 * Shows an external texture so it covers a viewport rectangle and can be panned and zoomed without
 * uncovering it. setDisplaySize fits the image once a viewport and image size exist. applyPosition
 * then clamps every move to the fit's offsets and minimum scale.
 */
package com.velsavex.corevideo.overlay.blur;

import android.graphics.RectF;

import com.velsavex.corevideo.overlay.face.ExternalTextureOverlay;

public class ViewportOverlay extends ExternalTextureOverlay {

    private RectF viewPort;

    private float viewWidth, viewHeight;

    private float anchorX, anchorY;

    private float minScale;

    private float maxOffsetX, maxOffsetY;

    public ViewportOverlay() {
        translateEnabled = true;
    }

    public void setViewPort(RectF viewPort) {
        this.viewPort = viewPort;
    }

    @Override
    public void setDisplaySize(float displayWidth, float displayHeight) {
        // Without a viewport or a positive image size the whole call is ignored, including storing
        // the display size.
        if (viewPort != null && getImageWidth() > 0 && getImageHeight() > 0) {
            setDisplayWidth(displayWidth);
            setDisplayHeight(displayHeight);
            updateLayout();

            fitToViewPort();
        }
    }

    private void fitToViewPort() {
        viewWidth = viewPort.width();
        viewHeight = viewPort.height();
        // Positions are relative to the display centre, so the viewport corner is shifted by half
        // the display size.
        float left = viewPort.left - getDisplayWidth() / 2;
        float top = viewPort.top - getDisplayHeight() / 2;

        float scaleX = viewWidth / getImageWidth();
        float scaleY = viewHeight / getImageHeight();
        // The larger ratio makes the image cover the viewport: a 200x200 image in a 400x300
        // viewport gets scale 2, giving 400x400.
        float iRatio = (scaleX > scaleY ? scaleX : scaleY);

        this.scaleX = iRatio;
        this.scaleY = iRatio;

        this.centerX = left + viewWidth / 2;
        this.centerY = top + viewHeight / 2;

        anchorX = centerX;
        anchorY = centerY;
        minScale = this.scaleX;

        firstLoad = false;

        applyTransform();

        // Half the overhang on each axis is how far the centre may move, which in that example is
        // 0 horizontally and 50 vertically.
        maxOffsetX = (getImageWidth() * this.scaleX - viewWidth) / 2;
        maxOffsetY = (getImageHeight() * this.scaleY - viewHeight) / 2;
    }

    // Keeps the viewport covered: the center stays within the allowed offsets and the scale never drops below the fitting scale
    @Override
    protected boolean applyPosition(float centerX, float centerY, float scaleX, float scaleY, float angle, int numOfTouchPoints) {
        if (centerX < anchorX - maxOffsetX) {
            centerX = anchorX - maxOffsetX;
        } else if (centerX > anchorX + maxOffsetX) {
            centerX = anchorX + maxOffsetX;
        }
        if (centerY < anchorY - maxOffsetY) {
            centerY = anchorY - maxOffsetY;
        } else if (centerY > anchorY + maxOffsetY) {
            centerY = anchorY + maxOffsetY;
        }

        // Only scaleX is checked, and when it is too small both axes go back to the fit scale.
        if (scaleX < minScale) {
            scaleX = scaleY = minScale;
        }
        // The clamp above used offsets from the previous scale. These are recomputed for the new
        // scale and apply from the next move.
        maxOffsetX = (getImageWidth() * scaleX - viewWidth) / 2;
        maxOffsetY = (getImageHeight() * scaleY - viewHeight) / 2;

        return super.applyPosition(centerX, centerY, scaleX, scaleY, angle, numOfTouchPoints);
    }

}
