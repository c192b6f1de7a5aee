/*
 * Rebuilds paths as two quadrilaterals meeting along the edge from (.8, .2) to (.3, .7), which
 * lies on the line x + y = 1.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class TiltSplit2Mirror extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[2];

		float[] x = {0,.5f,.8f, .3f};
		float[] y = {.5f,0,.2f,.7f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {.8f,1,.5f, .3f};
		float[] y1 = {.2f, .5f,1,.7f};
		paths[1] = polygonPath(x1, y1);

	}
}
