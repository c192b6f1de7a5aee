/*
 * Splits the whole canvas into two four-corner pieces sharing the edge from (0, 0.4) to (1, 0.6),
 * leaving nothing uncovered.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/** Top wedge + bottom wedge meeting at a slanted horizontal boundary. */
public class TriangleWedgePairA extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];

        // Vertices pair x[i] with y[i], so this piece is (0,0), (1,0), (1,0.6), (0,0.4).
        paths[0] = polygonPath(
                new float[]{0, 1, 1, 0},
                new float[]{0, 0, 0.6f, 0.4f});

        paths[1] = polygonPath(
                new float[]{0, 1, 1, 0},
                new float[]{1.0f, 1.0f, 0.6f, 0.4f});
    }
}
