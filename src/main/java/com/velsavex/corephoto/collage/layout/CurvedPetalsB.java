package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * Two pieces, upper-left and lower-right, shaped with shared control points.
 */
public class CurvedPetalsB extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];

        // Both pieces share these, and CurvedPetalsC passes identical values.
        float[] ctxs = {0.42f, 0.58f};
        float[] ctys = {0f,    1.0f};

        // upper-left piece
        float[] lxs = {0.5f, 0f, 0f, 1f };
        // The corners are (0.5,0), (0,0), (0,1), (1,0); both outlines end at the top-right corner.
        float[] lys = {0f,   0f, 1f, 0f };
        paths[0] = curvePath(lxs, lys, ctxs, ctys);

        // lower-right piece
        float[] rxs = {1f, 1f, 0f, 1f};
        float[] rys = {0.5f, 1f, 1f, 0f};
        paths[1] = curvePath(rxs, rys, ctxs, ctys);
    }
}
