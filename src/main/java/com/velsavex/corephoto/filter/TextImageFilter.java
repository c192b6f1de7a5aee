/*
 * Draws an image from a given path with the flip, rotate and alpha shader, sized to fit the
 * display width while keeping its aspect ratio. The text string passed in is only stored and
 * returned by getText; nothing here renders it. bindTextures uploads flipH, flipV, rotation and
 * alpha on each draw.
 */
package com.velsavex.corephoto.filter;

import android.opengl.GLES20;

import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

public class TextImageFilter extends ShaderOverlay {

    /**
     * The source is character for character the same as RotatedImageFilter.rotateShader, so a
     * change meant for both must be made in both.
     */
    public static String textShader = "precision mediump float;\n"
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
    private String text;

    public TextImageFilter(String imagePath, String text) {
        super(imagePath, 0, 0, 1);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void bindTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler must name the unit that was activated above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipH);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipV);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), rotation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "alpha"), alpha);
    }

    // Shrinks the text image to fit inside the display width
    @Override
    public void updateLayout() {
        float imgWidth = getImageWidth();
        float disWidth = getDisplayWidth();
        // Example: display 1080 and image 1200 give 1060, a 20-pixel margin. An image exactly as
        // wide as the display is kept, because the test is strict.
        if (imgWidth > disWidth) {
            imgWidth = disWidth - 20;
        }
        setImageWidth(imgWidth);
        // Height comes from the original aspect ratio: an original of 1200x300 at width 1060 gives
        // 265. Calling again is stable, because the width is by then below the display width.
        setImageHeight(getImageOrgHeight() * imgWidth / getImageOrgWidth());

        widthRatio = getImageWidth() / getDisplayWidth();
        heightRatio = getImageHeight() / getDisplayHeight();
    }

    @Override
    protected String getFragmentShader() {
        return textShader;
    }
}
