/*
 * Builds two starPath pieces with count 5, leading pairs (0.25, 0.70) and (0.66, 0.33), the second
 * with larger third and fourth arguments.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TwoSmallStars extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        paths[0] = starPath(0.25f, 0.70f, 0.25f, 0.18f, 5);
        paths[1] = starPath(0.66f, 0.33f, 0.33f, 0.22f, 5);
    }
}
