package com.velsavex.corephoto.overlay.gl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseOverlayLayoutTest {

    @Test
    public void fitKeepsThePhotoInsideAndFillCoversTheView() {
        // a square photo on a tall view: fit gives the full width, cover the full height
        ShaderOverlay fit = new ShaderOverlay("", 2, 0, 0);
        fit.setImageWidth(1000);
        fit.setImageHeight(1000);
        fit.setDisplaySize(1080, 1920);
        assertEquals(1, fit.getWidthRatio(), 0.001);
        assertEquals(0.5625, fit.getHeightRatio(), 0.001);

        ShaderOverlay cover = new ShaderOverlay("", 2, 0, 1);
        cover.setImageWidth(1000);
        cover.setImageHeight(1000);
        cover.setDisplaySize(1080, 1920);
        assertEquals(1.778, cover.getWidthRatio(), 0.001);
        assertEquals(1, cover.getHeightRatio(), 0.001);

        // in fill mode the texture window is cropped instead: the middle 56% of the width
        ModeShaderOverlay fill = new ModeShaderOverlay();
        fill.setImageWidth(1000);
        fill.setImageHeight(1000);
        fill.setDisplaySize(1080, 1920);
        assertEquals(0.5625, fill.getFillWidth(), 0.001);
        assertEquals(1, fill.getFillHeight(), 0.001);
        assertEquals(0.219, fill.getOffsetX(), 0.001);
    }
}
