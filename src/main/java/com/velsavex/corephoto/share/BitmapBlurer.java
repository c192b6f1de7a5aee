package com.velsavex.corephoto.share;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with three passes of a box blur, close to a gaussian blur.
 */
public class BitmapBlurer {

    /**
     * Blurs in place when the bitmap is mutable and canReuseInBitmap is set, else into a mutable
     * copy. Returns the blurred bitmap.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        if (!canReuseInBitmap || !bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel of every line with the radius pixels on each side of it along the line,
     * clamped at the ends. step is the distance between neighbours and lineStep between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int size = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                int p = in[start + Math.max(i - radius, 0) * step];
                int n = in[start + Math.min(i + radius + 1, length - 1) * step];
                a += (n >>> 24) - (p >>> 24);
                r += ((n >> 16) & 0xff) - ((p >> 16) & 0xff);
                g += ((n >> 8) & 0xff) - ((p >> 8) & 0xff);
                b += (n & 0xff) - (p & 0xff);
            }
        }
    }
}
