package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * Four parallelogram pieces, two in each half of the canvas.
 */
public class CrossRhombusA extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Pieces 0 and 1 meet on x = 0.5 over y 0.3..0.6, and pieces 2 and 3 over 0.7..1. A
        // parallel gap 0.1 high separates the pairs.
        paths = new Path[4];

        // top-left face
        paths[0] = polygonPath(new float[]{0, 0.5f, 0.5f, 0}, new float[]{0,   0.3f, 0.6f, 0.3f});
        // top-right face
        paths[1] = polygonPath(new float[]{0.5f, 1, 1, 0.5f}, new float[]{0.3f, 0,   0.3f, 0.6f});
        // bottom-right face
        paths[2] = polygonPath(new float[]{0.5f, 1, 1, 0.5f}, new float[]{0.7f, 0.4f, 0.7f, 1});
        // bottom-left face
        paths[3] = polygonPath(new float[]{0, 0.5f, 0.5f, 0}, new float[]{0.4f, 0.7f, 1,   0.7f});
    }
}
