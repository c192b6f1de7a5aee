/*
 * Builds one piece from hexagonPath with arguments (0.5, 0.5, 0.45), replacing paths on every
 * setSize call.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class CircleFill extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[1];
        paths[0] = hexagonPath(0.5f, 0.5f, 0.45f);
    }
}
