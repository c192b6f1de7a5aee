/*
 * Cuts the canvas-sized ellipse, in pixels, into two halves along the chord from its 45 degree
 * point to its 225 degree point.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;
import android.graphics.RectF;

public class QuarterArcPair extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        RectF oval = new RectF(0, 0, width, height);
        Path bottomLeft = new Path();
        // Sweeping 45 through 90 and 180 covers bottom and left; paths[1] sweeps 225 through 270
        // and 0.
        bottomLeft.addArc(oval, 45, 180);
        bottomLeft.close();
        paths[0] = bottomLeft;
        Path topRight = new Path();
        topRight.addArc(oval, 225, 180);
        topRight.close();
        paths[1] = topRight;
    }
}
