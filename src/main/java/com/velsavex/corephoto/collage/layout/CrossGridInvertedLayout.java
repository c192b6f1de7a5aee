/*
 * Reuses the CrossGridLayout geometry unchanged and differs only in setting the inherited flipX
 * flag at construction.
 */
package com.velsavex.corephoto.collage.layout;

public class CrossGridInvertedLayout extends CrossGridLayout {

	public CrossGridInvertedLayout() {
		flipX = true;
	}
}
