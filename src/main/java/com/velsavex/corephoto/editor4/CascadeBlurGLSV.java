/*
 * Renders a set of overlays, one into each offscreen framebuffer texture, and lets touches either
 * move an overlay or adjust one of several lens-blur handles. baseOverlays, filled outside this
 * class, supplies the overlays. The overlayDrawn flags cache each framebuffer, so an overlay is
 * redrawn only when its flag is cleared or while it is being moved. Touch handling works in three
 * steps: pickFromOverlay chooses a target from the touch point, applyTransform turns a rotation
 * into a blur amount or a drag into a new handle point, and startAnimations briefly pulses the
 * chosen target's alpha. movingId and adjustingId hold the selection, with -1 meaning none.
 */
package com.velsavex.corephoto.editor4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.media.effect.Effect;
import android.opengl.GLES20;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.render.blur.LensBlurFilter;
import com.velsavex.corephoto.render.blur.TiltShiftFilter;
import com.velsavex.corephoto.gl.touch.TouchHelper;
import com.velsavex.corephoto.gl.util.GlUtils;

import java.nio.IntBuffer;

public abstract class CascadeBlurGLSV extends EditorGLSurfaceView {
    private ValueAnimator animator;
    /**
     * Holds one framebuffer name per entry of textureIds. It is null until onSizeChanged first
     * allocates it, and initRenderer sets it back to null for each new context.
     */
    protected IntBuffer framebufferIds;
    /**
     * Must be allocated before onSizeChanged, because its length sets how many framebuffers and
     * textures are made.
     */
    protected int[] textureIds;

    /**
     * Number of leading overlays drawn each frame; a value of 3 or 4 also shrinks the
     * framebuffers.
     */
    protected int visibleCount;
    protected int fboWidth, fboHeight;

    /**
     * Must be allocated before initRenderer. A length of 1, 2 or 3 selects the branch used in
     * selectByTouch.
     */
    protected LensBlurFilter[] blurHandles;
    private BaseOverlay blurOverlay;
    private float startRotation;
    private float startPtX, startPtY;
    /**
     * startRotation set to -1 marks that no rotation baseline has been taken yet for the current
     * gesture.
     */
    private float startBlurV;

    // selector
    protected int movingId;
    /**
     * At most one of movingId and adjustingId is set at a time; each setter clears the other to
     * -1.
     */
    protected int adjustingId;
    /**
     * A true flag means the overlay's framebuffer is current, so drawOverlay skips it.
     */
    protected boolean[] overlayDrawn;
    protected int cascadeCount;

    public int getCascadeCount() {
        return cascadeCount;
    }

    protected CascadeBlurGLSV() {
        super(null, null);
    }

    @Override
    public void applyEffect2() {
        // Every entry of baseOverlays must be a TiltShiftFilter, or the cast throws. The flags are
        // reset so every framebuffer is redrawn.
        for (BaseOverlay overlay: baseOverlays) {
            TiltShiftFilter tiltShiftFilter = (TiltShiftFilter) overlay;
            tiltShiftFilter.swapTextures();
        }

        resetDrawnFlags();
        requestRender();
    }

    @Override
    public void cancelEffect2() {
        for (BaseOverlay overlay: baseOverlays) {
            TiltShiftFilter tiltShiftFilter = (TiltShiftFilter) overlay;
            tiltShiftFilter.clearSwapped();
        }

        resetDrawnFlags();
        requestRender();
    }

    @Override
    public void reloadCurrentOverlay() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Reloads every overlay on the GL thread at the current view size, then
                // invalidates all cached framebuffers.
                for (BaseOverlay overlay: baseOverlays) {
                    overlay.unload2();
                    overlay.loadImage((int) viewWidth, (int) viewHeight);
                }
                resetDrawnFlags();
                requestRender();
            }
        });
    }

    @Override
    public void setEffect(Effect effect) {
        // Runs on the caller's thread and swaps textures at once. Unlike setEffectAsync, it
        // neither resets the drawn flags nor requests a render.
        for (BaseOverlay overlay: baseOverlays) {
            TiltShiftFilter tiltShiftFilter = (TiltShiftFilter) overlay;
            tiltShiftFilter.applyEffect(effect);
            tiltShiftFilter.swapTextures();
        }
    }

    @Override
    public void setEffectAsync(final Effect effect) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    // Applies the effect without swapping textures. An exception is printed and
                    // leaves the overlays after the failing one unchanged.
                    for (BaseOverlay overlay: baseOverlays) {
                        TiltShiftFilter tiltShiftFilter = (TiltShiftFilter) overlay;
                        tiltShiftFilter.applyEffect(effect);
                    }

                    resetDrawnFlags();
                    requestRender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    protected void drawOverlay(BaseOverlay overlay, int fboId, int idx) {
        // The moving overlay is redrawn on every frame so a drag shows up; the others are redrawn
        // only after their flag is cleared.
        if (movingId == idx || !overlayDrawn[idx]) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);

            int borderColor = ((TiltShiftFilter)overlay).getBgColor();
            // The low byte is red, the next is green and the third is blue. Dividing by 255 maps
            // 255 to 1.0.
            float bgR = borderColor & 0xFF;
            float bgG = (borderColor >> 8) & 0xFF;
            float bgB = (borderColor >> 16) & 0xFF;
            bgR /= 255f;
            bgG /= 255f;
            bgB /= 255f;

            // Fills the framebuffer with the opaque border colour before the overlay draws over
            // it.
            GLES20.glClearColor(bgR, bgG, bgB, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            overlay.draw();
            overlayDrawn[idx] = true;
        }
    }

    @Override
    public void setOperation(ImageSource... ops) {
        // ignore
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();

        // Names from an earlier size are deleted first. After initRenderer has set the buffer to
        // null, a fresh buffer is allocated instead.
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(textureIds.length, framebufferIds);
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        } else {
            framebufferIds = IntBuffer.allocate(textureIds.length);
        }
        GLES20.glGenFramebuffers(textureIds.length, framebufferIds);

        float fboScale = 1f;
        // With 4 visible overlays on a 1080x1920 view, each framebuffer is 810x1440.
        if (visibleCount == 3) {
            fboScale = 0.8f;
        } else if (visibleCount == 4) {
            fboScale = 0.75f;
        }

        fboWidth = (int) (viewWidth * fboScale);
        fboHeight = (int) (viewHeight * fboScale);
        for (int i = 0; i < textureIds.length; i++) {
            textureIds[i] = GlUtils.createFramebufferTexture(fboWidth, fboHeight, framebufferIds.get(i));
        }

        resetDrawnFlags();
    }

    @Override
    protected void drawContent() {
        GLES20.glViewport(0, 0, fboWidth, fboHeight);

        // Overlay i always draws into framebuffer i, and only the first visibleCount overlays are
        // drawn.
        for (int i = 0; i < visibleCount; i++) {
            drawOverlay(baseOverlays.get(i), framebufferIds.get(i), i);
        }
    }

    @Override
    protected void initRenderer() {
        // Missing handles are created, and every program is reloaded because the previous context
        // is gone.
        for (int i = 0; i < blurHandles.length; i++) {
            if (blurHandles[i] == null) {
                blurHandles[i] = new LensBlurFilter("", -1, -1, -1);
            }
            blurHandles[i].reloadProgram();
        }
        // The old framebuffers died with the old context; onSizeChanged must not delete their names.
        framebufferIds = null;

        super.initRenderer();
    }

    // begin overlay selector

    public void resetDrawnFlags() {
        for (int i = 0; i < overlayDrawn.length; i++) {
            overlayDrawn[i] = false;
        }
    }

    public void setMovingId(int id) {
        // Selecting an overlay to move clears any handle being adjusted. No animation starts from
        // here.
        adjustingId = -1;
        movingId = id;
        requestRender();
    }

    public int getMovingId() {
        return movingId;
    }

    public void setAdjustingId(int id) {
        movingId = -1;
        adjustingId = id;
        startAnimations();
        requestRender();
    }
    public void startAnimations() {
        // A running pulse is cancelled so that only one animator drives alpha at a time.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        if (movingId != -1) {
            // Alpha goes 1 to 0.3 and back to 1 over 300 ms. The id is bounds-checked on every
            // update because the selection may change while the animation runs.
            animator = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (movingId >= 0 && movingId < baseOverlays.size()) {
                        baseOverlays.get(movingId).setAlpha(value);
                        requestRender();
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (movingId >= 0 && movingId < baseOverlays.size()) {
                        baseOverlays.get(movingId).setAlpha(1.0f);
                    }
                }
            });
            animator.start();
        } else {
            // With no overlay moving, every overlay's alpha is restored to 1.
            for (BaseOverlay overlay: baseOverlays) {
                overlay.setAlpha(1.0f);
            }
        }

        if (adjustingId != -1) {
            // All handles return to full alpha before the adjusted handle starts pulsing.
            for (LensBlurFilter overlay: blurHandles) {
                overlay.setAlpha(1.0f);
            }

            animator = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (adjustingId >= 0 && adjustingId < blurHandles.length) {
                        blurHandles[adjustingId].setAlpha(value);
                        requestRender();
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (adjustingId >= 0 && adjustingId < blurHandles.length) {
                        blurHandles[adjustingId].setAlpha(1.0f);
                    }
                }
            });

            animator.start();

        } else {
            for (LensBlurFilter overlay: blurHandles) {
                overlay.setAlpha(1.0f);
            }
        }

        // The alpha changes affect the drawing, so every cached framebuffer is invalidated.
        resetDrawnFlags();
    }

    @Override
    protected BaseOverlay pickFromOverlay(BaseOverlay ol, TouchHelper.TouchPoint tp) {
        // A target already chosen is returned unchanged.
        if (ol == null) {
            if (adjustingId != -1) {
                ol = blurOverlay;

                // Start values are recorded so later transforms are measured from the touch-down
                // state.
                startRotation = -1;
                startPtX = blurHandles[adjustingId].getPtX();
                startPtY = blurHandles[adjustingId].getPtY();
            } else {
                selectByTouch(tp);

                // If the touch lands on a handle while none is being adjusted, overlay 0 is
                // selected for moving instead.
                if (adjustingId != -1) {
                    adjustingId = -1;
                    movingId = 0;
                }

                if (movingId >= 0 && movingId < baseOverlays.size()) {
                    ol = baseOverlays.get(movingId);
                }
            }
        }
        return ol;
    }

    private void selectByTouch(TouchHelper.TouchPoint tp) {
        if (blurHandles.length == 1) {
            // Touch coordinates are normalised to 0-1 over the view. A result of 2 means the
            // handle itself was hit; any other result is an overlay index. Handle counts other
            // than 1 to 3 leave the ids unchanged.
            int id1 = blurHandles[0].computeBlend(tp.getX() / viewWidth, tp.getY() / viewHeight);
            if (id1 == 2) {
                movingId = -1;
                adjustingId = 0;
            } else {
                movingId = id1;
                adjustingId = -1;
            }
        } else if (blurHandles.length == 2) {
            // On a 1080x1920 view, a touch at (540, 480) tests handle 1 at (0.5, 0.25); if needed,
            // handle 0 is then tested at (0.5, 0.75) with y flipped.
            int id2 = blurHandles[1].computeBlend(tp.getX() / viewWidth, tp.getY() / viewHeight);

            if (id2 == 2) {
                movingId = -1;
                adjustingId = 1;
            } else if (id2 == 0) {
                movingId = 2;
                adjustingId = -1;
            } else {
                int id1 = blurHandles[0].computeBlend(tp.getX() / viewWidth, 1.0f - tp.getY() / viewHeight);
                if (id1 == 2) {
                    movingId = -1;
                    adjustingId = 0;
                } else {
                    movingId = id1;
                    adjustingId = -1;
                }
            }
        } else if (blurHandles.length == 3) {
            // Handle 2 is tested first, then handle 1 or handle 0 with y flipped; results from
            // handle 0 are shifted by 2. Any other result from handle 2 leaves the ids as they
            // were.
            int id3 = blurHandles[2].computeBlend(tp.getX() / viewWidth, tp.getY() / viewHeight);

            if (id3 == 2) {
                movingId = -1;
                adjustingId = 2;
            } else if (id3 == 0) {
                int id2 = blurHandles[1].computeBlend(tp.getX() / viewWidth, 1.0f - tp.getY() / viewHeight);
                if (id2 == 2) {
                    movingId = -1;
                    adjustingId = 0;
                } else {
                    movingId = id2;
                    adjustingId = -1;
                }
            } else if (id3 == 1) {
                int id1 = blurHandles[0].computeBlend(tp.getX() / viewWidth, 1.0f - tp.getY() / viewHeight);
                if (id1 == 2) {
                    movingId = -1;
                    adjustingId = 1;
                } else {
                    movingId = id1 + 2;
                    adjustingId = -1;
                }
            }
        }
    }

    @Override
    public boolean applyTransform(BaseOverlay img, TouchHelper.ImagePanScale newImgPosAndScale, TouchHelper.TouchPoint tp) {
        if (img == blurOverlay) {

            if (tp.getTouchMode() == 2) {
                // Mode 2 turns the rotation into a blur change: a start value of 0.2 and a turn of
                // 0.3 from the baseline give 0.3, clamped to 0-0.5.
                if (startRotation == -1) {
                    startRotation = newImgPosAndScale.getAngle();
                    startBlurV = blurHandles[adjustingId].getBlurV();
                }
                float blurV = startBlurV + (newImgPosAndScale.getAngle() - startRotation) / 3;
                applyBlurV(blurV);
            } else {
                // Offsets are converted to view fractions, so 0.5 plus 108/1080 gives 0.6. Only
                // the last handle uses the y offset as given; the others invert it, matching the
                // flipped y used when selecting them.
                float ptX = startPtX + newImgPosAndScale.getOffsetX() / viewWidth;

                float ptY;
                if (adjustingId == blurHandles.length - 1) {
                    ptY = startPtY + newImgPosAndScale.getOffsetY() / viewHeight;
                } else {
                    ptY = startPtY - newImgPosAndScale.getOffsetY() / viewHeight;
                }
                movePoint(ptX, ptY);
            }

            requestRender();
        } else {
            super.applyTransform(img, newImgPosAndScale, tp);
        }

        // Always reports the transform as handled.
        return true;
    }

    public float getBlurV() {
        float blurV;
        // When no handle is being adjusted, handle 0's value is reported.
        if (adjustingId == -1) {
            blurV = blurHandles[0].getBlurV();
        }
        else {
            blurV = blurHandles[adjustingId].getBlurV();
        }
        return blurV;
    }

    public void setBlurV(float blurV) {
        // The value is clamped to 0-0.5 and applied to every handle, so 0.7 becomes 0.5 and -0.1
        // becomes 0.
        if (blurV < 0) {
            blurV = 0;
        } else if (blurV > 0.5f){
            blurV = 0.5f;
        }

        for (LensBlurFilter overlay: blurHandles) {
            overlay.setBlurV(blurV);
        }
    }

    /**
     * Changes only the adjusted handle, so adjustingId must be a valid index.
     */
    private void applyBlurV(float blurV) {
        if (blurV < 0) {
            blurV = 0;
        } else if (blurV > 0.5f){
            blurV = 0.5f;
        }

        blurHandles[adjustingId].setBlurV(blurV);
    }

    private void movePoint(float ptX, float ptY) {   //ptX ~ [0,1]

        // Both coordinates are clamped to 0-1.
        if (ptX < 0) {
            ptX = 0f;
        } else if (ptX > 1) {
            ptX = 1f;
        }

        if (ptY < 0) {
            ptY = 0f;
        } else if (ptY > 1) {
            ptY = 1f;
        }

        blurHandles[adjustingId].setPtX(ptX);
        blurHandles[adjustingId].setPtY(ptY);
    }

    // end overlay selector
}
