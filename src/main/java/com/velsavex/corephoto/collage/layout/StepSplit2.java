/*
 * Rebuilds paths as a rectangle over x .2 to 1, y 0 to .6, above a parallelogram that shares its
 * bottom edge and leans left to (0, 1).
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StepSplit2 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[2];

		float[] x = {0.2f,1,1,.2f};
		float[] y = {0,0,.6f,.6f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {.2f, 1,.8f, 0};
		float[] y1 = {.6f, .6f,1,1};
		paths[1] = polygonPath(x1, y1);

	}
}
