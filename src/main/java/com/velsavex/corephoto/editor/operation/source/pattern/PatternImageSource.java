/*
 * Wraps one pattern path that serves as the single texture path and as the bitmap source.
 */
package com.velsavex.corephoto.editor.operation.source.pattern;

import android.graphics.Bitmap;

import com.velsavex.corephoto.share.BitmapLoader;

public class PatternImageSource implements RotateOperation {

    private String patternPath;

    /**
     * Cached after the first load, so later reads return the same instance.
     */
    private Bitmap bitmap;

    public PatternImageSource(String patternPath) {

        this.patternPath = patternPath;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getThumbPath() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        if (bitmap == null) {
            // Loaded through BitmapLoader with argument 4 only when no bitmap is cached yet.
            bitmap = BitmapLoader.getInstance().loadBitmap(patternPath, 4);
        }
        return bitmap;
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
    public String getSubtitle() {
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        return new String[]{ patternPath };
    }

}
