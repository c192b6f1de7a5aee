/*
 * Lays out seven pieces from sixteen points. There is a six-vertex centre piece, a triangle
 * against the x = 0 edge and one against the x = 1 edge, and four quadrilaterals: two reaching y =
 * 0 and two reaching y = 1.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SevenPieceLayoutB extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[16];
		float[] y = new float[16];
		x[0] = 0;
		y[0] = 0;

		x[1] = 0.55f;
		y[1] = 0;

		x[2] = 1;
		y[2] = 0;

		// Point 3 sits just off the corner at (0,0.086), which gives the left triangle (0,0.086),
		// (0.38,0.75), (0,0.75) its long slanted edge.
		x[3] = 0;
		y[3] = 0.086f;

		x[4] = 0.38f;
		y[4] = 0.3f;

		x[5] = 0.64f;
		y[5] = 0.3f;

		x[6] = 1;
		y[6] = 0.3f;

		x[7] = 0.23f;
		y[7] = 0.5f;

		x[8] = 0.77f;
		y[8] = 0.5f;

		x[9] = 0;
		y[9] = 0.75f;

		x[10] = 0.38f;
		y[10] = 0.75f;

		x[11] = 0.64f;
		y[11] = 0.75f;

		x[12] = 1;
		y[12] = 0.92f;

		x[13] = 0;
		y[13] = 1;

		x[14] = 0.5f;
		y[14] = 1;

		x[15] = 1;
		y[15] = 1;

		paths = new Path[7];
		paths[0] = polygonPathByIds(x, y, 0, 1, 7, 3);
		paths[1] = polygonPathByIds(x, y, 1, 2, 6, 4);
		paths[2] = polygonPathByIds(x, y, 3, 10, 9);
		// Centre piece: (0.38,0.3), (0.64,0.3), (0.77,0.5), (0.64,0.75), (0.38,0.75), (0.23,0.5).
		paths[3] = polygonPathByIds(x, y, 4, 5, 8, 11, 10, 7);
		paths[4] = polygonPathByIds(x, y, 5, 6, 12);
		paths[5] = polygonPathByIds(x, y, 9, 11, 14, 13);
		paths[6] = polygonPathByIds(x, y, 8, 12, 15, 14);
	}
}
