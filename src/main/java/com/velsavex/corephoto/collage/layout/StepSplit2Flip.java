/*
 * Rebuilds paths as a rectangle over x 0 to .8, y 0 to .6, above a parallelogram that shares its
 * bottom edge and leans right to (1, 1).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StepSplit2Flip extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[2];

		float[] x = {0,0.8f,.8f, 0};
		float[] y = {0,0,.6f,.6f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {0,.8f, 1,.2f};
		float[] y1 = {.6f, .6f,1,1};
		paths[1] = polygonPath(x1, y1);

	}
}
