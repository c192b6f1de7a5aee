package com.velsavex.corephoto.tonecurve.editor.shape.preset;

/**
 * noOfParts equal strips: rows between true segments when horizontal, else columns between false
 * segments. Two parts give halves, three give thirds, and so on; the inner dividers can be dragged.
 */
public class ToneCurveStrips extends ToneCurve {

    public ToneCurveStrips(int noOfParts, boolean horizontal) {
        super(noOfParts);

        // noOfParts + 1 dividers plus the two outer edges across them.
        segments = new CurveSegment[noOfParts + 3];

        CurveSegment[] cuts = new CurveSegment[noOfParts + 1];
        for (int i = 0; i <= noOfParts; i++) {
            cuts[i] = new CurveSegment(i / (float) noOfParts, horizontal);
            setNeighbors(cuts[i], ZERO_EDGE, ONE_EDGE);
        }
        CurveSegment first = new CurveSegment(0f, !horizontal);
        CurveSegment last = new CurveSegment(1f, !horizontal);
        setNeighbors(first, ZERO_EDGE, ONE_EDGE);
        setNeighbors(last, ZERO_EDGE, ONE_EDGE);
        setBacks(first, last);
        setFronts(last, first);

        // The outer dividers get only backs or only fronts, which keeps them in place.
        for (int i = 0; i <= noOfParts; i++) {
            if (i > 0) {
                setFronts(cuts[i], cuts[i - 1]);
            }
            if (i < noOfParts) {
                setBacks(cuts[i], cuts[i + 1]);
            }
            segments[i] = cuts[i];
        }
        segments[noOfParts + 1] = first;
        segments[noOfParts + 2] = last;

        for (int i = 0; i < noOfParts; i++) {
            if (horizontal) {
                parts[i] = new CurvePart(first, cuts[i], last, cuts[i + 1]);
            } else {
                parts[i] = new CurvePart(cuts[i], first, cuts[i + 1], last);
            }
        }
    }
}
