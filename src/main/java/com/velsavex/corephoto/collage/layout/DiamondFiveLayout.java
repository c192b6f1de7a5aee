package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

/**
 * Five pieces: a diamond in the centre and the four corners around it.
 */
public class DiamondFiveLayout extends AbstractCurve {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The diamond's points are 0.3 from the centre; each corner piece runs from its corner to
        // the middle of the two sides and cuts in along the diamond.
        paths = new Path[5];

        // top-left corner
        paths[0] = polygonPath(new float[]{0, 0.5f, 0.5f, 0.2f, 0}, new float[]{0, 0, 0.2f, 0.5f, 0.5f});
        // top-right corner
        paths[1] = polygonPath(new float[]{0.5f, 1, 1, 0.8f, 0.5f}, new float[]{0, 0, 0.5f, 0.5f, 0.2f});
        // bottom-right corner
        paths[2] = polygonPath(new float[]{1, 1, 0.5f, 0.5f, 0.8f}, new float[]{0.5f, 1, 1, 0.8f, 0.5f});
        // bottom-left corner
        paths[3] = polygonPath(new float[]{0, 0.2f, 0.5f, 0.5f, 0}, new float[]{0.5f, 0.5f, 0.8f, 1, 1});
        // centre diamond
        paths[4] = polygonPath(new float[]{0.5f, 0.8f, 0.5f, 0.2f}, new float[]{0.2f, 0.5f, 0.8f, 0.5f});
    }
}
