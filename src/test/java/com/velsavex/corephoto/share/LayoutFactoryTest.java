package com.velsavex.corephoto.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.velsavex.corephoto.collage.layout.CurveLayout;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutFactoryTest {

    @Test
    public void gridLayoutsHaveOnePartPerPhotoAndATapFindsIt() {
        // every count the photo picker sends: columns and rows of n strips, and the presets of 13 and 14
        for (int n = 1; n <= 15; n++) {
            List<ImageSource> layouts = LayoutFactory.getLayouts(n);
            assertEquals("photos: " + n, n == 13 ? 3 : n == 14 ? 6 : 2, layouts.size());
            for (ImageSource item : layouts) {
                // as PhotoGLView.setLayout and updateOverlayPositions do
                ToneCurve layout = (ToneCurve) item;
                layout.setBorderWidth(0.01f);
                layout.setDisplaySize(1080, 1920);
                String name = layout.getClass().getSimpleName();
                assertEquals(name, n, layout.getPartCount());
                for (int i = 0; i < n; i++) {
                    // left, top (bottom-up) and then width and height, in fractions of the view
                    RectF r = layout.getPartRect(i);
                    assertTrue(name + " part " + i + " " + r, r.left >= 0 && r.top >= 0 && r.right > 0
                            && r.bottom > 0 && r.left + r.right <= 1 && r.top + r.bottom <= 1);
                    // a tap in the middle of the part, with y from the top as the view passes it
                    float x = r.left + r.right / 2;
                    float y = 1 - (r.top + r.bottom / 2);
                    assertEquals(name + " part " + i, i, layout.findPartAt(x, y));
                }
            }
        }
    }

    @Test
    public void curveLayoutsHaveOneAreaPerPhotoFoundInTheMask() {
        int w = 300;
        int h = 400;
        int[] layoutsPerCount = {0, 6, 28, 22, 8, 1, 6, 7, 4, 4, 0};
        for (int n = 1; n <= 10; n++) {
            List<ImageSource> curves = LayoutFactory.getCurves(n);
            assertEquals("photos: " + n, layoutsPerCount[n], curves.size());
            for (ImageSource item : curves) {
                // the mask as CollageSurfaceView.setCollage2 draws it: area i has alpha i + 1
                CurveLayout layout = (CurveLayout) item;
                String name = layout.getClass().getSimpleName();
                assertEquals(name, n, layout.getCount());
                layout.setBorderWidth(0.01f);
                layout.setCornerRatio(0.05f);
                layout.setSize(w, h);
                Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
                layout.draw(new Canvas(mask));
                ByteBuffer touchBuffer = ByteBuffer.allocate(w * h);
                mask.copyPixelsToBuffer(touchBuffer);

                // A point inside an area (not on its blended edge) is found in an area that
                // exists, within that area's bounds, the rect its photo is fitted to. Each area is
                // found at a fair number of points.
                int[] found = new int[n];
                for (int y = 1; y < h - 1; y++) {
                    for (int x = 1; x < w - 1; x++) {
                        int area = areaAt(touchBuffer, w, x, y);
                        if (area >= 0 && isInside(touchBuffer, w, x, y)) {
                            assertTrue(name + " area " + area, area < n);
                            RectF bounds = layout.getBounds(area);
                            assertTrue(name + " area " + area + " at " + x + "," + y + " outside " + bounds,
                                    bounds.contains(x + 0.5f, y + 0.5f));
                            found[area]++;
                        }
                    }
                }
                for (int i = 0; i < n; i++) {
                    assertTrue(name + " area " + i + ": " + found[i] + " pixels", found[i] > 100);
                }
            }
        }
    }

    private static boolean isInside(ByteBuffer touchBuffer, int w, int x, int y) {
        int area = areaAt(touchBuffer, w, x, y);
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (areaAt(touchBuffer, w, x + dx, y + dy) != area) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The area under a pixel as CollageSurfaceView looks it up, -1 for the gaps.
     */
    private static int areaAt(ByteBuffer touchBuffer, int w, int x, int y) {
        return (touchBuffer.get(w * y + x) & 0xff) - 1;
    }
}
