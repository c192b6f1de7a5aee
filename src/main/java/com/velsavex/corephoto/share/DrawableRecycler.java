package com.velsavex.corephoto.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Frees the bitmaps behind views that are taken down, and makes small copies of bitmaps.
 */
public class DrawableRecycler {

    public static void recycle(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * A copy scaled to the given height, keeping the shape.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height) {
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
    }
}
