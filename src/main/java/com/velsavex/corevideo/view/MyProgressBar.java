/*
 * Fills a rectangle from the left edge whose width is the progress as a percent of the view width.
 * setProgress stores the value and invalidates, so onDraw repaints with it.
 */
package com.velsavex.corevideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velsavex.corevideo.R;

/**
 * A thin bar under the video showing playback progress from 0 to 100.
 */
public class MyProgressBar extends View {

    protected int progress;
    protected Paint progressPaint;

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint();
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress 25 on a 400 px view fills 0 to 100 px; values above 100 are not clamped and
        // draw past the view width.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
    }
}
