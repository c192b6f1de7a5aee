/*
 * Uses the same three bands and the same id lists as GridSevenLayout. The second band's divider
 * leans the other way, from x = 0.45 at y = 0.333 to x = 0.55 at y = 0.666, so the two dividers
 * join into one bent line.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class GridSevenAltLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[16];
		float[] y = new float[16];
		x[0] = 0;
		y[0] = 0;

		x[1] = 0.55f;
		y[1] = 0;

		x[2] = 1;
		y[2] = 0;

		x[3] = 0;
		y[3] = 0.333f;

		x[4] = 0.45f;
		y[4] = 0.333f;

		// Point 5 has the same coordinates as point 4, so the second divider starts exactly where
		// the first one ends.
		x[5] = 0.45f;
		y[5] = 0.333f;

		x[6] = 1;
		y[6] = 0.333f;

		x[7] = 0;
		y[7] = 0.666f;

		x[8] = 0.333f;
		y[8] = 0.666f;

		// The 0.55 here, against 0.45 at point 5, reverses the lean of the second divider.
		x[9] = 0.55f;
		y[9] = 0.666f;

		x[10] = 0.666f;
		y[10] = 0.666f;

		x[11] = 1;
		y[11] = 0.666f;

		x[12] = 0;
		y[12] = 1;

		x[13] = 0.333f;
		y[13] = 1;

		x[14] = 0.666f;
		y[14] = 1;

		x[15] = 1;
		y[15] = 1;

		paths = new Path[7];
		paths[0] = polygonPathByIds(x, y, 0, 1, 4, 3);
		paths[1] = polygonPathByIds(x, y, 1, 2, 6, 4);
		// Left piece of the second band: (0,0.333), (0.45,0.333), (0.55,0.666), (0,0.666).
		paths[2] = polygonPathByIds(x, y, 3, 5, 9, 7);
		paths[3] = polygonPathByIds(x, y, 5, 6, 11, 9);
		paths[4] = polygonPathByIds(x, y, 7, 8, 13, 12);
		paths[5] = polygonPathByIds(x, y, 8, 10, 14, 13);
		paths[6] = polygonPathByIds(x, y, 10, 11, 15, 14);
	}
}
