/*
 * Builds four bottom-up rows bounded by full-width horizontal segments at 0, 0.2, 0.5, 0.8 and 1.
 * The bottom row is cut by vertical segments at 0.25, 0.5 and 0.75 into four parts, and the rows
 * above at 0.3/0.6, 0.35/0.65 and 0.3/0.6 into three each, giving the 13 parts. Each inner
 * vertical has the two horizontals of its row as neighbors, so it spans that row only. Fronts list
 * the parallel segments bounding adjacent parts on the lower-value side, backs those on the
 * higher-value side.
 */
package com.velsavex.corephoto.tonecurve.editor.shape.preset;

public class ToneCurvePresetOne extends ToneCurve {

    public ToneCurvePresetOne() {
        super(13);

        // Five horizontal plus eleven vertical segments.
        segments = new CurveSegment[16];

        CurveSegment h1 = new CurveSegment(0.0f, true);
        CurveSegment h2 = new CurveSegment(0.2f, true);
        CurveSegment h3 = new CurveSegment(0.5f, true);
        CurveSegment h4 = new CurveSegment(0.8f, true);
        CurveSegment h5 = new CurveSegment(1.0f, true);

        CurveSegment v1 = new CurveSegment(0.0f, false);
        CurveSegment v2 = new CurveSegment(0.25f, false);
        CurveSegment v3 = new CurveSegment(0.3f, false);
        // v4 repeats v3's 0.3, and v8 further down repeats v7's 0.6, as separate objects, so the
        // second and top rows can be reshaped apart.
        CurveSegment v4 = new CurveSegment(0.3f, false);
        CurveSegment v5 = new CurveSegment(0.35f, false);
        CurveSegment v6 = new CurveSegment(0.5f, false);
        CurveSegment v7 = new CurveSegment(0.6f, false);
        CurveSegment v8 = new CurveSegment(0.6f, false);
        CurveSegment v9 = new CurveSegment(0.65f, false);
        CurveSegment v10 = new CurveSegment(0.75f, false);
        CurveSegment v11 = new CurveSegment(1.0f, false);

        fillSegments(segments, h1, h2, h3, h4, h5, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11);

        setNeighbors(h1, ZERO_EDGE, ONE_EDGE);
        setBacks(h1, h2);

        setNeighbors(h2, ZERO_EDGE, ONE_EDGE);
        setBacks(h2, h3);
        setFronts(h2, h1);

        setNeighbors(h3, ZERO_EDGE, ONE_EDGE);
        setBacks(h3, h4);
        setFronts(h3, h2);

        setNeighbors(h4, ZERO_EDGE, ONE_EDGE);
        setBacks(h4, h5);
        setFronts(h4, h3);

        setNeighbors(h5, ZERO_EDGE, ONE_EDGE);
        setFronts(h5, h4);

        setNeighbors(v1, ZERO_EDGE, ONE_EDGE);
        // v1's backs are the first inner divider of each row, and v11's fronts are the last one of
        // each row.
        setBacks(v1, v2, v3, v4, v5);

        setNeighbors(v2, h1, h2);
        setBacks(v2, v6);
        setFronts(v2, v1);

        setNeighbors(v3, h2, h3);
        setBacks(v3, v7);
        setFronts(v3, v1);

        setNeighbors(v4, h4, h5);
        setBacks(v4, v8);
        setFronts(v4, v1);

        setNeighbors(v5, h3, h4);
        setBacks(v5, v9);
        setFronts(v5, v1);

        setNeighbors(v6, h1, h2);
        setBacks(v6, v10);
        setFronts(v6, v2);

        setNeighbors(v7, h2, h3);
        setBacks(v7, v11);
        setFronts(v7, v3);

        setNeighbors(v8, h4, h5);
        setBacks(v8, v11);
        setFronts(v8, v4);

        setNeighbors(v9, h3, h4);
        setBacks(v9, v11);
        setFronts(v9, v5);

        setNeighbors(v10, h1, h2);
        setBacks(v10, v11);
        setFronts(v10, v6);

        setNeighbors(v11, ZERO_EDGE, ONE_EDGE);
        setFronts(v11, v10, v7, v9, v8);

        // Parts run row by row from the bottom and left to right within each row.
        parts[0] = new CurvePart(v1, h1, v2, h2);
        parts[1] = new CurvePart(v2, h1, v6, h2);
        parts[2] = new CurvePart(v6, h1, v10, h2);
        parts[3] = new CurvePart(v10, h1, v11, h2);

        parts[4] = new CurvePart(v1, h2, v3, h3);
        parts[5] = new CurvePart(v3, h2, v7, h3);
        parts[6] = new CurvePart(v7, h2, v11, h3);

        parts[7] = new CurvePart(v1, h3, v5, h4);
        parts[8] = new CurvePart(v5, h3, v9, h4);
        parts[9] = new CurvePart(v9, h3, v11, h4);

        parts[10] = new CurvePart(v1, h4, v4, h5);
        parts[11] = new CurvePart(v4, h4, v8, h5);
        parts[12] = new CurvePart(v8, h4, v11, h5);
    }
}
