package com.velsavex.corephoto.filter.split;

import android.media.effect.Effect;

import com.velsavex.corephoto.overlay.gl.EffectOverlay;

/**
 * The photo of the shape editor, drawn into its framebuffer. An effect set on it is shown at once;
 * applyEffect keeps it and cancelEffect goes back to the photo as it was.
 */
public class DefaultSplitFilter extends EffectOverlay {

    public DefaultSplitFilter(String imagePath, int textureUnitId) {
        super(imagePath, 0, textureUnitId, 1);
    }

    /**
     * Readies a newly added photo: it is laid out from the start when it loads, without an effect.
     */
    public void prepare() {
        setFirstLoad(true);
        resetSwapped();
    }

    public void setEffect(Effect effect) {
        applyEffect(effect);
    }

    public void applyEffect() {
        swapTextures();
    }

    public void cancelEffect() {
        resetSwapped();
    }

    /**
     * Drops the textures and builds the program again; loadImage then loads the photo anew.
     */
    public void reload() {
        unload2();
        reloadProgram();
    }
}
