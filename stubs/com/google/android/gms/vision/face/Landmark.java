// Stand-in for Google Play services vision (not served; a device service): a point of a face and
// its kind.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {

    public static final int LEFT_MOUTH = 5;
    public static final int NOSE_BASE = 6;
    public static final int RIGHT_MOUTH = 11;

    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
