/*
 * Anchors the image near the top of the face, a twelfth of its height down, and sizes it to 1.1
 * times the face width.
 */
package com.velsavex.corevideo.overlay.anchor;

import com.google.android.gms.vision.face.Face;
import com.velsavex.corevideo.overlay.face.FaceOverlay;

public class TiltedFaceOverlay extends FaceOverlay {

    public TiltedFaceOverlay(String imagePath) {
        super(imagePath);
    }

    @Override
    public void applyProjection(Face face, Projection projection) {
        centerX3 = face.getPosition().x + face.getWidth() / 2;
        centerY3 = face.getPosition().y + face.getHeight() / 12;

        // Shift the anchor sideways along the head's tilt
        float offsetY = centerY3 - (face.getPosition().y + face.getHeight() / 2);
        // offsetY is negative because the anchor sits above the face centre. A face 120 high gives
        // -50, and a 45 degree roll (tan 1) then moves the anchor 50 units left.
        float offsetX = (float) (Math.tan(Math.toRadians(face.getEulerZ())) * offsetY);
        centerX3 += offsetX;

        setImageWidth(projection.mapSize(face.getWidth() * 1.0f * 1.1f));

        super.applyProjection(face, projection);
    }
}
