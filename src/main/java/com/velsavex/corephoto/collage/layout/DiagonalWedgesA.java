package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * 4 slanted pieces alternating between the right and the left half,
 * stepping down the canvas.
 */
public class DiagonalWedgesA extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Each wedge is 0.2 tall at every x and touches the next only at one point on x = 0.5,
        // e.g. (0.5, 0.3) between wedges 1 and 2.
        paths = new Path[4];

        // wedge 1 — right half
        paths[0] = polygonPath(new float[]{0.5f, 1,    1,    0.5f}, new float[]{0.1f, 0,    0.2f, 0.3f});
        // wedge 2 — left half
        paths[1] = polygonPath(new float[]{0,    0.5f, 0.5f, 0   }, new float[]{0.2f, 0.3f, 0.5f, 0.4f});
        // wedge 3 — right half
        paths[2] = polygonPath(new float[]{0.5f, 1,    1,    0.5f}, new float[]{0.5f, 0.4f, 0.6f, 0.7f});
        // wedge 4 — left half
        paths[3] = polygonPath(new float[]{0,    0.5f, 0.5f, 0   }, new float[]{0.6f, 0.7f, 0.9f, 0.8f});
    }
}
