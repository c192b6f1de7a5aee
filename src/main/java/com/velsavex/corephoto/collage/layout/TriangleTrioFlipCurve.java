/*
 * Splits the square along the diagonal from top-left to bottom-right into two triangles, plus a
 * centred circle of radius 0.25 drawn last so it covers both.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TriangleTrioFlipCurve extends AbstractCurve {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        int count = 3;
        paths = new Path[count];

        float[] x1 = {1f, 1f, 0f};
        float[] y1 = {0f, 1f, 0f};

        paths[0] = polygonPath(x1, y1);

        float[] x2 = {0f, 1f, 0f};
        float[] y2 = {1f, 1f, 0f};

        paths[1] = polygonPath(x2, y2);

        paths[2] = circlePath(0.5f, 0.5f, 0.25f);
    }
}
