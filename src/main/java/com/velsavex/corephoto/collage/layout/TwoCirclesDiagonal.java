/*
 * Builds two circlePath pieces with leading pairs (0.32, 0.32) and (0.73, 0.73), both on x = y,
 * third arguments 0.30 and 0.25.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TwoCirclesDiagonal extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        paths[0] = circlePath(0.32f, 0.32f, 0.30f);
        paths[1] = circlePath(0.73f, 0.73f, 0.25f);
    }
}
