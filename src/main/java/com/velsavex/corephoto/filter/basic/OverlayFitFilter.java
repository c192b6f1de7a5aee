package com.velsavex.corephoto.filter.basic;

import android.graphics.RectF;

import com.velsavex.corephoto.overlay.gl.ModeShaderOverlay;

/**
 * A camera layer that covers one area of a template: the preview, fitted to the view, is moved to
 * the centre of the area's bounding rectangle and scaled to cover it.
 */
public class OverlayFitFilter extends ModeShaderOverlay {

    public OverlayFitFilter() {
        fillMode = false;
        translateEnabled = true;
        scaleEnabled = true;
    }

    /**
     * The rectangle is in view pixels, top-left origin.
     */
    public void fitToViewport(RectF viewport) {
        centerX = viewport.centerX() - getDisplayWidth() / 2;
        centerY = viewport.centerY() - getDisplayHeight() / 2;
        scaleX = scaleY = Math.max(viewport.width() / getDisplayWidth(), viewport.height() / getDisplayHeight());
    }
}
