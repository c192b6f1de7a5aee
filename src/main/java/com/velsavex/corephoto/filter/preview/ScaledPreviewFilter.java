package com.velsavex.corephoto.filter.preview;

import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

/**
 * The cascade editor's photo, drawn once for each copy in the shrinking viewports.
 */
public class ScaledPreviewFilter extends ShaderOverlay {

    public ScaledPreviewFilter(String imagePath, int textureUnitId) {
        super(imagePath, textureUnitId);
    }
}
