/*
 * Uses the same ids and piece lists as SlantSevenAltLayout, with coordinates that tilt both row
 * boundaries the same way. They run from (0,0.4) to (1,0.152) and from (0,0.848) to (1,0.598).
 * This keeps the middle row about 0.45 high along its whole length (0.448 at x = 0, 0.446 at x =
 * 1).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SlantSevenLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[16];
		float[] y = new float[16];
		x[0] = 0;
		y[0] = 0;

		x[1] = 0.3f;
		y[1] = 0;

		x[2] = 1;
		y[2] = 0;

		x[3] = 0;
		y[3] = 0.4f;

		x[4] = 0.268f;
		y[4] = 0.334f;

		x[5] = 0.419f;
		y[5] = 0.296f;

		x[6] = 0.57f;
		y[6] = 0.259f;

		x[7] = 1;
		y[7] = 0.152f;

		x[8] = 0;
		y[8] = 0.848f;

		x[9] = 0.429f;
		y[9] = 0.741f;

		x[10] = 0.581f;
		y[10] = 0.704f;

		x[11] = 0.734f;
		y[11] = 0.664f;

		x[12] = 1;
		y[12] = 0.598f;

		x[13] = 0;
		y[13] = 1;

		x[14] = 0.7f;
		y[14] = 1;

		x[15] = 1;
		y[15] = 1;

		paths = new Path[7];
		// The first row divides along the line from (0.3,0) to (0.419,0.296), and the last row
		// along the line from (0.581,0.704) to (0.7,1).
		paths[0] = polygonPathByIds(x, y, 0, 1, 5, 3);
		paths[1] = polygonPathByIds(x, y, 1, 2, 7, 5);
		paths[2] = polygonPathByIds(x, y, 3, 4, 9, 8);
		paths[3] = polygonPathByIds(x, y, 4, 6, 11, 9);
		paths[4] = polygonPathByIds(x, y, 6, 7, 12, 11);
		paths[5] = polygonPathByIds(x, y, 8, 10, 14, 13);
		paths[6] = polygonPathByIds(x, y, 10, 12, 15, 14);
	}
}
