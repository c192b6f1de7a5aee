/*
 * Splits the unit square into eight pieces from thirteen points. Lines between the edge midpoints
 * cut off four corner triangles, and four diamonds fill the tilted square those lines enclose. All
 * four diamonds meet at the centre, point 6 at (0.5,0.5).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class EightPieceLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[13];
		float[] y = new float[13];
		x[0] = 0;
		y[0] = 0;

		x[1] = 0.5f;
		y[1] = 0;

		x[2] = 1;
		y[2] = 0;

		x[3] = 0.25f;
		y[3] = 0.25f;

		x[4] = 0.75f;
		y[4] = 0.25f;

		x[5] = 0;
		y[5] = 0.5f;

		x[6] = 0.5f;
		y[6] = 0.5f;

		x[7] = 1;
		y[7] = 0.5f;

		x[8] = 0.25f;
		y[8] = 0.75f;

		x[9] = 0.75f;
		y[9] = 0.75f;

		x[10] = 0;
		y[10] = 1;

		x[11] = 0.5f;
		y[11] = 1;

		x[12] = 1;
		y[12] = 1;

		paths = new Path[8];
		// Corner triangle at (0,0) with legs of 0.5 along both edges. Ids 1, 5, 7 and 11 are the
		// edge midpoints that the other corner triangles reuse.
		paths[0] = polygonPathByIds(x, y, new int[]{0, 1, 5});
		paths[1] = polygonPathByIds(x, y, new int[]{1, 2, 7});
		// Diamond from the midpoint (0.5,0) through the quarter points (0.25,0.25) and (0.75,0.25)
		// to the centre. The two corner triangles beside it run their long edges along its sides.
		paths[2] = polygonPathByIds(x, y, 1, 3, 6, 4);
		paths[3] = polygonPathByIds(x, y, 5, 3, 6, 8);
		paths[4] = polygonPathByIds(x, y, 4, 6, 9, 7);
		paths[5] = polygonPathByIds(x, y, 6, 8, 11, 9);
		paths[6] = polygonPathByIds(x, y, new int[]{5, 11, 10});
		paths[7] = polygonPathByIds(x, y, new int[]{11, 12, 7});
	}
}
