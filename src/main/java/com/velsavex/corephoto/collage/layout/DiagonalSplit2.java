/*
 * Rebuilds paths as two quadrilaterals on either side of x = .5, sharing the seam from (.5, .2)
 * down to (.5, 1).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class DiagonalSplit2 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[2];

		float[] x = {0,0.5f,0.5f, 0};
		float[] y = {0,.2f,1,0.8f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {.5f, 1,1, 0.5f};
		float[] y1 = {.2f, 0,.8f,1};
		paths[1] = polygonPath(x1, y1);

	}
}
