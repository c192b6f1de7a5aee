/*
 * Provides the shared base for tone-curve grid presets: a unit square cut into rectangular parts
 * whose edges are movable CurveSegment lines, with y counted bottom-up. A subclass constructor
 * must fill segments and parts, and the base class then builds part rectangles, hit-tests parts
 * and segments, and draws a cached thumbnail. A drag needs containsPoint first, which picks a
 * segment and stores its value, and then applyTouch calls, which place that segment relative to
 * the stored value. Each rect helper assigns a fresh RectF to scratchRect, so a returned rectangle
 * is never reused by a later call.
 */
package com.velsavex.corephoto.tonecurve.editor.shape.preset;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velsavex.corephoto.tonecurve.editor.shape.ToneCurveRenderable;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.gl.touch.TouchHelper.ImagePanScale;

public abstract class ToneCurve extends BaseOverlay implements ToneCurveRenderable {
    /**
     * Static, so every instance shares them; the presets use them only as start or end neighbors
     * and never put them in segments, so they are never hit-tested, dragged or given a border
     * width.
     */
    protected static final CurveSegment ZERO_EDGE = new CurveSegment(0f, true);
    protected static final CurveSegment ONE_EDGE = new CurveSegment(1f, true);
    protected CurveSegment[] segments;
    /**
     * Sized by the constructor argument; drawThumbnail dereferences every slot, so a subclass must
     * fill all of them.
     */
    protected CurvePart[] parts;
    protected RectF scratchRect;
    protected float borderWidth = 0.01f;

    /**
     * Set by containsPoint and read by applyTouch; null means touches move nothing.
     */
    private CurveSegment selectedSegment;
    private float dragStartValue;
    private Bitmap thumbnail;
    private int thumbSize;

    public ToneCurve(int noOfParts) {
        super("", -1, -1);
        parts = new CurvePart[noOfParts];
        scratchRect = new RectF();
        thumbSize = 120;
    }

    @Override
    public synchronized RectF getPartRect(int p) {
        CurvePart part = parts[p];
        scratchRect = new RectF();

        // On a landscape display wr becomes shorter/longer and on a portrait one hr does, so equal
        // border offsets end up the same pixel thickness on both axes; with wr at 0.5, the left
        // and right offsets are halved. A zero display size leaves both ratios at 1, which avoids
        // dividing by zero.
        float wr = 1; //width ratio
        float hr = 1;
        if (getDisplayHeight() != 0 && getDisplayWidth() != 0) {
            if (getDisplayWidth() > getDisplayHeight()) {
                wr = getDisplayHeight() / getDisplayWidth();
            } else {
                hr = getDisplayWidth() / getDisplayHeight();
            }
        }

        // right and bottom hold the width and height of the part
        scratchRect.left = part.left.value + part.left.getBorderOffset() * wr;
        scratchRect.top = part.top.value + part.top.getBorderOffset() * hr;
        // Example: left.value 0.25 with offset 0.01 and wr 1 gives left 0.26, and right.value 0.5
        // with offset 0.01 then gives a width of 0.5 - 0.26 - 0.01 = 0.23.
        scratchRect.right = part.right.value - scratchRect.left - part.right.getBorderOffset() * wr;
        scratchRect.bottom = part.bottom.value - scratchRect.top - part.bottom.getBorderOffset() * hr;

        return scratchRect;
    }

    @Override
    public int getPartCount() {
        return parts.length;
    }

    @Override
    public void setDisplaySize(float w, float h) {
        setDisplayWidth(w);
        setDisplayHeight(h);
    }

    /**
     * segments must already be assigned; ZERO_EDGE and ONE_EDGE are not in it and keep their
     * width.
     */
    @Override
    public void setBorderWidth(float w) {
        borderWidth = w;
        for (CurveSegment segment : segments) {
            segment.setBorderWidth(w);
        }
    }

    @Override
    public void setBrightness(float br) {
    }

    /**
     * Returns the index of the first part, in array order, that strictly contains the point, or
     * -1; a point exactly on an edge value hits no part. Bare segment values are used without
     * border offsets, so a touch inside a border gap still finds a part.
     */
    public int findPartAt(float x, float y) {
        int index = -1;
        // flip to bottom-up coordinates
        y = 1 - y;
        for (int i = 0; i < parts.length; i++) {
            RectF rect = partToRect(parts[i]);
            if (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y) {
                index = i;
                break;
            }
        }

        return index;
    }

    private RectF partToRect(CurvePart part) {
        scratchRect = new RectF();
        scratchRect.left = part.left.value;
        scratchRect.top = part.top.value;
        scratchRect.right = part.right.value;
        scratchRect.bottom = part.bottom.value;
        return scratchRect;
    }

    @Override
    public synchronized boolean containsPoint(float scrnX, float scrnY) {
        // Clearing first means a touch that misses every segment ends the previous drag; the first
        // segment in array order whose contains() accepts the point wins.
        selectedSegment = null;

        for (CurveSegment segment : segments) {
            if (segment.contains(scrnX, scrnY)) {
                selectedSegment = segment;
                dragStartValue = selectedSegment.value;
                break;
            }
        }

        return selectedSegment != null;
    }

    @Override
    public synchronized boolean applyTouch(ImagePanScale newImgPosAndScale, int mUIMode, int numOfTouchPoints) {

        if (selectedSegment != null) {
            // Offsets become 0-1 units through the display size, and Y is subtracted because
            // screen y grows downward while values count bottom-up. Example: start 0.25 with
            // offsetX 100 on width 1000 gives 0.35, and offsetY 50 on height 500 gives 0.15.
            selectedSegment.moveTo(dragStartValue + newImgPosAndScale.getOffsetX() / getDisplayWidth(),
                    dragStartValue - newImgPosAndScale.getOffsetY() / getDisplayHeight());
        }
        return true;
    }

    protected void setNeighbors(CurveSegment segment, CurveSegment start, CurveSegment end) {
        segment.start = start;
        segment.end = end;
    }

    protected void setFronts(CurveSegment segment, CurveSegment... fronts) {
        segment.fronts = fronts;
    }

    protected void setBacks(CurveSegment segment, CurveSegment... backs) {
        segment.backs = backs;
    }

    /**
     * Copies exactly as many entries as the target holds; extra arguments are ignored and too few
     * throw ArrayIndexOutOfBoundsException.
     */
    protected void fillSegments(CurveSegment[] segments, CurveSegment... segs) {
        for (int i = 0; i < segments.length; i++) {
            segments[i] = segs[i];
        }
    }

    @Override
    public void setThumbSize(int s) {
        thumbSize = s;
    }

    @Override
    public Bitmap getThumbnail() {
        // Drawn once and cached, so a later setThumbSize or border change does not redraw an
        // existing thumbnail.
        if (thumbnail == null) {
            thumbnail = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(thumbnail);

            // setBorderWidth changes the segments the live overlay also draws, so the wider
            // thumbnail border is undone afterwards, back to the width the field holds.
            float backupBorderWidth = borderWidth;
            borderWidth = 0.04f;

            setBorderWidth(borderWidth);

            drawThumbnail(canvas, thumbSize, thumbSize);

            borderWidth = backupBorderWidth;
            setBorderWidth(borderWidth);

            // flip vertically
            Matrix matrix = new Matrix();
            // Parts are laid out bottom-up while Canvas y grows downward, so mirroring makes the
            // thumbnail match the screen.
            matrix.preScale(1.0f, -1.0f);
            Bitmap flipBitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
            // createBitmap may return its source unchanged, so the source is recycled only when a
            // new bitmap came back.
            if (thumbnail != flipBitmap) {
                thumbnail.recycle();
            }
            thumbnail = flipBitmap;
        }

        return thumbnail;
    }

    private void drawThumbnail(Canvas canvas, int canvasW, int canvasH) {
        // Every part is painted dark over a white fill, inset by its border offsets, so the white
        // left between parts forms the grid lines. Edges are scaled to pixels and truncated, e.g.
        // 0.25 on a 120-pixel thumbnail gives 30.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);

        paint.setColor(0xFF313131);

        for (CurvePart part : parts) {
            RectF rf = insetPartRect(part);
            int left = (int)(rf.left * canvasW);
            int top = (int)(rf.top * canvasH);
            int right = (int)(rf.right * canvasW);
            int bottom = (int)(rf.bottom * canvasH);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    private RectF insetPartRect(CurvePart part) {
        // Same inset as getPartRect but without aspect correction, as the thumbnail is square, and
        // with absolute right and bottom edges.
        scratchRect = new RectF();
        scratchRect.left = part.left.value + part.left.getBorderOffset();
        scratchRect.top = part.top.value + part.top.getBorderOffset();
        scratchRect.right = part.right.value - part.right.getBorderOffset();
        scratchRect.bottom = part.bottom.value - part.bottom.getBorderOffset();
        return scratchRect;
    }

    @Override
    public String getShaderCode() {
        // A negative splitMode takes texel from the split texture, zero leaves it as is, and a
        // positive one fades it toward grey, so black becomes 0.6 and white stays 1.0.
        return  "if(splitMode<0){\n" +
        "\t\ttexel = texture2D(inputImageTextureSplit, textureCoordinate).rgb;\n" +
        "}else if(splitMode==0){\n" +
        "\t//render camera\n" +
        "}else{\n" +
        "\ttexel=texel*0.4+ vec3(0.6,0.6,0.6);\n" +
        "}\n";
    }

    @Override
    public String[] getOptionNames() {
        return new String[0];
    }

    @Override
    public int getModeCount() {
        return 0;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void selectPart(int index) {
    }

    @Override
    public void draw() {
    }

    /**
     * The picker shows this, as there is no thumb path.
     */
    @Override
    public Bitmap getBitmap() {
        return getThumbnail();
    }

    @Override
    public String getThumbPath() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        return null;
    }

}
