/*
 * Centres the image on the middle of the detected face box and sizes it to 80 percent of the face
 * width before the shared projection and draw.
 */
package com.velsavex.corevideo.overlay.anchor;

import com.google.android.gms.vision.face.Face;
import com.velsavex.corevideo.overlay.face.FaceOverlay;

public class FaceBoxOverlay extends FaceOverlay {

	public FaceBoxOverlay(String imagePath) {
		super(imagePath);
	}

	@Override
	public void applyProjection(Face face, Projection projection) {
		centerX3 = face.getPosition().x + face.getWidth() / 2;
		centerY3 = face.getPosition().y + face.getHeight() / 2;
		
		setImageWidth(projection.mapSize(face.getWidth()*1.0f*0.8f));
		super.applyProjection(face, projection);
	}
}
