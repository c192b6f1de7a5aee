package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * Two pieces, top half and bottom half, shaped with shared control points.
 */
public class CurvedPetalsA extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];

        // Both pieces are given these same control arrays.
        float[] ctxs = {0.5f, 0.5f};
        float[] ctys = {0.2f, 0.8f};

        // top piece
        float[] lxs = {0f,   0f,   1f,   1f,   0f};
        // The first and last points repeat (0, 0.5), closing the outline along the midline.
        float[] lys = {0.5f, 0f,   0f,   0.5f, 0.5f};
        paths[0] = curvePath(lxs, lys, ctxs, ctys);

        // bottom piece
        float[] rxs = {0f,   0f,   1f, 1f, 0f};
        float[] rys = {0.5f, 1f,   1f, 0.5f, 0.5f};
        paths[1] = curvePath(rxs, rys, ctxs, ctys);
    }
}
