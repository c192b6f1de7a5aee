/*
 * Stacks four quarter-height bands with slanted ends, starting with the lean opposite to
 * StaggeredBandsA and alternating per band.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StaggeredBandsB extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // With p = 0.2 band 1 runs (0.2,0), (1,0), (0.8,0.25), (0,0.25); its bottom edge, 0 to
        // 0.8, matches band 2's top.
        float p = 0.2f;
        paths = new Path[4];

        // Mirror of StaggeredBandsA: offsets swapped
        paths[0] = polygonPath(
                new float[]{p, 1.0f, 1.0f-p, 0},
                new float[]{0, 0, 0.25f, 0.25f});

        paths[1] = polygonPath(
                new float[]{0, 1.0f-p, 1.0f, p},
                new float[]{0.25f, 0.25f, 0.5f, 0.5f});

        paths[2] = polygonPath(
                new float[]{p, 1.0f, 1.0f-p, 0},
                new float[]{0.5f, 0.5f, 0.75f, 0.75f});

        paths[3] = polygonPath(
                new float[]{0, 1.0f-p, 1.0f, p},
                new float[]{0.75f, 0.75f, 1.0f, 1.0f});
    }
}
