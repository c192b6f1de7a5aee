/*
 * Rebuilds paths as a three-by-three grid of quadrilaterals over sixteen shared points, with
 * sloping row lines and leaning column lines.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SkewStripGrid9 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// Id 4r + c is row r, column c. Row 1 drops from y = .4 at left to .252 at right, and
		// column 1 moves from x = .251 to .401 going down.
		float[] x = new float[16];
		float[] y = new float[16];


		x[0]=0; y[0]=0;
		x[1]=.251f; y[1]=0;
		x[2]=.597f; y[2]=0;
		x[3]=1f; y[3]=0;

		x[4]=0; y[4]=.4f;
		x[5]=.305f; y[5]=.356f;
		x[6]=.643f; y[6]=.304f;
		x[7]=1; y[7]=.252f;

		x[8]=0; y[8]=.746f;
		x[9]=.355f; y[9]=.693f;
		x[10]=.693f; y[10]=.643f;
		x[11]=1f; y[11]=.595f;

		x[12]=0; y[12]=1f;
		x[13]=.401f; y[13]=1f;
		x[14]=.748f; y[14]=1f;
		x[15]=1f; y[15]=1f;

		// Region i uses ids k, k+1, k+5, k+4 with k = 4*(i/3) + i%3. For example, region 4 gives k
		// = 5.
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
