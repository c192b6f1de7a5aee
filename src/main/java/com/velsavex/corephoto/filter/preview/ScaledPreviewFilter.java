package com.velsavex.corephoto.filter.preview;

import com.velsavex.corephoto.overlay.gl.EffectOverlay;

/**
 * The cascade editor's photo, drawn once for each copy in the shrinking viewports. An
 * EffectOverlay, as the editor's image layer, so the Adjust effects apply to it.
 */
public class ScaledPreviewFilter extends EffectOverlay {

    public ScaledPreviewFilter(String imagePath, int textureUnitId) {
        super(imagePath, 0, textureUnitId, 1);
    }
}
