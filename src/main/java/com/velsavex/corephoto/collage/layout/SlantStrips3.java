/*
 * Rebuilds paths as three quadrilaterals. Two are stacked in the right half and share the edge
 * from (.5, .6) to (1, .4), and one lies in the left half.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SlantStrips3 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[3];

		float[] x = {.5f,1,1, .5f};
		float[] y = {.2f,0,.4f,.6f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {0,.5f, .5f, 0};
		float[] y1 = {.2f, .4f, .8f, .6f};
		paths[1] = polygonPath(x1, y1);

		float[] x2 = {.5f,1,1, .5f};
		float[] y2 = {.6f,.4f,.8f,1};
		paths[2] = polygonPath(x2, y2);
	}
}
