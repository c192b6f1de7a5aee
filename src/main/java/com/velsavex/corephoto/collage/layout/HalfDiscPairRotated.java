/*
 * Splits the ellipse spanning the whole canvas, in pixels, into bottom and top halves along its
 * horizontal diameter.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;
import android.graphics.RectF;

public class HalfDiscPairRotated extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        RectF oval = new RectF(0, 0, width, height);
        Path bottom = new Path();
        // From 0 degrees (right), the 180 sweep runs clockwise through 90 (bottom) to the left;
        // close() adds the diameter.
        bottom.addArc(oval, 0, 180);
        bottom.close();
        paths[0] = bottom;
        Path top = new Path();
        top.addArc(oval, 180, 180);
        top.close();
        paths[1] = top;
    }
}
