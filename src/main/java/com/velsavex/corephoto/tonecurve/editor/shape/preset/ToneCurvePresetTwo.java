/*
 * Builds three columns bounded by full-height vertical segments at 0, 0.333, 0.666 and 1. The
 * outer columns are split by horizontal segments at 0.2, 0.4, 0.6 and 0.8 into five parts each,
 * and the middle column at 0.25, 0.5 and 0.75 into four, giving 14 parts. Each inner horizontal
 * has its column's verticals or an edge as neighbors, so it spans one column. The left and right
 * columns use separate segments with equal values, so their dividers move independently. Fronts
 * list lower-value adjacent parallels, backs higher-value ones.
 */
package com.velsavex.corephoto.tonecurve.editor.shape.preset;

public class ToneCurvePresetTwo extends ToneCurve {
    public ToneCurvePresetTwo() {
        super(14);

        // Thirteen horizontal plus four vertical segments.
        segments = new CurveSegment[17];
        CurveSegment h1  = new CurveSegment(0.0f,true);
        CurveSegment h2  = new CurveSegment(0.2f,true);
        CurveSegment h3  = new CurveSegment(0.2f,true);
        CurveSegment h4  = new CurveSegment(0.25f,true);
        CurveSegment h5  = new CurveSegment(0.4f,true);
        CurveSegment h6  = new CurveSegment(0.4f,true);
        CurveSegment h7  = new CurveSegment(0.5f,true);
        CurveSegment h8  = new CurveSegment(0.6f,true);
        CurveSegment h9  = new CurveSegment(0.6f,true);
        CurveSegment h10 = new CurveSegment(0.75f,true);
        CurveSegment h11 = new CurveSegment(0.8f,true);
        CurveSegment h12 = new CurveSegment(0.8f,true);
        CurveSegment h13 = new CurveSegment(1.0f,true);

        CurveSegment v1 = new CurveSegment(0.0f,false);
        CurveSegment v2 = new CurveSegment(0.333f,false);
        CurveSegment v3 = new CurveSegment(0.666f,false);
        CurveSegment v4 = new CurveSegment(1.0f,false);

        fillSegments(segments,
                h1,h2,h3,h4,h5,h6,h7,h8,h9,h10,h11,h12,h13,
                v1,v2,v3,v4);

        //horizontal

        setNeighbors(h1,ZERO_EDGE,ONE_EDGE);
        // h1's backs are the first divider of each column, and h13's fronts are the last divider
        // of each column.
        setBacks(h1,h2,h3,h4);

        setNeighbors(h2,ZERO_EDGE,v2);
        setBacks(h2,h5);
        setFronts(h2,h1);

        setNeighbors(h3,v3,ONE_EDGE);
        setBacks(h3,h6);
        setFronts(h3,h1);

        setNeighbors(h4,v2,v3);
        setBacks(h4,h7);
        setFronts(h4,h1);

        setNeighbors(h5,ZERO_EDGE,v2);
        setBacks(h5,h8);
        setFronts(h5,h2);

        setNeighbors(h6,v3,ONE_EDGE);
        setBacks(h6,h9);
        setFronts(h6,h3);

        setNeighbors(h7,v2,v3);
        setBacks(h7,h10);
        setFronts(h7,h4);

        setNeighbors(h8,v1,v2);
        setBacks(h8,h11);
        setFronts(h8,h5);

        setNeighbors(h9,v3,ONE_EDGE);
        setBacks(h9,h12);
        setFronts(h9,h6);

        setNeighbors(h10,v2,v3);
        setBacks(h10,h13);
        setFronts(h10,h7);

        setNeighbors(h11,ZERO_EDGE,v2);
        setBacks(h11,h13);
        setFronts(h11,h8);

        setNeighbors(h12,v3,ONE_EDGE);
        setBacks(h12,h13);
        setFronts(h12,h9);

        setNeighbors(h13,ZERO_EDGE,ONE_EDGE);
        setFronts(h13,h10,h11,h12);

        //vertical

        setNeighbors(v1,ZERO_EDGE,ONE_EDGE);
        setBacks(v1,v2);

        // All four verticals span the full height, so each column keeps straight sides while its
        // dividers move.
        setNeighbors(v2,ZERO_EDGE,ONE_EDGE);
        setBacks(v2,v3);
        setFronts(v2,v1);

        setNeighbors(v3,ZERO_EDGE,ONE_EDGE);
        setBacks(v3,v4);
        setFronts(v3,v2);

        setNeighbors(v4,ZERO_EDGE,ONE_EDGE);
        setFronts(v4,v3);

        //parts

        parts[0] = new CurvePart(v1, h1, v2, h2);
        parts[1] = new CurvePart(v2, h1, v3, h4);
        parts[2] = new CurvePart(v3, h1, v4, h3);

        parts[3] = new CurvePart(v1, h2, v2, h5);
        parts[4] = new CurvePart(v2, h4, v3, h7);
        parts[5] = new CurvePart(v3, h3, v4, h6);

        parts[6] = new CurvePart(v1, h5, v2, h8);
        parts[7] = new CurvePart(v2, h7, v3, h10);
        parts[8] = new CurvePart(v3, h6, v4, h9);

        parts[9] = new CurvePart(v1, h8, v2, h11);
        parts[10] = new CurvePart(v1, h11, v2, h13);
        parts[11] = new CurvePart(v2, h10, v3, h13);
        parts[12] = new CurvePart(v3, h9, v4, h12);
        parts[13] = new CurvePart(v3, h12, v4, h13);
    }
}
