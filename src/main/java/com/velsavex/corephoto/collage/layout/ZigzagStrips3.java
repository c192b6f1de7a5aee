/*
 * Rebuilds paths as three horizontal bands split at y = .333 and .666, with slanted ends offset by
 * p = .2. The first seam runs from x .2 to 1 and the second from 0 to .8.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class ZigzagStrips3 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float p = 0.2f;

		paths = new Path[3];

		float[] x = {0,1-p,1,p};
		float[] y = {0,0,.333f,.333f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {p,1,1-p,0};
		float[] y1 = {.333f,.333f,.666f,.666f};
		paths[1] = polygonPath(x1, y1);

		float[] x2 = {0,1-p,1,p};
		float[] y2 = {.666f,.666f,1,1};
		paths[2] = polygonPath(x2, y2);

	}
}
