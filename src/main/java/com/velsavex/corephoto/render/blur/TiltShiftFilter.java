/*
 * Draws a flippable, rotatable image whose edges fade to transparent, and can run an
 * android.media.effect Effect on it into a second texture. loadImage uploads the decoded file to
 * slot 0, takes a background colour from its palette and reserves slot 1. applyEffect renders into
 * slot 1 and sets swapped, so bindTextures draws the result. swapTextures then makes the result
 * the new slot 0 for the next effect, while clearSwapped returns to drawing slot 0 unchanged.
 */
package com.velsavex.corephoto.render.blur;

import android.graphics.Bitmap;
import android.media.effect.Effect;
import android.opengl.GLES20;
import android.support.v7.graphics.Palette;

import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;

public class TiltShiftFilter extends ShaderOverlay {
    /**
     * Alpha fades across a square band of width blurDis inside each edge, using the larger of the
     * two distances from the centre. With blurDis 0.1, a point at s 0.95 gives 0.5-0.45 = 0.05 and
     * alpha smoothstep(0, 0.1, 0.05) = 0.5. The result never exceeds the shared alpha.
     */
    public static String FRAGMENT_TILT_SOURCE =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform float flipH;\n" +
                    " uniform float flipV;\n" +
                    " uniform float angle;\n" +

                    " uniform float blurDis;" +

                    ShaderSnippets.COMMON_HEADER
                    + ShaderSnippets.COMMON_FUNCTIONS
                    + ShaderSnippets.TRANSFORM_FUNCTIONS

                    + "void main() { \n"

                    + " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n"
                    + " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                    " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
                    " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +

                    " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
                    " float xDis= abs(textureCoordinate.s-0.5);\n " +
                    "float yDis= abs(textureCoordinate.t-0.5);\n " +
                    "float maxDis= max(xDis, yDis);\n " +

                    "float alpha1= smoothstep(0.0, blurDis, 0.5-maxDis);\n" +
                    " alpha1= min (alpha1, alpha);\n" +

                    ShaderSnippets.ADJUST_TEXEL
                    + " gl_FragColor= vec4(texel, alpha1); \n"
                    + "}\n";

    /**
     * True from applyEffect until swapTextures or clearSwapped; while it is true, the effect
     * output in slot 1 is drawn.
     */
    private boolean swapped;
    private int[] textureIds = new int[2];
    private float blurDis;
    private int bgColor;

    @Override
    protected void bindTextures() {
        // The drawn texture is picked before the inherited binding runs.
        textureId = swapped ? textureIds[1] : textureIds[0];

        super.bindTextures();

        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "blurDis"), blurDis);
    }


    @Override
    public void loadImage(int displayWidth, int displayHeight) {
        String filePath = getImagePath();

        Bitmap bitmap = BitmapLoader.decodeSampledFile(filePath, displayWidth, displayHeight);
        if (bitmap != null) {
            setImageWidth(bitmap.getWidth());
            setImageHeight(bitmap.getHeight());
            setImageOrgWidth(bitmap.getWidth());
            setImageOrgHeight(bitmap.getHeight());
            textureId = GlUtils.loadTexture2(bitmap);

            Palette palette = Palette.from(bitmap).generate();
            // Without a light vibrant swatch, bgColor keeps its previous value.
            if(palette.getLightVibrantSwatch()!=null){
                bgColor = palette.getLightVibrantSwatch().getRgb();
            }
            bitmap.recycle();
        }
        textureIds[0] = textureId;

        int[] pxBuffer = new int[1];
        // Slot 1 has a name but no storage until an effect writes its output there.
        GLES20.glGenTextures(1, pxBuffer, 0); //unbinded
        textureIds[1] = pxBuffer[0];
        swapped = false;
    }

    @Override
    public void unload2() {
        super.unload2();

        // Both slots are deleted, including a texture an effect produced.
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
    }

    public void clearSwapped() {
        swapped = false;
    }

    public void swapTextures() {
        // Only exchanges after an effect has run; a second call does nothing more, since the flag
        // is cleared.
        if (swapped) {
            int temp = textureIds[0];
            textureIds[0] = textureIds[1];
            textureIds[1] = temp;

            swapped = false;
        }
    }

    // renders the effect from the first texture into the second one
    public void applyEffect(Effect effect) {
        effect.apply(textureIds[0], (int) getImageOrgWidth(), (int) getImageOrgHeight(), textureIds[1]);
        Logger.log("OpenGLOverlay", "textureIds[0]:" + textureIds[0] + " textureIds[1]:" + textureIds[1]);

        // Blending is switched on so the faded edges mix with what is already drawn.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        swapped = true;
    }

    public void setBlurDis(float blurDis) {
        this.blurDis = blurDis;
    }

    public float getBlurDis() {
        return blurDis;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_TILT_SOURCE;
    }
}
