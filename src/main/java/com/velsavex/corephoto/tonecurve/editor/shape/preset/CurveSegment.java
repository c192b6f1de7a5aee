package com.velsavex.corephoto.tonecurve.editor.shape.preset;

/**
 * A divider of the unit square. A true (horizontal) segment lies at y = value and a false
 * (vertical) one at x = value; either runs from start.value to end.value along the other axis.
 * fronts are the segments of lower value next to it and backs those of higher value, and a drag
 * keeps value between them. A segment without fronts or backs is an outer edge and stays put.
 */
public class CurveSegment {
    /**
     * A dragged segment stays this far from its fronts and backs, so no part collapses.
     */
    private static final float MIN_GAP = 0.05f;
    /**
     * A touch this close to the line, in fractions of the square, picks the segment.
     */
    private static final float TOUCH_RADIUS = 0.03f;

    float value;
    CurveSegment start;
    CurveSegment end;
    CurveSegment[] fronts;
    CurveSegment[] backs;

    private final boolean horizontal;
    private float borderWidth = 0.01f;

    public CurveSegment(float value, boolean horizontal) {
        this.value = value;
        this.horizontal = horizontal;
    }

    /**
     * How far a part's side is inset from value. An inner segment gives each of its two parts half
     * the border and an outer edge gives its one part the whole border, so every gap is
     * borderWidth wide.
     */
    public float getBorderOffset() {
        return isEdge() ? borderWidth : borderWidth / 2;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * x and y are fractions of the square with y counted bottom-up. Outer edges are never hit,
     * since they cannot be dragged.
     */
    public boolean contains(float x, float y) {
        if (isEdge()) {
            return false;
        }
        float across = horizontal ? y : x;
        float along = horizontal ? x : y;
        return Math.abs(across - value) <= TOUCH_RADIUS && along > start.value && along < end.value;
    }

    /**
     * A true segment takes newY and a false one newX, clamped to MIN_GAP inside the highest front
     * and the lowest back. Outer edges, or a segment whose neighbours leave no room, do not move.
     */
    public void moveTo(float newX, float newY) {
        if (isEdge()) {
            return;
        }
        float lower = 0f;
        for (CurveSegment front : fronts) {
            lower = Math.max(lower, front.value);
        }
        float upper = 1f;
        for (CurveSegment back : backs) {
            upper = Math.min(upper, back.value);
        }
        lower += MIN_GAP;
        upper -= MIN_GAP;
        if (lower <= upper) {
            float newValue = horizontal ? newY : newX;
            value = Math.max(lower, Math.min(upper, newValue));
        }
    }

    private boolean isEdge() {
        return fronts == null || backs == null;
    }
}
