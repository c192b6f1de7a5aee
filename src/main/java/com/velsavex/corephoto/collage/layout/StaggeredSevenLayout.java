/*
 * Surrounds a central hexagon with six pieces: two quadrilaterals and a triangle starting from the
 * y = 0 edge, and two quadrilaterals and a triangle reaching the y = 1 edge. Every hexagon corner,
 * such as (0.5,0.2) or (0.5,0.8), is shared with a neighbouring piece.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StaggeredSevenLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[16];
		float[] y = new float[16];
		x[0] = 0;
		y[0] = 0;

		x[1] = 0.25f;
		y[1] = 0;

		x[2] = 0.845f;
		y[2] = 0;

		x[3] = 1;
		y[3] = 0;

		x[4] = 0.5f;
		y[4] = 0.2f;

		x[5] = 0.25f;
		y[5] = 0.35f;

		x[6] = 0.75f;
		y[6] = 0.35f;

		x[7] = 0;
		y[7] = 0.5f;

		x[8] = 1;
		y[8] = 0.5f;

		x[9] = 0.25f;
		y[9] = 0.65f;

		x[10] = 0.75f;
		y[10] = 0.65f;

		x[11] = 0.5f;
		y[11] = 0.8f;

		x[12] = 0;
		y[12] = 1;

		x[13] = 0.156f;
		y[13] = 1;

		x[14] = 0.75f;
		y[14] = 1;

		x[15] = 1;
		y[15] = 1;

		paths = new Path[7];
		// The left piece runs straight from (0.25,0) to (0.25,0.65) and passes the hexagon corner
		// (0.25,0.35) without listing it.
		paths[0] = polygonPathByIds(x, y, 0, 1, 9, 7);
		paths[1] = polygonPathByIds(x, y, new int[]{1, 2, 5});
		paths[2] = polygonPathByIds(x, y, 2, 3, 8, 4);
		paths[3] = polygonPathByIds(x, y, 5, 4, 6, 10, 11, 9);
		paths[4] = polygonPathByIds(x, y, 7, 11, 13, 12);
		paths[5] = polygonPathByIds(x, y, 6, 8, 15, 14);
		// The triangle (0.156,1), (0.75,0.65), (0.75,1) fills the space between the two
		// quadrilaterals at y = 1.
		paths[6] = polygonPathByIds(x, y, new int[]{13, 10, 14});
	}
}
