/*
 * Arranges six pieces from sixteen points in three rows. Two pieces span the row nearest y = 0 and
 * two span the row nearest y = 1. The middle row has a left quadrilateral and a right piece with
 * eight vertices, notched to follow the jagged edges of the pieces beside it.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class MosaicSixLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[16];
		float[] y = new float[16];
		x[0] = 0f;
		y[0] = 0f;
		x[1] = 0.556f;
		y[1] = 0f;
		x[2] = 1f;
		y[2] = 0f;
		x[3] = 0f;
		y[3] = 0.222f;
		x[4] = 0.666f;
		y[4] = 0.217f;
		x[5] = 1f;
		y[5] = 0.19f;
		x[6] = 0.556f;
		y[6] = 0.388f;
		x[7] = 0.556f;
		y[7] = 0.61f;
		x[8] = 0f;
		y[8] = 0.776f;
		x[9] = 0.666f;
		y[9] = 0.778f;
		x[10] = 0.894f;
		// Points 10 and 11, both at x = 0.894, are notch vertices: pieces 1 and 3 share 10, and
		// pieces 3 and 5 share 11.
		y[10] = 0.165f;
		x[11] = 0.894f;
		y[11] = 0.834f;
		x[12] = 1f;
		y[12] = 0.8f;
		x[13] = 0f;
		y[13] = 1f;
		x[14] = 0.558f;
		y[14] = 1f;
		x[15] = 1f;
		y[15] = 1f;

		paths = new Path[6];
		paths[0] = polygonPathByIds(x, y, new int[]{0, 1, 4, 6, 3});
		paths[1] = polygonPathByIds(x, y, new int[]{1, 4, 10, 5, 2});
		paths[2] = polygonPathByIds(x, y, 3, 6, 7, 8);
		// Its outline follows piece 1 back along 5, 10, 4, then the left quadrilateral along 6, 7,
		// then piece 5 along 9, 11, 12. It closes up the right edge from (1,0.8) to (1,0.19).
		paths[3] = polygonPathByIds(x, y, 5, 10, 4, 6, 7, 9, 11, 12);
		paths[4] = polygonPathByIds(x, y, new int[]{8, 7, 9, 14, 13});
		paths[5] = polygonPathByIds(x, y, new int[]{9, 11, 12, 15, 14});
	}
}
