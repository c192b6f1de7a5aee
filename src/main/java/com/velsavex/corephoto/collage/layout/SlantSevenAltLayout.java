/*
 * Splits the square into slanted rows of two, three and two pieces, using the same ids and id
 * lists as SlantSevenLayout but different coordinates. Here the row boundaries run from (0,0.212)
 * to (1,0.294) and from (0,0.783) to (1,0.714). As a result, the middle row narrows from 0.571
 * high at x = 0 to 0.42 at x = 1.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SlantSevenAltLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[16];
		float[] y = new float[16];
		x[0] = 0;
		y[0] = 0;

		x[1] = 0.54f;
		y[1] = 0;

		x[2] = 1;
		y[2] = 0;

		x[3] = 0;
		y[3] = 0.212f;

		x[4] = 0.281f;
		y[4] = 0.236f;

		x[5] = 0.51f;
		y[5] = 0.254f;

		x[6] = 0.721f;
		y[6] = 0.272f;

		x[7] = 1;
		y[7] = 0.294f;

		x[8] = 0;
		y[8] = 0.783f;

		x[9] = 0.322f;
		y[9] = 0.761f;

		x[10] = 0.51f;
		y[10] = 0.749f;

		x[11] = 0.66f;
		y[11] = 0.738f;

		x[12] = 1;
		y[12] = 0.714f;

		x[13] = 0;
		y[13] = 1;

		x[14] = 0.48f;
		y[14] = 1;

		x[15] = 1;
		y[15] = 1;

		paths = new Path[7];
		// The first row divides at (0.54,0) and point 5, and point 10 plays that role for the last
		// row. The middle row divides at points 4 and 6 above and points 9 and 11 below.
		paths[0] = polygonPathByIds(x, y, 0, 1, 5, 3);
		paths[1] = polygonPathByIds(x, y, 1, 2, 7, 5);
		paths[2] = polygonPathByIds(x, y, 3, 4, 9, 8);
		paths[3] = polygonPathByIds(x, y, 4, 6, 11, 9);
		paths[4] = polygonPathByIds(x, y, 6, 7, 12, 11);
		paths[5] = polygonPathByIds(x, y, 8, 10, 14, 13);
		paths[6] = polygonPathByIds(x, y, 10, 12, 15, 14);
	}
}
