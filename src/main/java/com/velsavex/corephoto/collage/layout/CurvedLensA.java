package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * Two pieces, left half and right half, shaped with shared control points.
 */
public class CurvedLensA extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];

        // Both halves get these arrays, so changing them reshapes both.
        float[] ctxs = {0.2f, 0.8f};
        float[] ctys = {0.5f, 0.5f};

        // piece A: left half
        float[] axs = {0.5f, 0f,   0f, 0.5f, 0.5f};
        // Each outline starts and ends at (0.5, 0) and runs along x = 0.5.
        float[] ays = {0f,   0f,   1f, 1f,   0f};
        paths[0] = curvePath(axs, ays, ctxs, ctys);

        // piece B: right half
        float[] bxs = {0.5f, 1f, 1f, 0.5f, 0.5f};
        float[] bys = {0f,   0f, 1f, 1f,   0f   };
        paths[1] = curvePath(bxs, bys, ctxs, ctys);
    }
}
