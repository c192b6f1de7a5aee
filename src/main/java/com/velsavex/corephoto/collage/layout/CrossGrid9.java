/*
 * Rebuilds paths on every setSize call, after super.setSize, as nine quadrilaterals over shared
 * unit-square points. A central square has corners at .333 and .666, and eight four-sided pieces
 * ring it.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class CrossGrid9 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[16];
		float[] y = new float[16];


		x[0]=0; y[0]=0;
		x[1]=.5f; y[1]=0;
		x[2]=1f; y[2]=0;
		x[3]=1f; y[3]=1f;

		x[4]=.333f; y[4]=.333f;
		x[5]=.5f; y[5]=.333f;
		x[6]=.666f; y[6]=.333f;

		x[7]=0; y[7]=.5f;
		x[8]=.333f; y[8]=0.5f;
		x[9]=.666f; y[9]=0.5f;
		x[10]=1f; y[10]=.5f;

		x[11]=.333f; y[11]=.666f;
		x[12]=.5f; y[12]=.666f;
		x[13]=.666f; y[13]=.666f;

		x[14]=0; y[14]=1f;
		x[15]=.5f; y[15]=1f;

		// Region 3 is the central square (points 4, 6, 13, 11). Outer pieces pair points such as 1
		// and 5, both at x = .5, so neighbours meet on straight seams.
		paths = new Path[9];
		paths[0] = polygonPathByIds(x, y, 0, 1, 5, 4);
		paths[1] = polygonPathByIds(x, y, 1, 2, 6, 5);
		paths[2] = polygonPathByIds(x, y, 0, 4, 8,7);
		paths[3] = polygonPathByIds(x, y, 4, 6, 13,11);
		paths[4] = polygonPathByIds(x, y, 6, 2, 10,9);
		paths[5] = polygonPathByIds(x, y, 7, 8, 11,14);
		paths[6] = polygonPathByIds(x, y, 9, 10, 3,13);
		paths[7] = polygonPathByIds(x, y, 11, 12, 15,14);
		paths[8] = polygonPathByIds(x, y, 12, 13, 3,15);

	}
}
