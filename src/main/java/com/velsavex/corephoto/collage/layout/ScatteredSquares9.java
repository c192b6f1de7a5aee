/*
 * Rebuilds paths as nine circlePath regions, each given the size argument a = .2.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class ScatteredSquares9 extends AbstractCurve {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		float a=.2f;
		paths = new Path[9];
		// Positions lie on two diagonals of a step-a lattice, (0,0) to (4a,4a) and (4a,0) to
		// (0,4a), meeting at (2a,2a). Here 4a is .8.
		paths[0] = circlePath(0f, 0f, a);
		paths[1] = circlePath(a, a, a);
		paths[2] = circlePath(a*4f, 0f, a);
		paths[3] = circlePath(a*3f, a, a);
		paths[4] = circlePath(a*2f, a*2f, a);
		paths[5] = circlePath(a, a*3f, a);
		paths[6] = circlePath(a*3f, a*3f, a);
		paths[7] = circlePath(0f, a*4f, a);
		paths[8] = circlePath(a*4f, a*4f, a);
	}


}
