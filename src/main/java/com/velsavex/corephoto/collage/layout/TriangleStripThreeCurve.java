/*
 * Splits the square into three slanted vertical bands: a left triangle up to (0.5, 1), a
 * parallelogram from (0, 0)–(0.5, 0) to (0.5, 1)–(1, 1), and a right triangle from (0.5, 0).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TriangleStripThreeCurve extends AbstractCurve {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        int count = 3;
        paths = new Path[count];

        float[] x1 = {0f, 0.5f, 0f};
        float[] y1 = {0f, 1f, 1f};

        paths[0] = polygonPath(x1, y1);

        float[] x2 = {0f, 0.5f, 1f, 0.5f};
        float[] y2 = {0f, 0f, 1f, 1f};

        paths[1] = polygonPath(x2, y2);

        float[] x3 = {0.5f, 1f, 1f};
        float[] y3 = {0, 0, 1f};
        paths[2] = polygonPath(x3, y3);

    }
}
