/*
 * Cuts the canvas-sized ellipse, in pixels, into two halves along the chord from its 315 degree
 * point to its 135 degree point.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;
import android.graphics.RectF;

public class QuarterArcPairB extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        RectF oval = new RectF(0, 0, width, height);
        Path bottomRight = new Path();
        // Sweeping 315 through 0 and 90 covers right and bottom; paths[1] sweeps 135 through 180
        // and 270.
        bottomRight.addArc(oval, 315, 180);
        bottomRight.close();
        paths[0] = bottomRight;
        Path topLeft = new Path();
        topLeft.addArc(oval, 135, 180);
        topLeft.close();
        paths[1] = topLeft;
    }
}
