/*
 * Rebuilds paths as two parallelograms, the top one slanting left and the bottom one right,
 * sharing the line y = .5 from x = 0 to .8.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class SlantSplit2Mirror extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		paths = new Path[2];

		float[] x = {0.2f,1, 0.8f,0};
		float[] y = {0,0,.5f,.5f};
		paths[0] = polygonPath(x, y);

		float[] x1 = {0,0.8f,1, 0.2f};
		float[] y1 = {.5f, .5f,1,1};
		paths[1] = polygonPath(x1, y1);

	}
}
