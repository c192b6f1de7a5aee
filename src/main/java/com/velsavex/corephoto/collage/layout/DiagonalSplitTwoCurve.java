/*
 * Splits the square into three quadrilaterals meeting at (0.35355, 0.64644): top and right pieces
 * share the edge from that point to the top-right corner, and the bottom-left piece lies between
 * spokes to (0, 0.5) and (0.5, 1).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class DiagonalSplitTwoCurve extends AbstractCurve {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        int count = 3;
        paths = new Path[count];

        float[] x1 = {0f, 1f, 0.35355f, 0f};
        float[] y1 = {0f, 0f, 0.64644f, 0.5f};

        paths[0] = polygonPath(x1, y1);

        float[] x2 = {1f, 1f, 0.5f, 0.35355f};
        float[] y2 = {0f, 1f, 1f, 0.64644f};

        paths[1] = polygonPath(x2, y2);

        float[] x3 = {0.35355f, 0.5f, 0f, 0f};
        float[] y3 = {0.64644f, 1f, 1f, 0.5f};

        paths[2] = polygonPath(x3, y3);
    }
}
