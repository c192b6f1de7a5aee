/*
 * Stacks four quarter-height bands whose slanted ends alternate direction, each band's bottom edge
 * matching the next band's top edge.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StaggeredBandsA extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // p is the horizontal offset of each slanted end: band 1 runs (0,0), (0.8,0), (1,0.25),
        // (0.2,0.25), so raising p widens every slant.
        float p = 0.2f;
        paths = new Path[4];

        // Band 1 — top
        paths[0] = polygonPath(
                new float[]{0, 1.0f-p, 1.0f, p},
                new float[]{0, 0, 0.25f, 0.25f});

        // Band 2
        paths[1] = polygonPath(
                new float[]{p, 1.0f, 1.0f-p, 0},
                new float[]{0.25f, 0.25f, 0.5f, 0.5f});

        // Band 3
        paths[2] = polygonPath(
                new float[]{0, 1.0f-p, 1.0f, p},
                new float[]{0.5f, 0.5f, 0.75f, 0.75f});

        // Band 4 — bottom
        paths[3] = polygonPath(
                new float[]{p, 1.0f, 1.0f-p, 0},
                new float[]{0.75f, 0.75f, 1.0f, 1.0f});
    }
}
