package com.velsavex.corephoto.collage.layout;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * A collage layout: a number of areas, each a path over a canvas of the size given to setSize.
 * draw writes area i (zero-based) with alpha i + 1 into the canvas, so a mask bitmap tells which
 * area a pixel belongs to. As an ImageSource it is a picker item with getBitmap as its thumbnail.
 */
public interface CurveLayout extends ImageSource {

    void setSize(int width, int height);

    void draw(Canvas canvas);

    void drawPath(Canvas canvas, int i, int strokeWidth);

    RectF getBounds(int i);

    int getCount();

    void setThumbSize(int thumbSize);

    void setBorderWidth(float borderWidth);

    void setCornerRatio(float cornerRatio);

    void setIndex(int index);

    void setCount(int count);
}
