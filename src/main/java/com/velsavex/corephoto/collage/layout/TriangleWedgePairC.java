/*
 * Splits the whole canvas into two four-corner pieces sharing the edge from (0.4, 1) to (0.6, 0),
 * leaving nothing uncovered.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/** Left wedge + right wedge meeting at a slanted vertical boundary. */
public class TriangleWedgePairC extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];

        // Vertices pair x[i] with y[i], so this piece is (0,0), (0,1), (0.4,1), (0.6,0).
        paths[0] = polygonPath(
                new float[]{0, 0, 0.4f, 0.6f},
                new float[]{0, 1, 1, 0});

        paths[1] = polygonPath(
                new float[]{1.0f, 1.0f, 0.4f, 0.6f},
                new float[]{0, 1, 1, 0});
    }
}
