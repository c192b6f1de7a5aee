/*
 * Builds a layout's closed Path regions from fractions of the current size, then renders them as
 * an alpha-coded mask or as a gray-and-white thumbnail. Each subclass overrides setSize, calls
 * super.setSize and then fills paths, so width and height are already set when the helpers
 * multiply each fraction by them. draw writes each region's 1-based position into the alpha
 * channel, so a pixel's alpha tells which region covers it. getBitmap calls setSize to draw at
 * thumbnail size and calls it again to restore the old size, and each call reaches the subclass
 * override and rebuilds paths.
 */
package com.velsavex.corephoto.collage.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

public abstract class AbstractCurve implements CurveLayout {

    /**
     * Null until a subclass's setSize fills it; draw, drawPath and getBounds index it directly, so
     * setSize must run before them.
     */
    protected Path[] paths;

    /**
     * Base alpha for the background and borders, reset to 0 by setSize, so alpha 0 means no region
     * and region alphas start at 1.
     */
    protected int alpha = 0;

    protected int width;
    protected int height;

    /**
     * Fraction of width; draw strokes borderWidth * width pixels, e.g. 0.02 on a 600 px layout
     * gives a 12 px stroke centred on each edge.
     */
    protected float borderWidth;

    /**
     * Shared by every draw call, which leaves style, alpha, color, stroke width and path effect
     * changed for the next call.
     */
    protected Paint paint;

    private int thumbSize;

    private int index;

    /**
     * Returned by getCount and set only by setCount; it is never derived from paths.length.
     */
    private int count;

    /**
     * Built on the first getBitmap call and reused after that, even if the size, border or
     * thumbSize change later.
     */
    private Bitmap thumbBitmap;

    /**
     * Read only by polygonPathByIds, which mirrors a fraction v to 1 - v.
     */
    protected boolean flipX;
    protected boolean flipY;

    /**
     * CornerPathEffect radius as a fraction of width, e.g. 0.05 on 600 px rounds corners by 30 px.
     */
    private float cornerRatio;

    public AbstractCurve() {
        paint = new Paint();
        // SRC replaces the destination pixel, alpha included, so a later fill with alpha 2
        // overwrites alpha 1 instead of blending with it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        thumbSize = 120;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        alpha = 0;
    }

    @Override
    public final void draw(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        canvas.drawPaint(paint);
        paint.setPathEffect(new CornerPathEffect(cornerRatio * width));

        // each region is filled with its 1-based index as alpha, then outlined with the base alpha
        for (int i = 1; i <= paths.length ; i++) {

            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(i * 1);
            canvas.drawPath(paths[i-1], paint);

            // The stroke comes after the fill, so this border overwrites the edges of this region
            // and of any earlier region it crosses.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth * width);
            paint.setAlpha(alpha);
            canvas.drawPath(paths[i - 1], paint);
        }

    }

    @Override
    public final void drawPath(Canvas canvas, int i, int strokeWidth) {
        Path path = paths[i];
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(10);
        canvas.drawPath(path, paint);
    }

    /**
     * x is scaled by width and y by height, so the square becomes a rectangle on a non-square
     * canvas: left 0.1, top 0.2, rectWidth 0.5 on 400x200 spans (40, 40) to (240, 140).
     */
    protected final Path rectPath(float left, float top, float rectWidth) {
        Path path = new Path();
        path.moveTo(left * width, top * height);
        path.lineTo((left + rectWidth) * width, top * height);
        path.lineTo((left + rectWidth) * width, (top + rectWidth) * height);
        path.lineTo(left * width, (top + rectWidth) * height);
        path.close();
        return path;
    }

    /**
     * Radius is scaled by width only, so the shape stays a circle: 0.25 on a 400 px width gives
     * 100 px.
     */
    protected final Path circlePath(float centreX, float centreY, float radius) {
        Path path = new Path();
        path.addCircle(width * centreX, height * centreY, width * radius, Path.Direction.CW);
        return path;
    }

    /**
     * Builds a wedge: a line from the start point to the centre, a line on to the arc's start
     * (arcTo does not force a move), the arc, then a closing line back to the start point. The
     * oval is scaled per axis, so it is an ellipse on a non-square canvas.
     */
    protected final Path arcPath(float startX, float startY, float centreX, float centreY, float radius, float startAngle, float sweepAngle) {
        Path path = new Path();
        RectF rectF = new RectF();
        rectF.left = (centreX - radius) * width;
        rectF.top = (centreY - radius) * height;
        rectF.right = (centreX + radius) * width;
        rectF.bottom = (centreY + radius) * height;
        path.moveTo(width * startX, height * startY);
        path.lineTo(width * centreX, height * centreY);
        path.arcTo(rectF, startAngle, sweepAngle);
        path.close();
        return path;
    }


    /**
     * Alternates numOfPt outer points with numOfPt inner points set half a section further on,
     * starting at angle 0, right of the centre. For 8 points the section is 45 degrees, outer
     * points fall at 0, 45, 90 and so on, and inner points fall at 22.5, 67.5 and so on. Both
     * radii are scaled by width.
     */
    protected final Path starPath(float centreX, float centreY, float radOuter, float radInner, int numOfPt) {
        Path path = new Path();

        centreX = centreX * width;
        centreY = centreY * height;

        radOuter = radOuter * width;
        radInner = radInner * width;

        double section = 2.0 * Math.PI / numOfPt;

        path.moveTo(
                (float) (centreX + radOuter * Math.cos(0)),
                (float) (centreY + radOuter * Math.sin(0)));
        path.lineTo(
                (float) (centreX + radInner * Math.cos(0 + section / 2.0)),
                (float) (centreY + radInner * Math.sin(0 + section / 2.0)));

        // Starts at 1 because the pair for i = 0 is added before the loop.
        for (int i = 1; i < numOfPt; i++) {
            path.lineTo(
                    (float) (centreX + radOuter * Math.cos(section * i)),
                    (float) (centreY + radOuter * Math.sin(section * i)));
            path.lineTo(
                    (float) (centreX + radInner * Math.cos(section * i + section / 2.0)),
                    (float) (centreY + radInner * Math.sin(section * i + section / 2.0)));
        }
        path.close();
        return path;
    }

    /**
     * Works in fractions and leaves the scaling to polygonPath. It gives vertices at the top and
     * bottom and vertical sides at centreX ± r1, where r1 = √3/2 · radius; radius 0.3 gives r1 ≈
     * 0.26 and r2 = 0.15. The hexagon is regular only on a square canvas.
     */
    protected final Path hexagonPath(float centreX, float centreY, float radius) {

        float r1 = (float) (Math.sqrt(3) * radius / 2.0);
        float r2 = radius / 2.0f;

        float[] x = {centreX - r1, centreX, centreX + r1, centreX + r1, centreX, centreX - r1};
        float[] y = {centreY - r2, centreY - r2 * 2f, centreY - r2, centreY + r2, centreY + r2 * 2f, centreY + r2};

        return polygonPath(x, y);
    }

    // picks the points by index, mirrored when flipX / flipY are set
    protected Path polygonPathByIds(float[] x, float[] y, int ...ids) {

        float[] px = new float[ids.length];
        float[] py = new float[ids.length];

        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            // Mirrors about 0.5, so 0.2 becomes 0.8; ids may repeat or come in any order.
            px[i] = flipX ? 1 - x[id] : x[id];
            py[i] = flipY ? 1 - y[id] : y[id];
        }

        return  polygonPath(px, py);
    }

    /**
     * Needs a non-empty x and a y at least as long as x; fractions become pixels, and close joins
     * the last point back to the first.
     */
    protected Path polygonPath(float[] x, float[] y) {
        Path path = new Path();
        path.moveTo(x[0] * width, y[0] * height);
        for (int i = 1, length = x.length; i < length; i++) {
            path.lineTo(x[i] * width, y[i] * height);
        }
        path.close();
        return path;
    }

    /**
     * Draws straight lines through every point except the last, then a cubic from the next-to-last
     * point to the last using the first two control entries, then a straight closing line to the
     * first point.
     */
    protected final Path curvePath(float[] x, float[] y, float[] ctrlXs, float[] ctrlYs) {

        Path path = new Path();

        path.moveTo(x[0] * width, y[0] * height);

        for (int i = 1, length = x.length; i < length - 1; i++) {
            path.lineTo(x[i] * width, y[i] * height);
        }

        int l = x.length - 1;
        path.cubicTo(ctrlXs[0] * width, ctrlYs[0] * height, ctrlXs[1] * width, ctrlYs[1] * height, x[l] * width, y[l] * height);
        path.close();

        return path;
    }

    @Override
    public final RectF getBounds(int i) {

        RectF rectF = new RectF();
        paths[i].computeBounds(rectF, false);

        if (rectF.left < 0) {
            rectF.left = 0;
        }

        if (rectF.right > width) {
            rectF.right = width;
        }

        if (rectF.top < 0) {
            rectF.top = 0;
        }

        if (rectF.bottom > height) {
            rectF.bottom = height;
        }

        return  rectF;
    }

    @Override
    public final int getCount() {
        if (paths == null) {
            Log.d("AbstractCurve","Class:"+getClass().getName());
        }
        return count;
    }

    @Override
    public final Bitmap getBitmap() {

        if (thumbBitmap == null) {
            thumbBitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(thumbBitmap);
            int ow  = width;
            int oh = height;
            float ob = borderWidth;

            // draw the thumbnail at thumb size, then restore the original size and border
            setSize(thumbSize, thumbSize);
            borderWidth = 0.02f;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // Clears the corner effect, so thumbnail corners stay sharp whatever cornerRatio is.
            paint.setPathEffect(null);
            canvas.drawPaint(paint);

            for (int i = 1; i <= paths.length; i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF313131);
                canvas.drawPath(paths[i-1], paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth * width);
                paint.setColor(Color.WHITE);
                canvas.drawPath(paths[i-1], paint);
            }

            paint.setColor(Color.WHITE);
            // The stroke is centred on the canvas edge, so only half of it, 2.4 px at size 120,
            // falls inside, the same width as the inner borders.
            paint.setStrokeWidth(borderWidth * 2 * width);
            canvas.drawRect(0f, 0f, width, height, paint);

            // Reaches the subclass override and rebuilds paths at the old size; this also resets
            // alpha to 0.
            setSize(ow, oh);
            borderWidth = ob;
        }
        return thumbBitmap;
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
    public int getType() {
        return 0;
    }

    @Override
    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public void setCornerRatio(float cornerRatio) {
        this.cornerRatio = cornerRatio;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }
}
