/*
 * Splits the square into three bands falling to the right: a top-right triangle, a parallelogram
 * from (0, 0)–(1, 0.5) to (0, 0.5)–(1, 1), and a bottom-left triangle, with neighbours sharing
 * edges.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TriangleStripFourCurve extends AbstractCurve {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        int count = 3;
        paths = new Path[count];

        float[] x1 = {0f, 1f, 1f};
        float[] y1 = {0f, 0f, 0.5f};

        paths[0] = polygonPath(x1, y1);

        float[] x2 = {0f, 1f, 1f, 0f};
        float[] y2 = {0f, 0.5f, 1f, 0.5f};

        paths[1] = polygonPath(x2, y2);

        float[] x3 = {0f, 1f, 0f};
        float[] y3 = {0.5f, 1f, 1f};
        paths[2] = polygonPath(x3, y3);

    }
}
