/*
 * Builds a single star piece from starPath with arguments (0.5, 0.5, 0.5, 0.25) and a count of 5.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StarFivePoint extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[1];
        paths[0] = starPath(0.5f, 0.5f, 0.5f, 0.25f, 5);
    }
}
