/*
 * Creates one triangle with its apex at (0.5,0) and its base along y = 0.9 across the full width.
 * The band from 0.9 to 1 is left outside it.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SingleTriangleLayout extends AbstractCurve {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        float[] x = new float[]{0.5f, 0, 1};
        float[] y = new float[]{0, 0.9f, 0.9f};
        paths = new Path[1];
        paths[0] = polygonPath(x, y);
    }
}
