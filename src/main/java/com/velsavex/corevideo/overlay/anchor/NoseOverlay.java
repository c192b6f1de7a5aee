/*
 * Places the image under the nose, using the nose base and the two mouth corners from the face
 * landmarks.
 */
package com.velsavex.corevideo.overlay.anchor;

import android.graphics.PointF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;
import com.velsavex.corevideo.overlay.face.FaceOverlay;

public class NoseOverlay extends FaceOverlay {

    public NoseOverlay(String imagePath) {
        super(imagePath);
    }

    @Override
    public void applyProjection(Face face, Projection projection) {
        PointF nose = findLandmark(face, Landmark.NOSE_BASE);
        PointF leftCorner = findLandmark(face, Landmark.LEFT_MOUTH);
        PointF rightCorner = findLandmark(face, Landmark.RIGHT_MOUTH);
        // If any of the three landmarks is missing, this face is skipped and nothing is drawn for
        // it.
        if (nose == null || leftCorner == null || rightCorner == null) return;

        centerX3 = nose.x;
        // The vertical centre lies halfway between the nose base and the left mouth corner, so
        // nose y 100 and mouth y 140 give 120.
        centerY3 = (leftCorner.y + nose.y) / 2;
        // Width is 1.2 times the projected mouth span, and abs keeps it positive when the right
        // corner lies left of the left one.
        setImageWidth(Math.abs(projection.mapSize(rightCorner.x - leftCorner.x) * 1.2f));
        super.applyProjection(face, projection);
    }
}
