package com.velsavex.corephoto.tonecurve.editor.shape.preset;

/**
 * A rectangular part bounded by four segments. left and right are false (column) segments, top
 * and bottom true (row) segments, with top holding the lower value since rows count bottom-up.
 */
public class CurvePart {
    CurveSegment left;
    CurveSegment top;
    CurveSegment right;
    CurveSegment bottom;

    public CurvePart(CurveSegment left, CurveSegment top, CurveSegment right, CurveSegment bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
