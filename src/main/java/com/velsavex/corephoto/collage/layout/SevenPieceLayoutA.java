/*
 * Builds seven pieces around a central hexagon with corners (0.25,0.36), (0.5,0.2), (0.75,0.36),
 * (0.75,0.64), (0.5,0.8) and (0.25,0.64). Two pieces lie beyond it toward y = 0, two toward y = 1,
 * and there is one rectangle on each side. All coordinates are symmetric about x = 0.5 and about y
 * = 0.5.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SevenPieceLayoutA extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[16];
		float[] y = new float[16];
		// Id 0 holds the corner (1,1) rather than the origin, and only the last piece refers to
		// it.
		x[0] = 1;
		y[0] = 1;

		x[1] = 0;
		y[1] = 0;

		x[2] = 0.5f;
		y[2] = 0;

		x[3] = 1;
		y[3] = 0;

		x[4] = 0.5f;
		y[4] = 0.2f;

		x[5] = 0;
		y[5] = 0.36f;

		x[6] = 0.75f;
		y[6] = 0.36f;

		x[7] = 1;
		y[7] = 0.36f;

		x[8] = 0.25f;
		y[8] = 0.36f;

		x[9] = 0;
		y[9] = 0.64f;

		x[10] = 0.25f;
		y[10] = 0.64f;

		x[11] = 0.75f;
		y[11] = 0.64f;

		x[12] = 1;
		y[12] = 0.64f;

		x[13] = 0.5f;
		y[13] = 0.8f;

		x[14] = 0;
		y[14] = 1;

		x[15] = 0.5f;
		y[15] = 1;

		paths = new Path[7];
		paths[0] = polygonPathByIds(x, y, new int[]{1, 2, 4, 8, 5});
		paths[1] = polygonPathByIds(x, y, new int[]{2, 3, 7, 6, 4});
		paths[2] = polygonPathByIds(x, y, 5, 8, 10, 9);
		paths[3] = polygonPathByIds(x, y, new int[]{8, 4, 6, 11, 13, 10});
		paths[4] = polygonPathByIds(x, y, 6, 7, 12, 11);
		paths[5] = polygonPathByIds(x, y, 9, 10, 13, 15, 14);
		// Piece at the (1,1) corner: (0.75,0.64), (1,0.64), (1,1), (0.5,1), (0.5,0.8).
		paths[6] = polygonPathByIds(x, y, 11, 12, 0, 15, 13);
	}
}
