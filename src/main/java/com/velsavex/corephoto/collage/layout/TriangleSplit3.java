/*
 * Rebuilds paths as a rectangle over x .3 to .7, y 0 to .5, plus two quadrilaterals that start
 * from its bottom edge and spread to the lower corners (1, 1) and (0, 1).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TriangleSplit3 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[3];

		float[] x = {.3f,.7f,1, .6f};
		float[] y = {.5f,.5f,1,1};
		paths[0] = polygonPath(x, y);

		float[] x1 = {.3f, .7f,.7f, .3f};
		float[] y1 = {0,0, .5f, .5f};
		paths[1] = polygonPath(x1, y1);

		float[] x2 = {.3f,.7f, .4f, 0};
		float[] y2 = {.5f,.5f,1,1 };
		paths[2] = polygonPath(x2, y2);
	}
}
