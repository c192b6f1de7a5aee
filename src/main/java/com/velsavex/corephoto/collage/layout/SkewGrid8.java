/*
 * Rebuilds paths as a two-by-four grid of quadrilaterals whose inner lines tilt, built from
 * fifteen shared points.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SkewGrid8 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// Points go row by row, three per row, so id 3r + c is row r, column c. Row 1 falls from y
		// = .257 at left to .191 at right.
		float[] x = new float[15];
		float[] y = new float[15];

		x[0]=0; y[0]=0;
		x[1]=.437f; y[1]=0;
		x[2]=1f; y[2]=0;

		x[3]=0; y[3]=.257f;
		x[4]=.427f; y[4]=.227f;
		x[5]=1f; y[5]=.191f;

		x[6]=0; y[6]=.451f;
		x[7]=.523f; y[7]=.496f;
		x[8]=1f; y[8]=.537f;

		x[9]=0f; y[9]=.790f;
		x[10]=.569f; y[10]=.759f;
		x[11]=1f; y[11]=.734f;

		x[12]=0f; y[12]=1f;
		x[13]=.609f; y[13]=1f;
		x[14]=1f; y[14]=1f;

		// Region i uses ids k, k+1, k+4, k+3 with k = 3*(i/2) + i%2. For example, region 5 gives k
		// = 7.
		paths = new Path[8];
		paths[0] = polygonPathByIds(x, y, 0, 1, 4, 3);
		paths[1] = polygonPathByIds(x, y, 1, 2, 5, 4);
		paths[2] = polygonPathByIds(x, y, 3, 4, 7,6);
		paths[3] = polygonPathByIds(x, y, 4, 5, 8,7);
		paths[4] = polygonPathByIds(x, y, 6, 7, 10,9);
		paths[5] = polygonPathByIds(x, y, 7, 8, 11,10);
		paths[6] = polygonPathByIds(x, y, 9, 10, 13,12);
		paths[7] = polygonPathByIds(x, y, 10, 11, 14,13);
	}
}
