/*
 * Splits the square into three quadrilaterals meeting at (0.35355, 0.35355): right and bottom
 * pieces share the edge from that point to the bottom-right corner, and the top-left piece lies
 * between spokes to (0, 0.5) and (0.5, 0).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class DiagonalSplitThreeCurve extends AbstractCurve {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        int count = 3;
        paths = new Path[count];

        float[] x1 = {0.5f, 1f, 1f, 0.35355f};
        float[] y1 = {0.0f, 0.0f, 1f, 0.35355f};

        paths[0] = polygonPath(x1, y1);

        float[] x2 = {0.0f, 0.35355f,  1f, 0f};
        float[] y2  = {0.5f, 0.35355f, 1f, 1f};

        paths[1] = polygonPath(x2, y2);

        float[] x3 = {0.35355f, 0f, 0f, 0.5f};
        float[] y3 = {0.35355f, 0.5f, 0.0f, 0.0f};

        paths[2] = polygonPath(x3, y3);
    }

}
