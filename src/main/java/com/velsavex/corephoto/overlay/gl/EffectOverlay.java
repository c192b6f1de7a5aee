/*
 * Ping-pongs between two textures for Android media effects. loadImage keeps the bitmap texture in
 * slot 0 and creates a second texture name. applyEffect renders slot 0 into slot 1 and sets
 * swapped, so bindTextures draws the result; swapTextures moves the result into slot 0 so another
 * effect can read it, and resetSwapped shows slot 0 again.
 */
package com.velsavex.corephoto.overlay.gl;

import android.media.effect.Effect;
import android.opengl.GLES20;

import com.velsavex.corephoto.log.Logger;

public class EffectOverlay extends ShaderOverlay {
    protected int[] textureIds = new int[2];
    /**
     * True after applyEffect until swapTextures or resetSwapped; selects which slot is drawn.
     */
    protected boolean swapped = false;

    public EffectOverlay(String imagePath, int imageSource, int textureUnitId, int drawMode) {
        super(imagePath, imageSource, textureUnitId, drawMode);
    }

    @Override
    protected void bindTextures() {
        // textureId must be set before the superclass binds it on textureUnit.
        textureId = swapped ? textureIds[1] : textureIds[0];
        super.bindTextures();
    }

    @Override
    public void loadImage(int screenWidth, int screenHeight) {
        super.loadImage(screenWidth, screenHeight);
        textureIds[0] = textureId;
        int[] textureHandle = new int[1];
        // Only a name is generated here; the effect call fills it with the output image.
        GLES20.glGenTextures(1, textureHandle, 0);
        textureIds[1] = textureHandle[0];
        swapped = false;
    }

    @Override
    public void unload2() {
        super.unload2();
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
    }

    public void resetSwapped() {
        swapped = false;
    }

    public void swapTextures() {
        // When not swapped, slot 0 already holds the latest image, so nothing changes.
        if (swapped) {
            int tempId = textureIds[0];
            textureIds[0] = textureIds[1];
            textureIds[1] = tempId;
            swapped = false;
        }
    }

    /**
     * Applies the effect from the first texture into the second one and enables alpha blending.
     */
    public void applyEffect(Effect effect) {
        // Uses the bitmap size, not the display-fitted size, because slot 0 was uploaded from the
        // bitmap.
        effect.apply(textureIds[0], (int) getImageOrgWidth(), (int) getImageOrgHeight(), textureIds[1]);

        Logger.debug("OpenGLOverlay", "textureIds[0]:" + textureIds[0] + " textureIds[1]:" + textureIds[1]);

        // Blending stays enabled in GL state for all later draws, weighting by source alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        swapped = true;
    }
}
