/*
 * Builds three columns bounded by full-height vertical segments at 0, 0.3, 0.7 and 1. The outer
 * columns are split by horizontal segments at 0.2, 0.6 and 0.8 into four parts each. The middle
 * column is split at 0.27, 0.54 and 0.73, and its bottom and top cells are each halved by a
 * vertical segment at 0.5, giving six parts and 14 in all. The two outer columns use separate
 * horizontal segments with equal values, as do the two halving verticals, so each divider moves on
 * its own.
 */
package com.velsavex.corephoto.tonecurve.editor.shape.preset;

public class ToneCurvePresetFour extends ToneCurve {
    public ToneCurvePresetFour() {
        super(14);

        // Eleven horizontal plus six vertical segments, matching the count fillSegments copies.
        segments = new CurveSegment[17];

        CurveSegment h1  = new CurveSegment(0.0f,true);
        CurveSegment h2  = new CurveSegment(0.2f,true);
        CurveSegment h3  = new CurveSegment(0.2f,true);
        CurveSegment h4  = new CurveSegment(0.27f,true);
        CurveSegment h5  = new CurveSegment(0.54f,true);
        CurveSegment h6  = new CurveSegment(0.6f,true);
        CurveSegment h7  = new CurveSegment(0.6f,true);
        CurveSegment h8  = new CurveSegment(0.73f,true);
        CurveSegment h9  = new CurveSegment(0.8f,true);
        CurveSegment h10 = new CurveSegment(0.8f,true);
        CurveSegment h11 = new CurveSegment(1.0f,true);

        CurveSegment v1  = new CurveSegment(0.0f,false);
        CurveSegment v2  = new CurveSegment(0.3f,false);
        CurveSegment v3  = new CurveSegment(0.5f,false);
        CurveSegment v4  = new CurveSegment(0.5f,false);
        CurveSegment v5  = new CurveSegment(0.7f,false);
        CurveSegment v6  = new CurveSegment(1.0f,false);

        fillSegments(segments,
                h1,h2,h3,h4,h5,h6,h7,h8,h9,h10,h11,
                v1,v2,v3,v4,v5,v6);

        //horizontal

        setNeighbors(h1,ZERO_EDGE,ONE_EDGE);
        // h1's backs are the first divider of each column, and h11's fronts further down are the
        // last ones.
        setBacks(h1,h2,h3,h4);

        setNeighbors(h2,ZERO_EDGE,v2);
        setBacks(h2,h6);
        setFronts(h2,h1);

        setNeighbors(h3,v5,ONE_EDGE);
        setBacks(h3,h7);
        setFronts(h3,h1);

        setNeighbors(h4,v2,v5);
        setBacks(h4,h5);
        setFronts(h4,h1);

        setNeighbors(h5,v2,v5);
        setBacks(h5,h8);
        setFronts(h5,h4);

        setNeighbors(h6,ZERO_EDGE,v2);
        setBacks(h6,h9);
        setFronts(h6,h2);

        setNeighbors(h7,v5,ONE_EDGE);
        setBacks(h7,h10);
        setFronts(h7,h3);

        setNeighbors(h8,v2,v5);
        setBacks(h8,h11);
        setFronts(h8,h5);

        setNeighbors(h9,ZERO_EDGE,v2);
        setBacks(h9,h11);
        setFronts(h9,h6);

        setNeighbors(h10,v5,v6);
        setBacks(h10,h11);
        setFronts(h10,h7);

        setNeighbors(h11,ZERO_EDGE,ONE_EDGE);
        setFronts(h11,h9,h8,h10);

        //vertical

        setNeighbors(v1,ZERO_EDGE,ONE_EDGE);
        setBacks(v1,v2);

        setNeighbors(v2,ZERO_EDGE,ONE_EDGE);
        setBacks(v2,v3,v4);
        setFronts(v2,v1);

        // v3 spans only the middle column's bottom cell, from h1 to h4, and v4 only its top cell,
        // from h8 to h11.
        setNeighbors(v3,h1,h4);
        setBacks(v3,v5);
        setFronts(v3,v2);

        setNeighbors(v4,h8,h11);
        setBacks(v4,v5);
        setFronts(v4,v2);

        setNeighbors(v5,ZERO_EDGE,ONE_EDGE);
        setBacks(v5,v6);
        // v5 lists both half-height verticals as fronts because each bounds a middle-column cell
        // touching v5.
        setFronts(v5,v4,v3);

        setNeighbors(v6,ZERO_EDGE,ONE_EDGE);
        setFronts(v6,v5);

        //parts

        parts[0] = new CurvePart(v1, h1, v2, h2);
        // Parts go band by band upward and left to right, with the halved cells taking two indices
        // each.
        parts[1] = new CurvePart(v2, h1, v3, h4);
        parts[2] = new CurvePart(v3, h1, v5, h4);
        parts[3] = new CurvePart(v5, h1, v6, h3);

        parts[4] = new CurvePart(v1, h2, v2, h6);
        parts[5] = new CurvePart(v2, h4, v5, h5);
        parts[6] = new CurvePart(v5, h3, v6, h7);

        parts[7] = new CurvePart(v1, h6, v2, h9);
        parts[8] = new CurvePart(v2, h5, v5, h8);
        parts[9] = new CurvePart(v5, h7, v6, h10);

        parts[10] = new CurvePart(v1, h9, v2, h11);
        parts[11] = new CurvePart(v2, h8, v4, h11);
        parts[12] = new CurvePart(v4, h8, v5, h11);
        parts[13] = new CurvePart(v5, h10, v6, h11);
    }
}
