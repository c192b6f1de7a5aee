/*
 * Splits the canvas into four quarter-width stripes whose top and bottom edges slant in
 * alternating directions, with neighbouring stripes sharing full vertical edges.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * Mirror of ZigzagStripesA: diagonal cuts are reversed.
 */
public class ZigzagStripesB extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        float p = 0.2f;
        paths = new Path[4];

        // With p = 0.2 stripe 0 runs (0,0.2), (0.25,0), (0.25,0.8), (0,1), leaving a small
        // top-left corner triangle uncovered.
        paths[0] = polygonPath(new float[]{0, 0.25f, 0.25f, 0}, new float[]{p, 0, 1.0f-p, 1.0f});
        paths[1] = polygonPath(new float[]{0.25f, 0.5f, 0.5f, 0.25f}, new float[]{0, p, 1.0f, 1.0f-p});
        paths[2] = polygonPath(new float[]{0.5f, 0.75f, 0.75f, 0.5f}, new float[]{p, 0, 1.0f-p, 1.0f});
        paths[3] = polygonPath(new float[]{0.75f, 1.0f, 1.0f, 0.75f}, new float[]{0, p, 1.0f, 1.0f-p});
    }
}
