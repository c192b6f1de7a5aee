/*
 * Holds a thumbnail name and the ratio given to the constructor. The only non-null values it
 * returns are the thumb path under thumbs/resolutions/ and that ratio, and its type is 0.
 * getTexturePaths returns null, not an empty array, so a caller must check before indexing.
 */
package com.velsavex.corephoto.operation.thumb;

import android.graphics.Bitmap;

public class ThumbResolutionOperation implements ThumbOperation {

    private float ratio;
    private String thumbName;

    public ThumbResolutionOperation(String thumbName, float whRatio) {
        ratio = whRatio;
        this.thumbName = thumbName;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getThumbPath() {
        // Example: the name r.png gives thumbs/resolutions/r.png.
        return "thumbs/resolutions/" + thumbName;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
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
    public String[] getTexturePaths() {
        return null;
    }

    @Override
    public float getRatio() {
        return ratio;
    }

    @Override
    public int getType() {
        return 0;
    }
}
