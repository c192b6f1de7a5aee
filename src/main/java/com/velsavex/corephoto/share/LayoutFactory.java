/*
 * Builds new lists of collage layouts on every call, for a given number of photos. getLayouts
 * creates all seven ToneCurve grid presets and keeps the ones whose part count matches, in the
 * order of its presets array. getCurves switches on the count to pick a fixed set of new
 * CurveLayout instances. It hands them to addCurves, which sets each one's count and its position
 * in the list. Because each call makes new objects, a count or index set on one returned layout
 * never reaches another call's lists. Both methods return an ArrayList that the caller may change.
 */
package com.velsavex.corephoto.share;

import com.velsavex.corephoto.collage.layout.CircleFill;
import com.velsavex.corephoto.collage.layout.CrossGrid9;
import com.velsavex.corephoto.collage.layout.CrossGridInvertedLayout;
import com.velsavex.corephoto.collage.layout.CrossGridLayout;
import com.velsavex.corephoto.collage.layout.CrossPairCurve;
import com.velsavex.corephoto.collage.layout.CrossRhombusA;
import com.velsavex.corephoto.collage.layout.CrossRhombusB;
import com.velsavex.corephoto.collage.layout.CurveLayout;
import com.velsavex.corephoto.collage.layout.CurvedLensA;
import com.velsavex.corephoto.collage.layout.CurvedPetalsA;
import com.velsavex.corephoto.collage.layout.CurvedPetalsB;
import com.velsavex.corephoto.collage.layout.CurvedPetalsC;
import com.velsavex.corephoto.collage.layout.DiagonalPairCurve;
import com.velsavex.corephoto.collage.layout.DiagonalSplit2;
import com.velsavex.corephoto.collage.layout.DiagonalSplit2Mirror;
import com.velsavex.corephoto.collage.layout.DiagonalSplitCurve;
import com.velsavex.corephoto.collage.layout.DiagonalSplitFourCurve;
import com.velsavex.corephoto.collage.layout.DiagonalSplitThreeCurve;
import com.velsavex.corephoto.collage.layout.DiagonalSplitTwoCurve;
import com.velsavex.corephoto.collage.layout.DiagonalWedgesA;
import com.velsavex.corephoto.collage.layout.DiagonalWedgesB;
import com.velsavex.corephoto.collage.layout.DiamondFiveLayout;
import com.velsavex.corephoto.collage.layout.EightPieceLayout;
import com.velsavex.corephoto.collage.layout.FunnelSixLayout;
import com.velsavex.corephoto.collage.layout.GridSevenAltLayout;
import com.velsavex.corephoto.collage.layout.GridSevenLayout;
import com.velsavex.corephoto.collage.layout.HalfDiscPair;
import com.velsavex.corephoto.collage.layout.HalfDiscPairRotated;
import com.velsavex.corephoto.collage.layout.MosaicGrid8;
import com.velsavex.corephoto.collage.layout.MosaicGrid8Wide;
import com.velsavex.corephoto.collage.layout.MosaicSixLayout;
import com.velsavex.corephoto.collage.layout.PentagonStripCurve;
import com.velsavex.corephoto.collage.layout.PentagonStripTwoCurve;
import com.velsavex.corephoto.collage.layout.QuarterArcPair;
import com.velsavex.corephoto.collage.layout.QuarterArcPairB;
import com.velsavex.corephoto.collage.layout.ScatteredSquares9;
import com.velsavex.corephoto.collage.layout.SevenPieceLayoutA;
import com.velsavex.corephoto.collage.layout.SevenPieceLayoutB;
import com.velsavex.corephoto.collage.layout.SingleTriangleLayout;
import com.velsavex.corephoto.collage.layout.SkewGrid8;
import com.velsavex.corephoto.collage.layout.SkewStripGrid9;
import com.velsavex.corephoto.collage.layout.SlantSevenAltLayout;
import com.velsavex.corephoto.collage.layout.SlantSevenLayout;
import com.velsavex.corephoto.collage.layout.SlantSixLayout;
import com.velsavex.corephoto.collage.layout.SlantSplit2;
import com.velsavex.corephoto.collage.layout.SlantSplit2Mirror;
import com.velsavex.corephoto.collage.layout.SlantStrips3;
import com.velsavex.corephoto.collage.layout.SlantedTiles;
import com.velsavex.corephoto.collage.layout.StaggeredBandsA;
import com.velsavex.corephoto.collage.layout.StaggeredBandsB;
import com.velsavex.corephoto.collage.layout.StaggeredSevenLayout;
import com.velsavex.corephoto.collage.layout.StarCurve;
import com.velsavex.corephoto.collage.layout.StarFivePoint;
import com.velsavex.corephoto.collage.layout.StarFivePointWide;
import com.velsavex.corephoto.collage.layout.StarSevenPoint;
import com.velsavex.corephoto.collage.layout.StarSevenPointWide;
import com.velsavex.corephoto.collage.layout.StepSplit2;
import com.velsavex.corephoto.collage.layout.StepSplit2Flip;
import com.velsavex.corephoto.collage.layout.StripGrid9;
import com.velsavex.corephoto.collage.layout.TiltSplit2;
import com.velsavex.corephoto.collage.layout.TiltSplit2Mirror;
import com.velsavex.corephoto.collage.layout.TriangleCircleCurve;
import com.velsavex.corephoto.collage.layout.TriangleCircleFlipCurve;
import com.velsavex.corephoto.collage.layout.TriangleSixLayout;
import com.velsavex.corephoto.collage.layout.TriangleSplit3;
import com.velsavex.corephoto.collage.layout.TriangleStripCurve;
import com.velsavex.corephoto.collage.layout.TriangleStripFourCurve;
import com.velsavex.corephoto.collage.layout.TriangleStripThreeCurve;
import com.velsavex.corephoto.collage.layout.TriangleStripTwoCurve;
import com.velsavex.corephoto.collage.layout.TriangleTrioCurve;
import com.velsavex.corephoto.collage.layout.TriangleTrioFlipCurve;
import com.velsavex.corephoto.collage.layout.TriangleWedgePairA;
import com.velsavex.corephoto.collage.layout.TriangleWedgePairB;
import com.velsavex.corephoto.collage.layout.TriangleWedgePairC;
import com.velsavex.corephoto.collage.layout.TriangleWedgePairD;
import com.velsavex.corephoto.collage.layout.TwoCirclesAntiDiagonal;
import com.velsavex.corephoto.collage.layout.TwoCirclesB;
import com.velsavex.corephoto.collage.layout.TwoCirclesC;
import com.velsavex.corephoto.collage.layout.TwoCirclesDiagonal;
import com.velsavex.corephoto.collage.layout.TwoSmallStars;
import com.velsavex.corephoto.collage.layout.VerticalZigzag3;
import com.velsavex.corephoto.collage.layout.VerticalZigzag3Mirror;
import com.velsavex.corephoto.collage.layout.WedgeSplit3;
import com.velsavex.corephoto.collage.layout.ZigzagStripesA;
import com.velsavex.corephoto.collage.layout.ZigzagStripesB;
import com.velsavex.corephoto.collage.layout.ZigzagStrips3;
import com.velsavex.corephoto.collage.layout.ZigzagStrips3Mirror;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurvePresetFive;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurvePresetFour;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurvePresetOne;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurvePresetThree;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurvePresetTwo;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurveStrips;

import java.util.ArrayList;
import java.util.List;

/**
 * The layouts offered for a number of photos. Each list is built fresh on every call, with every
 * layout once and always in the same order, so an index into it names the same layout each time.
 */
public class LayoutFactory {

    /**
     * Grid layouts whose part count equals photoCount: columns and rows of photoCount strips, and
     * for 13 parts ToneCurvePresetOne, for 14 Two to Five.
     */
    public static List<ImageSource> getLayouts(int photoCount) {
        // The two strip presets are built from photoCount itself: false gives columns and true
        // gives rows. The five fixed presets have their own part counts. All seven are constructed
        // on every call, including the ones the filter then drops.
        ToneCurve[] presets = {new ToneCurveStrips(photoCount, false), new ToneCurveStrips(photoCount, true),
                new ToneCurvePresetOne(), new ToneCurvePresetTwo(),
                new ToneCurvePresetThree(), new ToneCurvePresetFour(), new ToneCurvePresetFive()};
        // The list is new on each call, so a caller can add to it or reorder it without affecting
        // later results.
        List<ImageSource> layouts = new ArrayList<>();
        for (ToneCurve preset : presets) {
            // Presets are kept in array order. When both strip presets match, the column version
            // comes first at index 0 and the row version second at index 1, ahead of any fixed
            // preset with the same count.
            if (preset.getPartCount() == photoCount) {
                layouts.add(preset);
            }
        }
        // If no preset has photoCount parts, the caller gets an empty list, never null.
        return layouts;
    }

    /**
     * Curve layouts with photoCount areas. There are layouts for 1 to 9 areas; more than 9 gives
     * an empty list.
     */
    public static List<ImageSource> getCurves(int photoCount) {
        // addCurves fills this list in place. Because it starts empty, the first layout added gets
        // index 0.
        List<ImageSource> curves = new ArrayList<>();
        // There is no default branch, so 0, a negative count or anything above 9 matches no case
        // and returns the empty list.
        switch (photoCount) {
            case 1:
                // Worked example for one photo: CircleFill gets index 0, SingleTriangleLayout 1,
                // and so on up to StarSevenPointWide at 5, each with count 1. The argument order
                // is the list order and therefore the index order.
                addCurves(curves, photoCount, new CircleFill(), new SingleTriangleLayout(),
                        new StarFivePoint(), new StarFivePointWide(), new StarSevenPoint(),
                        new StarSevenPointWide());
                break;
            case 2:
                // Two photos have the largest set, 28 layouts, indexed 0 to 27 in the order
                // written here.
                addCurves(curves, photoCount, new CrossPairCurve(), new CurvedLensA(),
                        new CurvedPetalsA(), new CurvedPetalsB(), new CurvedPetalsC(),
                        new DiagonalPairCurve(), new DiagonalSplit2(), new DiagonalSplit2Mirror(),
                        new HalfDiscPair(), new HalfDiscPairRotated(), new QuarterArcPair(),
                        new QuarterArcPairB(), new SlantSplit2(), new SlantSplit2Mirror(),
                        new StarCurve(), new StepSplit2(), new StepSplit2Flip(), new TiltSplit2(),
                        new TiltSplit2Mirror(), new TriangleWedgePairA(), new TriangleWedgePairB(),
                        new TriangleWedgePairC(), new TriangleWedgePairD(),
                        new TwoCirclesAntiDiagonal(), new TwoCirclesB(), new TwoCirclesC(),
                        new TwoCirclesDiagonal(), new TwoSmallStars());
                // Each case needs its break. Without it, the next case's layouts would be added to
                // this list as well and stamped with this case's photoCount.
                break;
            case 3:
                // This case has 22 layouts, indexed 0 to 21. Inserting one in the middle shifts
                // the index of every layout after it, which changes what a stored index refers to.
                addCurves(curves, photoCount, new DiagonalSplitCurve(), new DiagonalSplitFourCurve(),
                        new DiagonalSplitThreeCurve(), new DiagonalSplitTwoCurve(),
                        new PentagonStripCurve(), new PentagonStripTwoCurve(), new SlantStrips3(),
                        new SlantedTiles(), new TriangleCircleCurve(), new TriangleCircleFlipCurve(),
                        new TriangleSplit3(), new TriangleStripCurve(), new TriangleStripFourCurve(),
                        new TriangleStripThreeCurve(), new TriangleStripTwoCurve(),
                        new TriangleTrioCurve(), new TriangleTrioFlipCurve(), new VerticalZigzag3(),
                        new VerticalZigzag3Mirror(), new WedgeSplit3(), new ZigzagStrips3(),
                        new ZigzagStrips3Mirror());
                break;
            case 4:
                // Eight layouts: CrossRhombusA is 0, CrossRhombusB is 1, and so on through
                // ZigzagStripesB at 7.
                addCurves(curves, photoCount, new CrossRhombusA(), new CrossRhombusB(),
                        new DiagonalWedgesA(), new DiagonalWedgesB(), new StaggeredBandsA(),
                        new StaggeredBandsB(), new ZigzagStripesA(), new ZigzagStripesB());
                break;
            case 5:
                // Five photos have a single layout, so the list holds one entry with index 0.
                addCurves(curves, photoCount, new DiamondFiveLayout());
                break;
            case 6:
                addCurves(curves, photoCount, new CrossGridLayout(), new CrossGridInvertedLayout(),
                        new FunnelSixLayout(), new MosaicSixLayout(), new SlantSixLayout(),
                        new TriangleSixLayout());
                break;
            case 7:
                addCurves(curves, photoCount, new GridSevenAltLayout(), new GridSevenLayout(),
                        new SevenPieceLayoutA(), new SevenPieceLayoutB(), new SlantSevenAltLayout(),
                        new SlantSevenLayout(), new StaggeredSevenLayout());
                break;
            case 8:
                // Eight photos and nine photos each have four layouts, indexed 0 to 3.
                addCurves(curves, photoCount, new EightPieceLayout(), new MosaicGrid8(),
                        new MosaicGrid8Wide(), new SkewGrid8());
                break;
            case 9:
                addCurves(curves, photoCount, new CrossGrid9(), new ScatteredSquares9(),
                        new SkewStripGrid9(), new StripGrid9());
                break;
        }
        // Every layout in this list is a new object, so an earlier call's layouts keep their own
        // count and index.
        return curves;
    }

    /**
     * getCount returns only what setCount stored, so each layout is told its area count here,
     * and its list position as index.
     */
    private static void addCurves(List<ImageSource> curves, int count, CurveLayout... layouts) {
        for (CurveLayout layout : layouts) {
            // count is the same photoCount the switch chose on, so every layout in one list
            // reports the same count.
            layout.setCount(count);
            // The index is read before the add, so it equals the position the layout is about to
            // take: with three layouts already in the list, the next one gets 3. This holds only
            // because the list starts empty and addCurves runs once per list.
            layout.setIndex(curves.size());
            curves.add(layout);
        }
    }
}
