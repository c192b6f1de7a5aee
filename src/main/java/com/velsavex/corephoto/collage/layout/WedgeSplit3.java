/*
 * Rebuilds paths as two slanted quadrilaterals hanging from the top edge. Both end on the segment
 * (.3, .5) to (.7, .5), which is the top of a rectangle reaching y = 1.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class WedgeSplit3 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[3];

		float[] x = {0,.4f,.7f, .3f};
		float[] y = {0,0,.5f,.5f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {.6f,1, .7f, .3f};
		float[] y1 = {0, 0, .5f, .5f};
		paths[1] = polygonPath(x1, y1);


		float[] x2 = {.3f,.7f,.7f, .3f};
		float[] y2 = {.5f,.5f,1,1};
		paths[2] = polygonPath(x2, y2);
	}
}
