/*
 * Splits the whole canvas into two four-corner pieces sharing the edge from (0, 0.6) to (1, 0.4),
 * leaving nothing uncovered.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/** Mirror of TriangleWedgePairA: the boundary slants the other way. */
public class TriangleWedgePairB extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];

        // Vertices pair x[i] with y[i], so this piece is (0,0), (1,0), (1,0.4), (0,0.6).
        paths[0] = polygonPath(
                new float[]{0, 1, 1, 0},
                new float[]{0, 0, 0.4f, 0.6f});

        paths[1] = polygonPath(
                new float[]{0, 1, 1, 0},
                new float[]{1.0f, 1.0f, 0.4f, 0.6f});
    }
}
