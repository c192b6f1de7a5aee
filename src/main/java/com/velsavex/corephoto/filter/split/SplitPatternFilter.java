package com.velsavex.corephoto.filter.split;

import android.graphics.Color;
import android.opengl.GLES20;

import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

/**
 * The shape editor's picture: the photo from the framebuffer texture inside the shape, and the
 * background outside it. Its operations are the background (a pattern or blur image, on unit 0), the
 * shape (whose statements mask the photo by channelR and mix patternTexel with the photo by splitV)
 * and an effect. The background mode is 0 for a tiled pattern, 0.1 for an image drawn once, 0.5 for
 * the blur drawn behind (left transparent here) and 1 for the solid pattern colour.
 */
public class SplitPatternFilter extends ShaderOverlay {

    private static final String FRAGMENT_SOURCE =
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D patternTexture;\n" +
            " uniform float bgMode;\n" +
            " uniform float splitV;\n" +
            " uniform vec3 patternColor;\n" +
            " vec3 patternTexel;\n" +
            " float channelR = 0.0;\n" +
            ShaderSnippets.COMMON_HEADER +
            ShaderSnippets.COMMON_FUNCTIONS +
            "void main() {\n" +
            // the framebuffer holds the photo upside down
            " float coordX = textureCoordinate.s;\n" +
            " float coordY = 1.0 - textureCoordinate.t;\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            " if (bgMode < 0.05) {\n" +
            "  patternTexel = texture2D(patternTexture, fract(textureCoordinate * 4.0)).rgb;\n" +
            " } else if (bgMode < 0.3) {\n" +
            "  patternTexel = texture2D(patternTexture, textureCoordinate).rgb;\n" +
            " } else if (bgMode < 0.75) {\n" +
            "  patternTexel = texel;\n" +
            " } else {\n" +
            "  patternTexel = patternColor;\n" +
            " }\n" +
            ShaderSnippets.ADJUST_TEXEL +
            " bool blurShows = bgMode > 0.3 && bgMode < 0.75 && channelR >= 0.5;\n" +
            " gl_FragColor = vec4(texel, blurShows ? 0.0 : 1.0);\n" +
            "}\n";

    private float bgMode = 1f;
    private int patternColor = Color.WHITE;
    private float splitPosition;
    private int fboTexture = -1;
    private int fboTextureUnit;

    public SplitPatternFilter(String imagePath, int textureUnitId) {
        super(imagePath, textureUnitId);
        // drawn over the whole view as it is
        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled = false;
    }

    public float getBgMode() {
        return bgMode;
    }

    public void setBgMode(float bgMode) {
        this.bgMode = bgMode;
    }

    public void setPatternColor(int patternColor) {
        this.patternColor = patternColor;
    }

    public void setFboTexture(int fboTexture) {
        this.fboTexture = fboTexture;
    }

    public void setFboTextureUnit(int fboTextureUnit) {
        this.fboTextureUnit = fboTextureUnit;
    }

    public void setSplitPosition(float splitPosition) {
        this.splitPosition = splitPosition;
    }

    @Override
    public void draw() {
        // in blur mode the blur already drawn shows through the transparent background
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.draw();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();
        if (fboTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + fboTextureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTexture);
        }
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), fboTextureUnit);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "patternTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "bgMode"), bgMode);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "splitV"), splitPosition);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "patternColor"),
                Color.red(patternColor) / 255f, Color.green(patternColor) / 255f, Color.blue(patternColor) / 255f);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SOURCE;
    }
}
