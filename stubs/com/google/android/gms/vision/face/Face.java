// Stand-in for Google Play services vision (not served; a device service): one detected face, its
// box, tilt and landmarks.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

/**
 * Unlike the real Face, this one has no Y tilt and no smile or eye-open probabilities.
 */
public class Face {

    private final int id;
    private final PointF position;
    private final float width;
    private final float height;
    private final float eulerZ;
    private final List<Landmark> landmarks;

    public Face(int id, PointF position, float width, float height, float eulerZ, List<Landmark> landmarks) {
        this.id = id;
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerZ = eulerZ;
        this.landmarks = landmarks;
    }

    public int getId() {
        return id;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
