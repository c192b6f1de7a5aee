/*
 * Draws an image flipped and rotated in the shader, scaled to a quarter of the display width. The
 * shader mirrors the coordinates with flipH and flipV, where 1 flips and 0 keeps, and then rotates
 * them by angle, in radians, around the centre (0.5, 0.5). A fully opaque texel takes the
 * overlay's alpha, and a partly transparent texel keeps its own alpha.
 */
package com.velsavex.corephoto.filter;

import android.opengl.GLES20;

import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

public class RotatedImageFilter extends ShaderOverlay {

    public RotatedImageFilter(String imagePath, int textureUnitId) {
        super(imagePath, 1, textureUnitId, 1);
    }

    /**
     * coordX works out to 0.5 + cos(a)(xx-0.5) + sin(a)(yy-0.5), and coordY to 0.5 +
     * cos(a)(yy-0.5) - sin(a)(xx-0.5). With angle 0 the coordinates pass through unchanged.
     * Rotated corners can fall outside 0..1.
     */
    public static String rotateShader = "precision mediump float;\n"
            + " varying vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform float flipH;\n"
            + " uniform float flipV;\n"
            + " uniform float angle;\n"
            + " uniform float alpha; \n"
            + "void main() { \n"
            + " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n"
            + " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n"
            + " float coordX= "
            + "0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n"
            + " float coordY= "
            + "0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n"
            + " vec4 texel=texture2D(inputImageTexture, vec2(coordX, coordY));\n"
            + " float fAlpha=texel.a==1.0?alpha:texel.a;\n"
            + " gl_FragColor=vec4(texel.rgb, fAlpha); \n" + "}\n";

    @Override
    protected void bindTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler must name the same unit that was activated above, or the shader reads
        // another unit.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipH);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipV);
        // The shader feeds this value straight into GLSL cos and sin, which take radians.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), rotation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "alpha"), alpha);
    }

    // Image takes a quarter of the display width, keeping its original aspect ratio
    @Override
    protected void updateLayout() {
        setImageWidth(getDisplayWidth()/4);
        // Example: display width 1080 gives width 270. An original size of 800x400 then gives
        // height 270*400/800 = 135.
        setImageHeight(getImageWidth() * getImageOrgHeight()
                / getImageOrgWidth());
        // Size as a fraction of the display: 270/1080 = 0.25.
        widthRatio = getImageWidth() / getDisplayWidth();
        heightRatio = getImageHeight() / getDisplayHeight();
    }

    @Override
    protected String getFragmentShader() {
        return rotateShader;
    }
}
