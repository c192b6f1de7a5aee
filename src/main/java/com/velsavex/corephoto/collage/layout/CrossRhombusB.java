/*
 * Builds four four-corner pieces with polygonPath, pairing x[i] with y[i]; the lower pair and the
 * upper pair each form a chevron peaking at x = 0.5.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * Mirror of CrossRhombusA, flipped top to bottom.
 */
public class CrossRhombusB extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[4];

        // Pieces 0 and 1 meet along x = 0.5 between y 0.4 and 0.7.
        paths[0] = polygonPath(new float[]{0, 0.5f, 0.5f, 0}, new float[]{1,   0.7f, 0.4f, 0.7f});
        paths[1] = polygonPath(new float[]{0.5f, 1, 1, 0.5f}, new float[]{0.7f, 1,   0.7f, 0.4f});
        paths[2] = polygonPath(new float[]{0.5f, 1, 1, 0.5f}, new float[]{0.3f, 0.6f, 0.3f, 0});
        paths[3] = polygonPath(new float[]{0, 0.5f, 0.5f, 0}, new float[]{0.6f, 0.3f, 0,   0.3f});
    }
}
