/*
 * Rebuilds paths as two quadrilaterals meeting along the edge from (.3, .3) to (.8, .8), which
 * lies on the diagonal y = x.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TiltSplit2 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[2];

		float[] x = {0.5f,1,.8f, .3f};
		float[] y = {0,.5f,.8f,.3f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {0,0.3f,.8f, .5f};
		float[] y1 = {.5f, .3f,.8f,1};
		paths[1] = polygonPath(x1, y1);

	}
}
