/*
 * Builds a left column between vertical segments at 0 and 0.2, split by horizontal segments at
 * 0.28, 0.52 and 0.76 into four parts. To its right, a bottom band up to 0.25 is cut by verticals
 * at 0.45 and 0.7 into three cells, the rightmost halved again at 0.125. Above 0.25 the right area
 * has two columns divided at 0.6, split at 0.45/0.65 and 0.55/0.775, three parts each, 14 in all.
 * Fronts list the parallel segments bounding adjacent parts on the lower-value side, backs those
 * on the higher-value side.
 */
package com.velsavex.corephoto.tonecurve.editor.shape.preset;

public class ToneCurvePresetFive extends ToneCurve {
    public ToneCurvePresetFive() {
        super(14);

        // Eleven horizontal plus six vertical segments; fillSegments copies exactly this many.
        segments = new CurveSegment[17];
        CurveSegment h1  = new CurveSegment(0.0f,true);
        CurveSegment h2  = new CurveSegment(0.125f,true);
        CurveSegment h3  = new CurveSegment(0.25f,true);
        CurveSegment h4  = new CurveSegment(0.28f,true);
        CurveSegment h5  = new CurveSegment(0.45f,true);
        CurveSegment h6  = new CurveSegment(0.52f,true);
        CurveSegment h7  = new CurveSegment(0.55f,true);
        CurveSegment h8  = new CurveSegment(0.65f,true);
        CurveSegment h9  = new CurveSegment(0.76f,true);
        CurveSegment h10 = new CurveSegment(0.775f,true);
        CurveSegment h11 = new CurveSegment(1.0f,true);

        CurveSegment v1 = new CurveSegment(0.0f,false);
        CurveSegment v2 = new CurveSegment(0.2f,false);
        CurveSegment v3 = new CurveSegment(0.45f,false);
        CurveSegment v4 = new CurveSegment(0.6f,false);
        CurveSegment v5 = new CurveSegment(0.7f,false);
        CurveSegment v6 = new CurveSegment(1.0f,false);

        fillSegments(segments,
                h1,h2,h3,h4,h5,h6,h7,h8,h9,h10,h11,
                v1,v2,v3,v4,v5,v6);

        //horizontal

        setNeighbors(h1,ZERO_EDGE,ONE_EDGE);
        setBacks(h1,h2,h4);

        // h2 runs only from v5 to the right edge, so it splits just the bottom-right cell and its
        // lone front and back are h1 and h3.
        setNeighbors(h2,v5,ONE_EDGE);
        setBacks(h2,h3);
        setFronts(h2,h1);

        // h3 closes the whole bottom band right of v2, so its backs are the first divider of each
        // upper column.
        setNeighbors(h3,v2,ONE_EDGE);
        setBacks(h3,h5,h7);
        setFronts(h3,h2);

        setNeighbors(h4,ZERO_EDGE,v2);
        setBacks(h4,h6);
        setFronts(h4,h1);

        setNeighbors(h5,v2,v4);
        setBacks(h5,h8);
        setFronts(h5,h3);

        setNeighbors(h6,ZERO_EDGE,v2);
        setBacks(h6,h9);
        setFronts(h6,h4);

        setNeighbors(h7,v4,ONE_EDGE);
        setBacks(h7,h10);
        setFronts(h7,h3);

        setNeighbors(h8,v2,v4);
        setBacks(h8,h11);
        setFronts(h8,h5);

        setNeighbors(h9,ZERO_EDGE,v2);
        setBacks(h9,h11);
        setFronts(h9,h6);

        setNeighbors(h10,v4,ONE_EDGE);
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

        // v3 and v5 stand only in the bottom band, from h1 to h3, while v4 stands only above it,
        // from h3 to h11.
        setNeighbors(v3,h1,h3);
        setBacks(v3,v5);
        setFronts(v3,v2);

        setNeighbors(v4,h3,h11);
        setBacks(v4,v6);
        setFronts(v4,v2);

        setNeighbors(v5,h1,h3);
        setBacks(v5,v6);
        setFronts(v5,v3);

        setNeighbors(v6,ZERO_EDGE,ONE_EDGE);
        setFronts(v6,v4,v5);

        //parts

        parts[0] = new CurvePart(v1,h1,v2,h4);
        // Part indices climb by height, mixing left-column cells (0, 5, 8, 11) with right-area
        // cells.
        parts[1] = new CurvePart(v2,h1,v3,h3);
        parts[2] = new CurvePart(v3,h1,v5,h3);
        parts[3] = new CurvePart(v5,h1,v6,h2);

        parts[4] = new CurvePart(v5,h2,v6,h3);

        parts[5] = new CurvePart(v1,h4,v2,h6);
        parts[6] = new CurvePart(v2,h3,v4,h5);
        parts[7] = new CurvePart(v4,h3,v6,h7);

        parts[8] = new CurvePart(v1,h6,v2,h9);
        parts[9] = new CurvePart(v2,h5,v4,h8);
        parts[10] = new CurvePart(v4,h7,v6,h10);

        parts[11] = new CurvePart(v1,h9,v2,h11);
        parts[12] = new CurvePart(v2,h8,v4,h11);
        parts[13] = new CurvePart(v4,h10,v6,h11);
    }
}
