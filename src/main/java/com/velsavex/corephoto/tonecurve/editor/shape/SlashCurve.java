/*
 * Builds one ten-point polygon, with points as x and extrude as y: a vertical stem from x 0.2 to
 * 0.3 and two arms reaching x 0.8 at y 0.1–0.2 and 0.4–0.5.
 */
package com.velsavex.corephoto.tonecurve.editor.shape;

import android.graphics.Path;

import com.velsavex.corephoto.collage.layout.AbstractCurve;

public class SlashCurve extends AbstractCurve {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);

        paths = new Path[1];

        float[] points = {0.2f, 0.8f, 0.8f, 0.3f, 0.3f, 0.8f, 0.8f, 0.3f, 0.3f, 0.2f};
        float[] extrude = {0.1f, 0.1f, 0.2f, 0.2f, 0.4f, 0.4f, 0.5f, 0.5f, 0.9f, 0.9f};

        paths[0] = polygonPath(points, extrude);
    }
}
