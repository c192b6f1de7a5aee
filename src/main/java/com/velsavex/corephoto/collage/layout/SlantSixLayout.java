/*
 * Makes three rows of two quadrilaterals from twelve points. Inner points 5 at (0.414,0.332) and 8
 * at (0.594,0.67) are each shared by four pieces, and the row boundaries bend there.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SlantSixLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[12];
		float[] y = new float[12];
		x[0] = 1; // 0
		y[0] = 1;

		x[1] = 0; // 1
		y[1] = 0;

		x[2] = 0.6f;
		y[2] = 0;

		x[3] = 1;
		y[3] = 0;

		x[4] = 0;
		y[4] = 0.247f;

		x[5] = 0.414f;
		y[5] = 0.332f;

		x[6] = 1;
		y[6] = 0.25f;

		x[7] = 0;
		y[7] = 0.588f;

		x[8] = 0.594f;
		y[8] = 0.67f;

		x[9] = 1;
		y[9] = 0.6f;

		x[10] = 0;
		y[10] = 1;

		x[11] = 0.422f;
		y[11] = 1;

		paths = new Path[6];
		paths[0] = polygonPathByIds(x, y, new int[]{1, 2, 5, 4});
		paths[1] = polygonPathByIds(x, y, new int[]{2, 3, 6, 5});
		paths[2] = polygonPathByIds(x, y, new int[]{4, 5, 8, 7});
		paths[3] = polygonPathByIds(x, y, new int[]{5, 6, 9, 8});
		paths[4] = polygonPathByIds(x, y, new int[]{7, 8, 11, 10});
		// The last piece closes through id 0, the (1,1) corner, which comes first in the arrays
		// but is used only here.
		paths[5] = polygonPathByIds(x, y, new int[]{8, 9, 0, 11});
	}
}
