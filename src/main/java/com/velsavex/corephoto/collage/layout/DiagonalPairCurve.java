/*
 * Defines two hexagons of radius 0.3, centred at (0.3, 0.7) and (0.7, 0.3), rebuilt on every
 * resize.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class DiagonalPairCurve extends AbstractCurve {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        int count = 2;
        paths = new Path[count];

        paths[0] = hexagonPath(0.3f, 0.7f, 0.3f);
        paths[1] = hexagonPath(0.7f, 0.3f, 0.3f);
    }
}
