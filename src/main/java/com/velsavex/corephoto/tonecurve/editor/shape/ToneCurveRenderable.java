package com.velsavex.corephoto.tonecurve.editor.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * A grid layout of rectangular parts, offered in the layout picker as an ImageSource. Part rects
 * are fractions of the display with y counted bottom-up.
 */
public interface ToneCurveRenderable extends ImageSource {

    RectF getPartRect(int p);

    int getPartCount();

    void setBorderWidth(float w);

    void setBrightness(float br);

    void setThumbSize(int s);

    Bitmap getThumbnail();

    String getShaderCode();

    String[] getOptionNames();

    int getModeCount();

    String getLabel();

    String getKey();

    void selectPart(int index);
}
