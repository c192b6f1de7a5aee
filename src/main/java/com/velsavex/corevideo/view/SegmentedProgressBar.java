package com.velsavex.corevideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Progress bar split into equal segments, one per photo of a slideshow, by thin gaps.
 */
public class SegmentedProgressBar extends MyProgressBar {
    private int numOfSegment = 1;
    private Paint gapPaint;

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        gapPaint = new Paint();
        gapPaint.setColor(Color.BLACK);
        gapPaint.setStrokeWidth(2);
    }

    public void setNumOfSegment(int numOfSegment) {
        this.numOfSegment = numOfSegment;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A gap at each segment boundary, e.g. 4 segments on 400 px give gaps at 100, 200, 300.
        float segmentWidth = getWidth() / (float) numOfSegment;
        for (int i = 1; i < numOfSegment; i++) {
            canvas.drawLine(segmentWidth * i, 0, segmentWidth * i, getHeight(), gapPaint);
        }
    }
}
