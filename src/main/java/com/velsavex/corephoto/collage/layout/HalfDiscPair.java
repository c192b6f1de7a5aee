/*
 * Splits the ellipse spanning the whole canvas, in pixels, into left and right halves; corners
 * outside it belong to no piece.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;
import android.graphics.RectF;

public class HalfDiscPair extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        RectF oval = new RectF(0, 0, width, height);
        Path left = new Path();
        // From 90 degrees (bottom), the 180 sweep runs clockwise past the left side; close() adds
        // the diameter.
        left.addArc(oval, 90, 180);
        left.close();
        paths[0] = left;
        Path right = new Path();
        right.addArc(oval, 270, 180);
        right.close();
        paths[1] = right;
    }
}
