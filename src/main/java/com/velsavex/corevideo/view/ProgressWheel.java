/*
 * Draws a faint full rim, an accent arc over it and centered text, in one of two modes. While
 * spinning, a fixed 60-degree arc moves with uptime and the view keeps requesting animation
 * frames. Otherwise the arc sweeps progress degrees clockwise from the top. reset enters spinning
 * mode; setProgress and stopSpinning leave it. A new wheel starts with spinning off and zero
 * progress.
 */
package com.velsavex.corevideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velsavex.corevideo.R;

/**
 * A ring with a text in its middle. It spins (a short arc going round) until a progress is set,
 * then shows the progress as an arc of 0 to 360 degrees.
 */
public class ProgressWheel extends View {

    private static final int SPIN_ARC = 60;
    // degrees per second while spinning
    private static final int SPIN_SPEED = 270;

    private int progress;
    private boolean isSpinning;
    private String text = "";

    private Paint rimPaint;
    private Paint barPaint;
    private Paint textPaint;
    private RectF circleBounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by density; at density 3 the stroke is 24 px and the text 60 px.
        float density = getResources().getDisplayMetrics().density;
        rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(8 * density);
        rimPaint.setColor(0x33000000);
        // The copy keeps the rim's stroke style and width, so only the color differs.
        barPaint = new Paint(rimPaint);
        barPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Back to the start: no progress, no text, spinning.
     */
    public void reset() {
        progress = 0;
        text = "";
        isSpinning = true;
        invalidate();
    }

    public boolean isSpinning() {
        return isSpinning;
    }

    public void stopSpinning() {
        isSpinning = false;
        progress = 0;
        invalidate();
    }

    /**
     * @param progress degrees of the ring, 0 to 360
     */
    public void setProgress(int progress) {
        isSpinning = false;
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring inside the view; only the left padding is
        // used.
        float inset = rimPaint.getStrokeWidth() / 2 + getPaddingLeft();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        // A square centered in the view; a 200x300 view with a 24 px stroke and no padding gives
        // inset 12, size 176, bounds 12, 62, 188, 238.
        circleBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        if (isSpinning) {
            // Integer math on uptime: at 1000 ms, 1000 * 270 / 1000 is 270, so the arc starts at
            // 270 and is drawn from 180.
            float start = (SystemClock.uptimeMillis() * SPIN_SPEED / 1000) % 360;
            canvas.drawArc(circleBounds, start - 90, SPIN_ARC, false, barPaint);
            // Requests the next frame only while spinning, so the arc keeps moving without a
            // timer.
            postInvalidateOnAnimation();
        } else {
            // -90 puts the start at 12 o'clock.
            canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        }
        // ascent is negative, so this shifts the baseline down to center the glyphs vertically on
        // the ring.
        float textY = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, circleBounds.centerX(), textY, textPaint);
    }
}
