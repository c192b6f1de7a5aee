/*
 * Keeps the on-screen placement of one image drawn as a GL quad. Display and image sizes feed
 * updateLayout, which either scales the image into display pixels (widthRatio, heightRatio) or, in
 * fill mode, computes the fill factors and offsets sent to the shader. applyPosition snaps and
 * checks a center, scale and angle, stores them and records the hit-test bounds, and updateMatrix
 * turns the stored state into the MVP matrix that subclasses draw with. Positions are pixels with
 * the origin at the display center. Layout yields only unit ratios until both a positive display
 * size and an image size are set.
 */
package com.velsavex.corephoto.overlay.gl;

import android.opengl.Matrix;

import com.velsavex.corephoto.gl.touch.TouchHelper.ImagePanScale;

public abstract class BaseOverlay {
    /**
     * user define
     */
    private String imagePath;
    /**
     * Only stored here; ShaderOverlay.loadImage reads it to choose how the bitmap is fetched.
     */
    private int imageSource;
    /**
     * Selects the layout in updateLayout: 0 fits or fills, 1 uses the rotated fit or fill
     * variants, and any other value stretches.
     */
    protected int drawMode;

    /**
     * state
     */
    protected float centerX, centerY, angle;        // image's center x,y on screen and rotation angle
    /**
     * Rewritten by every accepted applyPosition call and read by containsPoint; they are all zero
     * until the first such call.
     */
    protected float boundLeft, boundTop, boundRight, boundBottom;
    /**
     * Rebuilt by updateMatrix on each draw; rotationMatrix is scratch space for its rotation step.
     */
    protected float mvpMatrix[] = new float[16];
    private float[] rotationMatrix = new float[16];
    /**
     * Size in display pixels: loadImage sets the bitmap size, then fitWithinBounds,
     * fitWithinBoundsRotated and rotate90 overwrite it. Snapping and bounds multiply it by the
     * scale.
     */
    private float imageWidth, imageHeight;

    private float displayWidth, displayHeight;

    /**
     * Bitmap size as loaded; rotate90 derives the rotated size from it, so repeated rotations
     * don't compound the fit scaling.
     */
    private float imageOrgWidth, imageOrgHeight;

    /**
     * Share of the display each axis of the quad spans at scale 1; the quad runs from -1 to 1, so
     * 1 means full width or height.
     */
    protected float widthRatio, heightRatio;

    protected float scaleX, scaleY;
    /**
     * While true, the next applyTransform recenters at the origin with scale 1 and angle 0, then
     * clears the flag.
     */
    protected boolean firstLoad;

    /**
     * 1 keeps screen y pointing down; setOrientation may give another factor, which multiplies the
     * y translation and the rotation term in updateMatrix.
     */
    private int orientation = 1;

    /**
     * All transform stages and snapping start enabled, with identity fill, flip, rotation and
     * alpha; fillMode is left false, so layout fits rather than fills until a subclass sets it.
     */
    public BaseOverlay(String imagePath, int imageSource, int drawMode) {
        this.imagePath = imagePath;
        this.imageSource = imageSource;
        this.drawMode = drawMode;
        translateEnabled = true;
        rotateEnabled = true;
        scaleEnabled = true;
        snapEnabled = true;
        offsetY = 0;
        offsetX = 0;
        fillHeight = 1;
        fillWidth = 1;
        flipH = 0;
        flipV = 0;
        rotation = 0;
        alpha = 1;
        heightRatio = 1;
        widthRatio = 1;
        scaleY = 1;
        scaleX = 1;
        firstLoad = true;
    }

    /**
     * Does nothing here; ShaderOverlay loads and frees the GL texture in these hooks.
     */
    public void loadImage(int requiredWidth, int requiredHeight) {
    }

    public void unload2() {
    }

    public abstract void draw();

    /**
     * Non-positive sizes are ignored so layout never divides by zero; layout runs before
     * applyTransform so the bounds it records use the new ratios.
     */
    public void setDisplaySize(float width, float height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        displayWidth = width;
        displayHeight = height;
        updateLayout();
        applyTransform();
    }

    /**
     * update width/height ratio according to image's size and screen size.
     * In fill mode the fill size and offsets are updated instead.
     */
    protected void updateLayout() {
        // Without both sizes the ratios fall back to 1, so the quad spans the whole display.
        if (imageWidth == 0 || imageHeight == 0 || displayHeight == 0 || displayWidth == 0) {
            widthRatio = heightRatio = 1;
            return;
        }
        // Fill mode leaves imageWidth, imageHeight and the ratios unchanged and sets only the fill
        // factors and offsets.
        if (drawMode == 0) {
            if (fillMode) {
                fillBounds();
            } else {
                fitWithinBounds();
            }
        } else if (drawMode == 1) {
            if (fillMode) {
                fillBoundsRotated();
            } else {
                fitWithinBoundsRotated();
            }
        } else {
            stretchToFit();
        }
    }

    /**
     * Contain fit, e.g. display 1080x1920 and image 1000x500: 1920/1080 ≈ 1.78 ≥ 0.5, so width
     * 1080 and height 540, giving widthRatio 1 and heightRatio 0.28125. Aspect ratio is kept, so
     * calling it again on the stored size gives the same result.
     */
    private void fitWithinBounds() {
        float newImgWidth, newImgHeight;
        if (displayHeight >= displayWidth) {
            if ((displayHeight / displayWidth) >= (imageHeight / imageWidth)) {
                newImgWidth = displayWidth;
                newImgHeight = imageHeight * newImgWidth / imageWidth;
            } else {
                newImgHeight = displayHeight;
                newImgWidth = imageWidth * newImgHeight / imageHeight;
            }
        } else {
            if ((displayWidth / displayHeight) >= (imageWidth / imageHeight)) {
                newImgHeight = displayHeight;
                newImgWidth = imageWidth * newImgHeight / imageHeight;
            } else {
                newImgWidth = displayWidth;
                newImgHeight = imageHeight * newImgWidth / imageWidth;
            }
        }
        widthRatio = newImgWidth / displayWidth;
        heightRatio = newImgHeight / displayHeight;
        imageWidth = newImgWidth;
        imageHeight = newImgHeight;
    }


    /**
     * Cover fit: the opposite side is matched, so the image fills the display and overflows the
     * other axis. Same 1080x1920 display and 1000x500 image: height 1920, width 3840, widthRatio ≈
     * 3.556, heightRatio 1.
     */
    private void fitWithinBoundsRotated() {
        float newImgWidth, newImgHeight;
        if (displayHeight >= displayWidth) {
            if ((displayHeight / displayWidth) >= (imageHeight / imageWidth)) {
                newImgHeight = displayHeight;
                newImgWidth = imageWidth * newImgHeight / imageHeight;
            } else {
                newImgWidth = displayWidth;
                newImgHeight = imageHeight * newImgWidth / imageWidth;
            }
        } else {
            if ((displayWidth / displayHeight) >= (imageWidth / imageHeight)) {
                newImgWidth = displayWidth;
                newImgHeight = imageHeight * newImgWidth / imageWidth;
            } else {
                newImgHeight = displayHeight;
                newImgWidth = imageWidth * newImgHeight / imageHeight;
            }
        }
        widthRatio = newImgWidth / displayWidth;
        heightRatio = newImgHeight / displayHeight;
        imageWidth = newImgWidth;
        imageHeight = newImgHeight;
    }


    //fill mode
    protected float fillWidth, fillHeight;
    protected float offsetX, offsetY;
    protected float flipH, flipV;
    protected float rotation;
    protected float alpha;
    protected boolean  translateEnabled, rotateEnabled, scaleEnabled, snapEnabled;
    protected boolean fillMode;

    /**
     * Sizes the image as fitWithinBounds does, then stores display size over fitted size per axis;
     * each offset (1-f)/2 centers its range on 0.5. Example, 1080x1920 display and 1000x500 image:
     * fitted 1080x540, fillWidth 1, fillHeight ≈ 3.556, offsetX 0, offsetY ≈ -1.278.
     */
    private void fillBounds() {
        float newImgWidth, newImgHeight;
        if (displayHeight >= displayWidth) {
            if ((displayHeight / displayWidth) >= (imageHeight / imageWidth)) {
                newImgWidth = displayWidth;
                newImgHeight = imageHeight * newImgWidth / imageWidth;
            } else {
                newImgHeight = displayHeight;
                newImgWidth = imageWidth * newImgHeight / imageHeight;
            }
        } else {
            if ((displayWidth / displayHeight) >= (imageWidth / imageHeight)) {
                newImgHeight = displayHeight;
                newImgWidth = imageWidth * newImgHeight / imageHeight;
            } else {
                newImgWidth = displayWidth;
                newImgHeight = imageHeight * newImgWidth / imageWidth;
            }
        }
        fillWidth = displayWidth / newImgWidth;
        fillHeight = displayHeight / newImgHeight;
        // width
        offsetX = (1-fillWidth)/2;
        offsetY = (1-fillHeight)/2;

    }

    /**
     * Uses the cover size from fitWithinBoundsRotated: the same example gives 3840x1920, so
     * fillWidth 0.28125, fillHeight 1, offsetX ≈ 0.359 and offsetY 0.
     */
    private void fillBoundsRotated() {
        float newImgWidth, newImgHeight;
        if (displayHeight >= displayWidth) {
            if ((displayHeight / displayWidth) >= (imageHeight / imageWidth)) {
                newImgHeight = displayHeight;
                newImgWidth = imageWidth * newImgHeight / imageHeight;
            } else {
                newImgWidth = displayWidth;
                newImgHeight = imageHeight * newImgWidth / imageWidth;
            }
        } else {
            if ((displayWidth / displayHeight) >= (imageWidth / imageHeight)) {
                newImgWidth = displayWidth;
                newImgHeight = imageHeight * newImgWidth / imageWidth;
            } else {
                newImgHeight = displayHeight;
                newImgWidth = imageWidth * newImgHeight / imageHeight;
            }
        }
        fillWidth = displayWidth / newImgWidth;
        fillHeight = displayHeight / newImgHeight;
        // width
        offsetX = (1-fillWidth)/2;
        offsetY = (1-fillHeight)/2;

    }

    /**
     * Uses the current image size unchanged, so each axis scales on its own and aspect ratio is
     * not kept; e.g. 1080x540 on 1080x1920 gives 1 and 0.28125.
     */
    protected void stretchToFit() {
        widthRatio = imageWidth / displayWidth;
        heightRatio = imageHeight / displayHeight;
    }

    /**
     * Forces the next applyTransform down its recentering branch.
     */
    public void resetLayout() {
        firstLoad = true;
        applyTransform();
    }

    /**
     * Builds translate × rotate × scale, so the quad is scaled, then rotated about its own center,
     * then moved. The pixel center maps to clip space: centerX 270 on a 1080-wide display gives
     * 0.5. With orientation 1, y is negated because screen y grows downward. Each stage is skipped
     * when it is disabled.
     */
    protected final void updateMatrix() {
        Matrix.setIdentityM(mvpMatrix, 0);
        if (translateEnabled) {
            Matrix.translateM(mvpMatrix, 0, 2.0f * centerX / displayWidth, -(orientation * 2) * centerY / displayHeight, 0.0f);
        }
        if (rotateEnabled) {
            // With orientation 1 the degrees term is just the angle; with -1 it becomes 180 minus
            // it. Rotating about -z turns positive angles clockwise on screen.
            Matrix.setRotateM(rotationMatrix, 0
                    , (float) ((1 - orientation) * 90 + orientation * (angle * 180.0f / Math.PI))
                    , 0f, 0f, -1.0f);
            // multiplyMM's result array may not alias an input, so the current matrix is copied
            // first.
            float mTempMatrix[] = mvpMatrix.clone();
            Matrix.multiplyMM(mvpMatrix, 0, mTempMatrix, 0, rotationMatrix, 0);
        }
        if (scaleEnabled) {
            // Combines the user scale with the layout ratio, so scale 1 shows the fitted size.
            Matrix.scaleM(mvpMatrix, 0, scaleX * widthRatio, scaleY * heightRatio, 1.0f);
        }
    }

    /**
     * Replays the stored state, or the reset state, through applyPosition with zero touch points.
     * That count stores both center and scale and refreshes bounds, and it skips the angle snap,
     * so the angle is kept.
     */
    protected final void applyTransform() {
        float cY, cX, sX, sY;
        if (firstLoad) {
            cX = cY = 0;
            sX = sY = 1;
            firstLoad = false;
            angle = 0;
        } else {
            cX = centerX;
            cY = centerY;
            sX = scaleX;
            sY = scaleY;
        }
        applyPosition(cX, cY, sX, sY, angle, 0);
    }

    /**
     * handle touch event
     *
     * @param newImgPosAndScale : parameters sent from View class
     * @param mUIMode           : editing mode flags; when bit 2 is set, separate x/y scales are used
     * @param numOfTouchPoints  : number of touch points of the gesture
     * @return {@code true} if the new position was applied
     */
    public boolean applyTouch(ImagePanScale newImgPosAndScale, int mUIMode, int numOfTouchPoints) {
        // Bit 2 of mUIMode chooses independent x and y scales; otherwise the uniform scale is used
        // for both axes.
        return applyPosition(
                newImgPosAndScale.getCenterX(),
                newImgPosAndScale.getCenterY(),
                (mUIMode & 2) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
                (mUIMode & 2) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
                newImgPosAndScale.getAngle(),
                numOfTouchPoints
        );
    }


    /**
     * Edges within 20 px of a display edge are moved onto it, using the incoming scale, before any
     * two-finger scale snap. E.g. display width 1080, image width 1080, sX 0.5 and x -255 put the
     * left edge at -525, 15 px from -540, so x becomes -270.
     */
    protected boolean applyPosition(float x, float y, float sX, float sY, float ag, int numOfTouchPoints) {
        if (snapEnabled) {
            float l = x - imageWidth * sX / 2;
            float r = x + imageWidth * sX / 2;
            float t = y - imageHeight * sY / 2;
            float b = y + imageHeight * sY / 2;
            if (Math.abs(displayWidth / 2 + l) < 20) {
                x = -displayWidth / 2 + imageWidth * sX / 2;
            } else if (Math.abs(r - displayWidth / 2) < 20) {
                x = displayWidth / 2 - imageWidth * sX / 2;
            }
            if (Math.abs(displayHeight / 2 + t) < 20) {
                y = -displayHeight / 2 + imageHeight * sY / 2;
            } else if (Math.abs(b - displayHeight / 2) < 20) {
                y = displayHeight / 2 - imageHeight * sY / 2;
            }
            // Two fingers only: a width within 30 px of the display width sets a uniform scale
            // that fits it exactly, else likewise for height. The angle is stored here and nowhere
            // else in this method. ag % (π/2) keeps ag's sign, so only angles just past a multiple
            // snap: 1.6 leaves ≈ 0.029 and becomes π/2, while 1.55 stays as it is.
            if (numOfTouchPoints == 2 && rotateEnabled) {
                float w = imageWidth * sX;
                float h = imageHeight * sY;
                if (Math.abs(w - displayWidth) < 30) {
                    sX = sY = displayWidth / imageWidth;
                } else if (Math.abs(h - displayHeight) < 30) {
                    sX = sY = displayHeight / imageHeight;
                }
                // snap the angle to a multiple of 90 degrees when close to it
                angle = Math.abs(ag % (Math.PI / 2)) <= 0.08
                        ? (float) ((int) (ag / (Math.PI / 2)) * Math.PI / 2) : ag;
            }
        }

        // Half sizes use the possibly snapped scale; the bounds built from them decide acceptance.
        float imgHalfWidth = imageWidth / 2 * sX;
        float imgHalfHeight = imageHeight / 2 * sY;
        float newBoundLeft = x - imgHalfWidth;
        float newBoundTop = y - imgHalfHeight;
        float newBoundRight = x + imgHalfWidth;
        float newBoundBottom = y + imgHalfHeight;
        // The move is rejected, storing nothing, when the image would keep less than 80 px inside
        // the display on some side; e.g. on a 1080-wide display the left edge may not pass 460.
        if ((newBoundLeft > displayWidth / 2 - 80) ||
                (newBoundRight < -displayWidth / 2 + 80) ||
                (newBoundTop > displayHeight / 2 - 80) ||
                (newBoundBottom < -displayHeight / 2 + 80)) {
            return false;
        }
        // One finger only pans, two only scale, and any other count (0 from applyTransform) sets
        // both.
        if (numOfTouchPoints == 1) {
            centerX = x;
            centerY = y;
        } else if (numOfTouchPoints == 2) {
            scaleX = sX;
            scaleY = sY;
        } else {
            centerX = x;
            centerY = y;
            scaleX = sX;
            scaleY = sY;
        }
        // Bounds use the stored center, so with two fingers they keep the old center and take the
        // new scale.
        boundLeft = centerX - imgHalfWidth;
        boundTop = centerY - imgHalfHeight;
        boundRight = centerX + imgHalfWidth;
        boundBottom = centerY + imgHalfHeight;
        return true;
    }

    /**
     * check if p(a,b) is in the image area
     *
     * @param a : screen x
     * @param b : screen y
     * @return {@code true} if the point is in the image area, {@code false} otherwise
     */
    public boolean containsPoint(float a, float b) {
        // Edges count as inside; a and b must use the same center-origin pixels as the bounds.
        if (a >= boundLeft && a <= boundRight && b >= boundTop && b <= boundBottom) {
            return true;
        } else {
            return false;
        }
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * Layout is not rerun here; the mode takes effect on the next setDisplaySize or rotate90.
     */
    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    /**
     * transpose the image vertical
     */
    protected void setOrientation(int translateParam) {
        // Takes effect on the next updateMatrix call.
        this.orientation = translateParam;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getImageSource() {
        return imageSource;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    /**
     * Layout is not recomputed here; the next setDisplaySize or rotate90 uses the new size.
     */
    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public float getImageOrgWidth() {
        return imageOrgWidth;
    }

    public void setImageOrgWidth(float imageOrgWidth) {
        this.imageOrgWidth = imageOrgWidth;
    }

    public float getImageOrgHeight() {
        return imageOrgHeight;
    }

    public void setImageOrgHeight(float imageOrgHeight) {
        this.imageOrgHeight = imageOrgHeight;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        // Ignored while rotation is disabled, so the angle stays at the 0 set by
        // setRotateEnabled(false).
        if (rotateEnabled) {
            this.angle = angle;
        }
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    /**
     * Overwritten by the next fit or stretch layout.
     */
    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setRotateEnabled(boolean enableRotate) {
        rotateEnabled = enableRotate;
        if (!rotateEnabled) {
            angle = 0;
        }
    }

    public void setOffsetX(float sX) {
        // The fill values go straight to shader uniforms; in fill mode updateLayout overwrites
        // them.
        this.offsetX = sX;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(float sY) {
        this.offsetY = sY;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setFillWidth(float fW) {
        this.fillWidth = fW;
    }

    public float getFillWidth() {
        return fillWidth;
    }

    public void setFillHeight(float fH) {
        this.fillHeight = fH;
    }

    public float getFillHeight() {
        return fillHeight;
    }

    public float getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(float displayWidth) {
        // Skips setDisplaySize, so no layout or transform runs and zero is accepted.
        this.displayWidth = displayWidth;
    }

    public float getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(float displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setAlpha(float newAlpha) {
        this.alpha = newAlpha;
    }
    public float getAlpha() {
        return this.alpha;
    }

    public void toggleFlipH() {
        // Flags stay 0 or 1 so they can go straight into float uniforms.
        flipH = flipH == 1 ? 0 : 1;
    }

    public void toggleFlipV() {
        flipV = flipV == 1 ? 0 : 1;
    }

    public void rotate90() {
        // Rotation stays in [0, 2π). Recentering comes first; the image size then becomes the
        // bounding box of the rotated bitmap, so a 1000x500 original at π/2 gives 500x1000 (cos
        // π/2 is tiny, not zero, in doubles). updateLayout refits that box, and the second
        // applyTransform refreshes bounds for the new size, keeping the center and scale from the
        // reset.
        rotation += Math.PI / 2;
        rotation %= 2*Math.PI;
        resetLayout();
        imageWidth = (float) (Math.abs(getImageOrgWidth() * Math.cos(rotation)) + Math.abs(getImageOrgHeight() * Math.sin(rotation)));
        imageHeight = (float) (Math.abs(getImageOrgWidth() * Math.sin(rotation)) + Math.abs(getImageOrgHeight() * Math.cos(rotation)));
        updateLayout();
        applyTransform();
    }
}
