/*
 * Cuts the square into six triangles that all meet at (0.5,0.5). The half with x from 0 to 0.5
 * holds three of them, split by lines from the centre to (0,0) and (0,1), and the other half holds
 * their mirror image.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TriangleSixLayout extends AbstractCurve {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Each triangle gets its own pair of three-entry arrays, with vertex i at (x[i], y[i]).
        paths = new Path[6];
        float[] x = new float[]{0, 0.5f, 0.5f};
        float[] y = new float[]{0, 0, 0.5f};
        paths[0] = polygonPath(x, y);

        x = new float[]{0, 0.5f, 0};
        y = new float[]{0, 0.5f, 1};
        paths[1] = polygonPath(x, y);

        x = new float[]{0, 0.5f, 0.5f};
        y = new float[]{1, 0.5f, 1};
        paths[2] = polygonPath(x, y);

        x = new float[]{0.5f, 1, 0.5f};
        y = new float[]{0, 0, 0.5f};
        paths[3] = polygonPath(x, y);

        // Triangle against the x = 1 edge: (0.5,0.5), (1,0), (1,1).
        x = new float[]{0.5f, 1, 1};
        y = new float[]{0.5f, 0, 1};
        paths[4] = polygonPath(x, y);

        x = new float[]{0.5f, 1, 0.5f};
        y = new float[]{0.5f, 1, 1};
        paths[5] = polygonPath(x, y);
    }
}
