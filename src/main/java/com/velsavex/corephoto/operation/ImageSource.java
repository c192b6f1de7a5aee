/*
 * Common interface for anything that supplies a bitmap, a thumbnail path, a type code, text
 * metadata and texture paths.
 */
package com.velsavex.corephoto.operation;

import android.graphics.Bitmap;

public interface ImageSource {
	
	Bitmap getBitmap();
	
	String getThumbPath();
	
	int getType();
	
	String getTitle();
	
	String getSubtitle();
	
	String getDescription();
	
	String[] getTexturePaths();
}
