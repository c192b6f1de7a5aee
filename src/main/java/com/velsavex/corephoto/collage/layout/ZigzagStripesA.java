package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * 4 vertical stripes with diagonal cuts between them, forming a zigzag
 * along the top and bottom edges.
 */
public class ZigzagStripesA extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        float p = 0.2f;
        // Every stripe is 0.25 wide and 1 - p = 0.8 tall. Neighbours share a whole vertical edge,
        // alternately y p..1 and 0..1-p.
        paths = new Path[4];

        paths[0] = polygonPath(new float[]{0, 0.25f, 0.25f, 0}, new float[]{0, p, 1.0f, 1.0f-p});
        paths[1] = polygonPath(new float[]{0.25f, 0.5f, 0.5f, 0.25f}, new float[]{p, 0, 1.0f-p, 1.0f});
        paths[2] = polygonPath(new float[]{0.5f, 0.75f, 0.75f, 0.5f}, new float[]{0, p, 1.0f, 1.0f-p});
        paths[3] = polygonPath(new float[]{0.75f, 1.0f, 1.0f, 0.75f}, new float[]{p, 0, 1.0f-p, 1.0f});
    }
}
