package com.velsavex.corephoto.filter.split;

import android.opengl.GLES20;

import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

/**
 * The photo blurred over the whole view, as the shape editor's blur background: each pixel is the
 * mean of a 5 by 5 grid around it, spread by the blur radius.
 */
public class BlurFilter extends ShaderOverlay {

    private static final String FRAGMENT_SOURCE =
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float blurRadius;\n" +
            ShaderSnippets.COMMON_HEADER +
            ShaderSnippets.COMMON_FUNCTIONS +
            "void main() {\n" +
            " vec2 center = vec2(sX + textureCoordinate.s * fW, sY + textureCoordinate.t * fH);\n" +
            " vec3 sum = vec3(0.0);\n" +
            " for (int i = -2; i <= 2; i++) {\n" +
            "  for (int j = -2; j <= 2; j++) {\n" +
            "   sum += texture2D(inputImageTexture, center + vec2(float(i), float(j)) * blurRadius).rgb;\n" +
            "  }\n" +
            " }\n" +
            " texel = sum / 25.0;\n" +
            ShaderSnippets.ADJUST_TEXEL +
            " gl_FragColor = vec4(texel, 1.0);\n" +
            "}\n";

    private float blurRadius;

    public BlurFilter(String imagePath) {
        super(imagePath, 0, 0, 1);
        // the photo fills the view: cropped to it, never moved
        fillMode = true;
        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled = false;
        setBlurRadius(0.8f);
    }

    /**
     * 0 to 1 of the slider: 1 spreads the grid over a tenth of the photo.
     */
    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius * 0.025f;
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "blurRadius"), blurRadius);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SOURCE;
    }
}
