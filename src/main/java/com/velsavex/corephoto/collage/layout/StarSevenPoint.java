/*
 * Builds a single star piece from starPath with arguments (0.5, 0.5, 0.5, 0.3) and a count of 7.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StarSevenPoint extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[1];
        paths[0] = starPath(0.5f, 0.5f, 0.5f, 0.3f, 7);
    }
}
