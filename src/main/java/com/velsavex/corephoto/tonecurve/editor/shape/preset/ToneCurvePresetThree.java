/*
 * Builds three horizontal bands split at 0.25 and 0.75. The bottom band is cut by vertical
 * segments at 0.375 and 0.75 into three parts and the top band at 0.25 and 0.625 into three. The
 * middle band has four columns split at 0.25, 0.45 and 0.75, each cut once more: the left at 0.5
 * by h3, the right at 0.5 by h4, and the two inner ones together at 0.55 by h5, giving eight parts
 * and 14 in all. Verticals reach only across the bands their neighbors bound.
 */
package com.velsavex.corephoto.tonecurve.editor.shape.preset;

public class ToneCurvePresetThree extends ToneCurve {
    public ToneCurvePresetThree() {
        super(14);

        // Seven horizontal plus seven vertical segments.
        segments = new CurveSegment[14];

        CurveSegment h1 = new CurveSegment(0.0f,true);
        CurveSegment h2 = new CurveSegment(0.25f,true);
        CurveSegment h3 = new CurveSegment(0.5f,true);
        CurveSegment h4 = new CurveSegment(0.5f,true);
        CurveSegment h5 = new CurveSegment(0.55f,true);
        CurveSegment h6 = new CurveSegment(0.75f,true);
        CurveSegment h7 = new CurveSegment(1.0f,true);

        CurveSegment v1 = new CurveSegment(0.0f,false);
        CurveSegment v2 = new CurveSegment(0.25f,false);
        CurveSegment v3 = new CurveSegment(0.375f,false);
        CurveSegment v4 = new CurveSegment(0.45f,false);
        CurveSegment v5 = new CurveSegment(0.625f,false);
        CurveSegment v6 = new CurveSegment(0.75f,false);
        CurveSegment v7 = new CurveSegment(1.0f,false);

        fillSegments(segments,
                h1,h2,h3,h4,h5,h6,h7,
                v1,v2,v3,v4,v5,v6,v7
        );

        //horizontal

        setNeighbors(h1,ZERO_EDGE,ONE_EDGE);
        setBacks(h1,h2);

        setNeighbors(h2,ZERO_EDGE,ONE_EDGE);
        // h2's backs are the three dividers of the middle band, and h6's fronts further down are
        // the same three.
        setBacks(h2,h3,h4,h5);
        setFronts(h2,h1);

        setNeighbors(h3,ZERO_EDGE,v2);
        setBacks(h3,h6);
        setFronts(h3,h2);

        setNeighbors(h4,v6,ONE_EDGE);
        setBacks(h4,h6);
        setFronts(h4,h2);

        // h5 spans v2 to v6, so a single drag moves the split of both inner middle columns.
        setNeighbors(h5,v2,v6);
        setBacks(h5,h6);
        setFronts(h5,h2);

        setNeighbors(h6,ZERO_EDGE,ONE_EDGE);
        setBacks(h6,h7);
        setFronts(h6,h3,h4,h5);

        setNeighbors(h7,ZERO_EDGE,ONE_EDGE);
        setFronts(h7,h6);

        //vertical

        setNeighbors(v1,ZERO_EDGE,ONE_EDGE);
        setBacks(v1,v2,v3);

        // v2 covers the middle and top bands, and v6 below covers the bottom and middle ones.
        setNeighbors(v2,h2,h7);
        setBacks(v2,v4,v5);
        setFronts(v2,v1);

        setNeighbors(v3,h1,h2);
        setBacks(v3,v6);
        setFronts(v3,v1);

        setNeighbors(v4,h2,h6);
        setBacks(v4,v6);
        setFronts(v4,v2);

        setNeighbors(v5,h6,ONE_EDGE);
        setBacks(v5,v7);
        setFronts(v5,v2);

        setNeighbors(v6,h1,h6);
        setBacks(v6,v7);
        setFronts(v6,v3,v4);

        setNeighbors(v7,ZERO_EDGE,ONE_EDGE);
        setFronts(v7,v6,v5);

        //parts

        parts[0] = new CurvePart(v1, h1, v3, h2);
        parts[1] = new CurvePart(v3, h1, v6, h2);
        parts[2] = new CurvePart(v6, h1, v7, h2);

        parts[3] = new CurvePart(v1, h2, v2, h3);
        parts[4] = new CurvePart(v2, h2, v4, h5);
        parts[5] = new CurvePart(v4, h2, v6, h5);
        parts[6] = new CurvePart(v6, h2, v7, h4);

        parts[7] = new CurvePart(v1, h3, v2, h6);
        parts[8] = new CurvePart(v2, h5, v4, h6);
        parts[9] = new CurvePart(v4, h5, v6, h6);
        parts[10] = new CurvePart(v6, h4, v7, h6);

        parts[11] = new CurvePart(v1, h6, v2, h7);
        parts[12] = new CurvePart(v2, h6, v5, h7);
        parts[13] = new CurvePart(v5, h6, v7, h7);
    }
}
