/*
 * Rebuilds paths as three rows of three quadrilaterals, split at y = .333 and .666 and indexed
 * like a four-by-four point grid.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StripGrid9 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// Row lines are level, but column lines slant inward. The middle column spans .165 to .835
		// (width .67) at the top and .417 to .583 (width .166) at the bottom.
		float[] x = new float[16];
		float[] y = new float[16];


		x[0]=0; y[0]=0;
		x[1]=.165f; y[1]=0;
		x[2]=.835f; y[2]=0;
		x[3]=1f; y[3]=0;

		x[4]=0; y[4]=.333f;
		x[5]=.250f; y[5]=.333f;
		x[6]=.750f; y[6]=.333f;
		x[7]=1; y[7]=.333f;

		x[8]=0; y[8]=.666f;
		x[9]=.333f; y[9]=.666f;
		x[10]=.666f; y[10]=.666f;
		x[11]=1f; y[11]=.666f;

		x[12]=0; y[12]=1f;
		x[13]=.417f; y[13]=1f;
		x[14]=.583f; y[14]=1f;
		x[15]=1f; y[15]=1f;

		// Region i uses ids k, k+1, k+5, k+4 with k = 4*(i/3) + i%3.
		paths = new Path[9];
		paths[0] = polygonPathByIds(x, y, 0, 1, 5, 4);
		paths[1] = polygonPathByIds(x, y, 1, 2, 6, 5);
		paths[2] = polygonPathByIds(x, y, 2, 3, 7, 6);
		paths[3] = polygonPathByIds(x, y, 4, 5, 9,8);
		paths[4] = polygonPathByIds(x, y, 5, 6, 10,9);
		paths[5] = polygonPathByIds(x, y, 6, 7, 11,10);
		paths[6] = polygonPathByIds(x, y, 8, 9, 13,12);
		paths[7] = polygonPathByIds(x, y, 9, 10, 14,13);
		paths[8] = polygonPathByIds(x, y, 10, 11, 15,14);

	}
}
