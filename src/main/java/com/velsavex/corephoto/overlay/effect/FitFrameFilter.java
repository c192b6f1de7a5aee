/*
 * Shows one photo sized to cover the display, cropping the overflow, and lets the user pan and
 * zoom without showing the background. updateLayout sizes the image to cover the display. The
 * offset pair then holds how far the image may move each way. applyPosition clamps each new scale
 * and position against those limits before the inherited transform runs.
 */
package com.velsavex.corephoto.overlay.effect;

import android.content.Context;
import android.graphics.Color;

public class FitFrameFilter extends ZoomTransitionFilter {
    /**
     * Half of how far the scaled image overruns the display on each axis; the centre may move
     * between minus and plus this value.
     */
    private float offsetX2, offsetY2;
    private int curIndex;

    private int bgColor;

    public FitFrameFilter(Context context,
                          String imagePath, int textureId) {
        super(context, imagePath, textureId, 1);
        bgColor= Color.GRAY;
        rotateEnabled= false;

        originX= originY= 0;
        originScale= 1.0f;
    }

    @Override
    public void resetLayout() {
        super.resetLayout();
        animState= 0;
    }

    @Override
    public void setDisplaySize(float displayWidth, float displayHeight) {
        super.setDisplaySize(displayWidth, displayHeight);

        offsetX2 = (getImageWidth()*scaleX - getDisplayWidth()) / 2.0f;
        offsetY2 = (getImageHeight()*scaleX - getDisplayHeight()) / 2.0f;
    }

    public void fitToDisplay(int displayWidth, int displayHeight) {
        setDisplayWidth(displayWidth);
        setDisplayHeight(displayHeight);

        // updateLayout must run first because it replaces the image size that the offsets are
        // computed from.
        updateLayout();

        offsetX2 = (getImageWidth()*scaleX - getDisplayWidth()) / 2.0f;
        offsetY2 = (getImageHeight()*scaleX - getDisplayHeight()) / 2.0f;

        applyTransform();
    }

    @Override
    protected boolean applyPosition(float newX, float newY, float newSX, float newSY, float newAngle, int numOfPointers) {
        // A scale at or below originScale snaps both axes to it, so the user cannot zoom out past
        // the fitted size.
        if (newSX <= originScale) {
            newSX = newSY = originScale;
        }

        // keep the image covering the display by clamping the position
        offsetX2 = (getImageWidth()*newSX - getDisplayWidth()) / 2.0f;
        offsetY2 = (getImageHeight()*newSX - getDisplayHeight()) / 2.0f;

        // With a 2560x1920 image on a 1080x1920 display at scale 1, offsetX2 is 740, so x is held
        // in -740..740 and y at 0.
        if (newX < -offsetX2) {
            newX = -offsetX2;
        } else if (newX > offsetX2) {
            newX = offsetX2;
        }

        if (newY < -offsetY2) {
            newY = -offsetY2;
        } else if (newY > offsetY2) {
            newY = offsetY2;
        }

        return super.applyPosition(newX, newY, newSX, newSY, newAngle, numOfPointers);
    }

    @Override
    public void updateLayout(){
        float fWidth=0, fHeight=0;
        float imgWidth= getImageWidth();
        float imgHeight= getImageHeight();
        float displayWidth = getDisplayWidth();
        float displayHeight = getDisplayHeight();
        // Picks the axis that fits exactly so the other overruns. A 1080x1920 display and a
        // 4000x3000 image give 1920/1080 = 1.78 >= 0.75, so the height becomes 1920 and the width
        // 1920*4000/3000 = 2560.
        if (displayHeight >= displayWidth) {
            if (displayHeight / displayWidth >= imgHeight / imgWidth) {
                fHeight = displayHeight+ 0;
                fWidth = fHeight * imgWidth / imgHeight;
            } else {
                fWidth = displayWidth+ 0;
                fHeight = fWidth * imgHeight / imgWidth;
            }
        } else {
            if (displayWidth / displayHeight >= imgWidth / imgHeight) {
                fWidth = displayWidth+ 0;
                fHeight = fWidth * imgHeight / imgWidth;
            } else {
                fHeight = displayHeight + 0;
                fWidth = fHeight * imgWidth / imgHeight;
            }
        }

        // Sizes relative to the display; the example gives widthRatio 2.37 and heightRatio 1.
        widthRatio = fWidth / displayWidth;
        heightRatio = fHeight / displayHeight;

        setImageWidth(fWidth);
        setImageHeight(fHeight);
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
