/*
 * Rebuilds paths as four horizontal bands of height .25, each cut in two by a slanted seam whose
 * lean flips from band to band.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class MosaicGrid8Wide extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float a=.25f; //vertical div
		float b=.45F; //horizontal div
		float c=b+.025f; //horizontal center


		// Seam ends are offset from b and c. With b = .45 and c = .475, band 1's seam runs from x
		// = .55 at its top to .45. Band 2's seam runs from .475 to .575 (c + .1), and the pattern
		// repeats below.
		float[] x = new float[18];
		float[] y = new float[18];

		x[0]=0; y[0]=0;
		x[1]=b+.1f; y[1]=0;
		x[2]=1; y[2]=0;

		x[3]=0; y[3]=a;
		x[4]=b; y[4]=a;
		x[5]=c; y[5]=a;
		x[6]=1; y[6]=a;

		x[7]=0; y[7]=a*2;
		x[8]=b+.1f; y[8]=a*2;
		x[9]=c+.1f; y[9]=a*2;
		x[10]=1; y[10]=a*2;

		x[11]=0; y[11]=a*3;
		x[12]=b; y[12]=a*3;
		x[13]=c; y[13]=a*3;
		x[14]=1; y[14]=a*3;

		x[15]=0; y[15]=1;
		x[16]=c+.1f; y[16]=1;
		x[17]=1; y[17]=1;


		paths = new Path[8];
		paths[0] = polygonPathByIds(x, y, 0, 1, 4,3);
		paths[1] = polygonPathByIds(x, y, 1, 2, 6,4);
		paths[2] = polygonPathByIds(x, y, 3, 5, 9,7);
		paths[3] = polygonPathByIds(x, y, 5, 6, 10,9);
		paths[4] = polygonPathByIds(x, y, 7, 8, 12,11);
		paths[5] = polygonPathByIds(x, y, 8, 10, 14,12);
		paths[6] = polygonPathByIds(x, y, 11, 13, 16,15);
		paths[7] = polygonPathByIds(x, y, 13, 14, 17,16);

	}
}
