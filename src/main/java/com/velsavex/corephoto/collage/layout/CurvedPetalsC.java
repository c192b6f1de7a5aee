package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/** Two pieces, upper-right and lower-left, shaped with shared control points. */
public class CurvedPetalsC extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];

        // Same control values as CurvedPetalsB; only the outlines below are mirrored left to
        // right, x becoming 1 - x.
        float[] ctxs = {0.42f, 0.58f};
        float[] ctys = {0f,    1.0f};

        // upper-right piece
        float[] lxs = {0.5f, 1f, 1f, 0f};
        float[] lys = {0f,   0f, 1f, 0f};
        paths[0] = curvePath(lxs, lys, ctxs, ctys);

        // lower-left piece
        float[] rxs = {0f, 0f, 1f, 0f};
        float[] rys = {0.5f, 1f, 1f, 0f};
        paths[1] = curvePath(rxs, rys, ctxs, ctys);
    }
}
