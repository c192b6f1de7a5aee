/*
 * Describes a blur background that comes either from file paths (two-path constructors, hasThumb
 * true) or from a numbered bundled asset (index constructor, hasThumb false); every path getter
 * branches on that flag.
 */
package com.velsavex.corephoto.editor.operation.source.blur;

import android.graphics.Bitmap;

import com.velsavex.corephoto.share.BitmapLoader;

public class BlurImageSource implements BlurOperation {
	
	private String thumbPath;

	private String imagePath;

	private boolean hasThumb;

    private int index;

	public BlurImageSource(String imagePath) {
		// A null thumbPath makes getBitmap return null and getThumbPath return the fixed blur.png
		// path.
		this(null, imagePath);
	}
	
	public BlurImageSource(String thumbPath, String imagePath) {
		this.thumbPath = thumbPath;
		this.imagePath = imagePath;
		this.hasThumb = true;
	}

    public BlurImageSource(int index) {
        this.index = index;
        this.hasThumb = false;
    }

	
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public Bitmap getBitmap() {
	    // Decodes the thumbnail file at sample size 1 on every call, with no caching; index-built
	    // sources always return null.
	    return thumbPath!=null?  BitmapLoader.decodeSampledFile(thumbPath, 1) : null;
	}

	@Override
	public String getThumbPath() {
	    // Three cases: a thumbPath gives null, hasThumb without a thumbPath gives the fixed
	    // blur.png, and an index source gives a numbered path, e.g. index 3 gives
	    // "thumbs/blurbg/3.jpg".
	    return hasThumb? (thumbPath!=null? null : "thumbs/blurbg/blur.png") : "thumbs/blurbg/" + index + ".jpg";
	}

	@Override
	public String[] getTexturePaths() {
		// Index sources map to "textures/blurbg/<index>.jpg"; path sources return imagePath, even
		// when it is null.
		return hasThumb? new String[]{imagePath} : new String[]{"textures/blurbg/" + index + ".jpg"};
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public boolean isHasThumb() {
		return hasThumb;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
