/*
 * Rebuilds paths as eight regions over seventeen points on a quarter grid. Six are squares of side
 * .25, and two are six-sided L shapes, one in the upper right and one in the lower left.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class MosaicGrid8 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float[] x = new float[17];
		float[] y = new float[17];

		x[0]=0; y[0]=0;
		x[1]=0.25f; y[1]=0;
		x[2]=1; y[2]=0;

		x[3]=0; y[3]=.25f;
		x[4]=.25f; y[4]=.25f;
		x[5]=.5f; y[5]=.25f;

		x[6]=0; y[6]=.5f;
		x[7]=.25f; y[7]=.5f;
		x[8]=.5f; y[8]=.5f;
		x[9]=.75f; y[9]=.5f;
		x[10]=1; y[10]=.5f;

		x[11]=.5f; y[11]=.75f;
		x[12]=.75f; y[12]=.75f;
		x[13]=1; y[13]=.75f;

		x[14]=0; y[14]=1;
		x[15]=.75f; y[15]=1;
		x[16]=1; y[16]=1;

		paths = new Path[8];
		paths[0] = polygonPathByIds(x, y, 0, 1, 4, 3);
		// Six ids trace the L through (.25,0), (1,0), (1,.5), (.5,.5), (.5,.25), (.25,.25). Region
		// 4 is this shape turned half a turn about (.5, .5).
		paths[1] = polygonPathByIds(x, y, 1, 2, 10, 8, 5, 4);
		paths[2] = polygonPathByIds(x, y, 3, 4, 7, 6);
		paths[3] = polygonPathByIds(x, y, 4, 5, 8, 7);
		paths[4] = polygonPathByIds(x, y, 6, 8, 11, 12, 15,14);
		paths[5] = polygonPathByIds(x, y, 8, 9, 12, 11);
		paths[6] = polygonPathByIds(x, y, 9, 10, 13, 12);
		paths[7] = polygonPathByIds(x, y, 12, 13, 16, 15);
	}
}
