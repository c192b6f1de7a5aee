/*
 * Builds two circlePath pieces with leading pairs (0.73, 0.27) and (0.32, 0.68), both on x + y =
 * 1, third arguments 0.25 and 0.30.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TwoCirclesB extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        paths[0] = circlePath(0.73f, 0.27f, 0.25f);
        paths[1] = circlePath(0.32f, 0.68f, 0.30f);
    }
}
