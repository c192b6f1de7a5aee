package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class PentagonStripCurve extends AbstractCurve {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        int count = 3;
        paths = new Path[count];

        // The top band's lower point (0.4) meets the middle band's upper point (0.4), so the
        // two bands share one edge and do not overlap.
        float[] x1 = {0f, 1f, 1f, 0.5f, 0f};
        float[] y1 = {0f, 0f, 0.3f, 0.4f, 0.3f};

        paths[0] = polygonPath(x1, y1);

        float[] x2 = {0f, 0.5f, 1f, 1f, 0.5f, 0f};
        float[] y2 = {0.3f, 0.4f, 0.3f, 0.6f, 0.7f, 0.6f};

        paths[1] = polygonPath(x2, y2);

        float[] x3 = {0f, 0.5f, 1f, 1f, 0f};
        float[] y3 = {0.6f, 0.7f, 0.6f, 1f, 1f};
        paths[2] = polygonPath(x3, y3);
    }
}
