/*
 * Lays out six pieces from fourteen points. There are two quadrilaterals at the corners on y = 0,
 * two along the sides toward y = 1, and a triangle on the y = 1 edge. A ten-vertex central piece
 * fills the gap between them and shares edges with each of the other five.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class FunnelSixLayout extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[14];
		float[] y = new float[14];
		x[0] = 0f;
		y[0] = 0f;
		x[1] = 0.5f;
		y[1] = 0f;
		x[2] = 1f;
		y[2] = 0f;
		x[3] = 0f;
		y[3] = 0.369f;
		x[4] = 0.322f;
		y[4] = 0.31f;
		x[5] = 0.668f;
		y[5] = 0.31f;
		x[6] = 1f;
		y[6] = 0.369f;
		x[7] = 0.282f;
		y[7] = 0.574f;
		x[8] = 0.72f;
		y[8] = 0.574f;
		x[9] = 0f;
		y[9] = 1f;
		x[10] = 0.176f;
		y[10] = 1f;
		x[11] = 0.5f;
		y[11] = 0.765f;
		x[12] = 0.828f;
		y[12] = 1f;
		x[13] = 1f;
		y[13] = 1f;

		paths = new Path[6];
		paths[0] = polygonPathByIds(x, y, 0, 1, 4, 3);
		paths[1] = polygonPathByIds(x, y, 1, 5, 6, 2);
		paths[2] = polygonPathByIds(x, y, 3, 7, 10, 9);
		paths[3] = polygonPathByIds(x, y, 8, 6, 13, 12);
		// Triangle with its apex at (0.5,0.765) and its base from (0.176,1) to (0.828,1).
		paths[4] = polygonPathByIds(x, y, new int[]{11, 12, 10});
		// Traces the gap left by the other five pieces. It touches the outer edge at (0.5,0),
		// (1,0.369) and (0,0.369), and meets y = 1 only at the triangle's base corners.
		paths[5] = polygonPathByIds(x, y, 1, 5, 6, 8, 12, 11, 10, 7, 3, 4);
	}
}
