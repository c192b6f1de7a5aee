/*
 * Builds three slanted four-corner pieces, two stacked in the left half and one in the right half.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SlantedTiles extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[3];

        // Pieces 0 and 2 share the edge from (0, 0.4) to (0.5, 0.6), so the left column has no
        // gap.
        paths[0] = polygonPath(
                new float[]{0, 0.5f, 0.5f, 0}, new float[]{0, 0.2f, 0.6f, 0.4f});

        paths[1] = polygonPath(
                new float[]{0.5f, 1.0f, 1.0f, 0.5f}, new float[]{0.4f, 0.2f, 0.6f, 0.8f});

        paths[2] = polygonPath(
                new float[]{0, 0.5f, 0.5f, 0}, new float[]{0.4f, 0.6f, 1.0f, 0.8f});
    }
}
