/*
 * Rebuilds paths as three column pieces split at x = .333 and .666, with ends offset by p = .2.
 * Since 1 - p = .8, the first seam runs from y 0 to .8 and the second from .2 to 1.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class VerticalZigzag3 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float p = 0.2f;

		paths = new Path[3];

		float[] x = {0,.333f,.333f,0};
		float[] y = {p,0,1-p,1};
		paths[0] = polygonPath(x, y);

		float[] x1 = {.333f,.666f,.666f,.333f};
		float[] y1 = {0,p,1,1-p};
		paths[1] = polygonPath(x1, y1);

		float[] x2 = {.666f,1,1,.666f};
		float[] y2 = {p,0,1-p,1};
		paths[2] = polygonPath(x2, y2);

	}
}
