/*
 * Splits the square into three vertical bands whose boundaries bend outward at mid-height: the
 * first runs (0.3, 0) to (0.4, 0.5) to (0.3, 1), and the second does the same from 0.6 to 0.7.
 * Neighbouring bands list identical boundary points, so they share edges.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class PentagonStripTwoCurve extends AbstractCurve {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        int count = 3;
        paths = new Path[count];

        float[] x1 = {0f, 0.3f, 0.4f, 0.3f, 0f};
        float[] y1 = {0f, 0f, 0.5f, 1f, 1f};

        paths[0] = polygonPath(x1, y1);

        float[] x2 = {0.3f, 0.6f, 0.7f, 0.6f, 0.3f, 0.4f};
        float[] y2 = {0f, 0f, 0.5f, 1f, 1f, 0.5f};

        paths[1] = polygonPath(x2, y2);

        float[] x3 = {0.6f, 1f, 1f, 0.6f, 0.7f};
        float[] y3 = {0f, 0f, 1f, 1f, 0.5f};
        paths[2] = polygonPath(x3, y3);
    }
}
