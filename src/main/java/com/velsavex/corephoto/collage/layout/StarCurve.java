/*
 * Defines two eight-point stars, at (0.25, 0.3) with radii 0.25 and 0.18 and at (0.68, 0.66) with
 * radii 0.33 and 0.22, both radii scaled by width.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Path;

public class StarCurve extends AbstractCurve {

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		int count = 2;
		paths = new Path[count];
		
		paths[0] = starPath(0.25f, 0.3f, 0.25f, 0.18f, 8);
		paths[1] = starPath(0.68f, 0.66f, 0.33f, 0.22f, 8);
	}
}
