package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * Counterpart of DiagonalWedgesA, starting in the left half.
 */
public class DiagonalWedgesB extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // This is not a mirror of DiagonalWedgesA: right-half wedges here slope down towards the
        // right edge, and wedge 4 reaches the corner (1, 1).
        paths = new Path[4];

        // wedge 1 — left half
        paths[0] = polygonPath(new float[]{0,    0.5f, 0.5f, 0   }, new float[]{0.2f, 0.1f, 0.3f, 0.4f});
        // wedge 2 — right half
        paths[1] = polygonPath(new float[]{0.5f, 1,    1,    0.5f}, new float[]{0.3f, 0.4f, 0.6f, 0.5f});
        // wedge 3 — left half
        paths[2] = polygonPath(new float[]{0,    0.5f, 0.5f, 0   }, new float[]{0.6f, 0.5f, 0.7f, 0.8f});
        // wedge 4 — right half
        paths[3] = polygonPath(new float[]{0.5f, 1,    1,    0.5f}, new float[]{0.7f, 0.8f, 1,   0.9f});
    }
}
