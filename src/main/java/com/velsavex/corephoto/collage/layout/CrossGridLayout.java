/*
 * Builds six polygon pieces from fifteen shared points whose coordinates lie between 0 and 1. Four
 * squares of side 0.25 run along the diagonal from (0,0) to (1,1), and two staircase pieces fill
 * the space on either side of them.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class CrossGridLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		// The base class receives the new size before any path is built, and each call replaces
		// paths with a fresh six-entry array.
		super.setSize(width, height);

		float[] x = new float[15];
		float[] y = new float[15];
		x[0] = 0f;
		y[0] = 0f;
		x[1] = 1f;
		y[1] = 0f;
		x[2] = 0f;
		y[2] = 0.25f;
		x[3] = 0.25f;
		y[3] = 0.25f;
		x[4] = 0.5f;
		y[4] = 0.25f;
		x[5] = 0.25f;
		y[5] = 0.5f;
		x[6] = 0.5f;
		y[6] = 0.5f;
		x[7] = 0.75f;
		y[7] = 0.5f;
		x[8] = 0.5f;
		y[8] = 0.75f;
		x[9] = 0.75f;
		y[9] = 0.75f;
		x[10] = 1f;
		y[10] = 0.75f;
		x[11] = 0f;
		y[11] = 1f;
		x[12] = 0.75f;
		y[12] = 1f;
		x[13] = 1f;
		y[13] = 1f;
		x[14] = 0.25f;
		// Point 14, (0.25,0), is added after the others, so the ids do not follow row order.
		y[14] = 0f;

		paths = new Path[6];
		paths[0] = polygonPathByIds(x, y, 0, 14, 3, 2);
		paths[1] = polygonPathByIds(x, y, 3, 4, 6, 5);
		paths[2] = polygonPathByIds(x, y, 6, 7, 9, 8);
		paths[3] = polygonPathByIds(x, y, 9, 10, 13, 12);
		// Staircase on one side of the diagonal: from (0.25,0) to (0.25,0.25), across to
		// (0.5,0.25), and so on to (1,0.75), closing at (1,0). Piece 5 is its mirror across the
		// diagonal.
		paths[4] = polygonPathByIds(x, y, 14, 3, 4, 6, 7, 9, 10, 1);
		paths[5] = polygonPathByIds(x, y, 2, 3, 5, 6, 8, 9, 12, 11);
	}
}
