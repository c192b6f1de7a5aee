/*
 * Renders an external OES texture through the inherited matrix-driven vertex shader. It reads a
 * sub-region set by the sX, sY, fW and fH values from the shared snippets, then applies the shared
 * texel adjustment.
 */
package com.velsavex.corevideo.overlay.blur;

import com.velsavex.corevideo.overlay.face.ExternalTextureOverlay;
import com.velsavex.corephoto.gl.util.ShaderSnippets;

public class ExternalOesOverlay extends ExternalTextureOverlay {
    /**
     * The extension directive must stay first, since GLSL ES needs directives before other code.
     * Values sX 0.25 and fW 0.5 map s from 0..1 to 0.25..0.75, which is the middle half.
     */
    public static String shaderSource = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform samplerExternalOES inputImageTexture;\n" +
            ShaderSnippets.COMMON_HEADER +
            ShaderSnippets.COMMON_FUNCTIONS +
            "void main() { \n" +
            "\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
            "\tfloat coordY= sY+ textureCoordinate.t*fH;\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            ShaderSnippets.ADJUST_TEXEL +
            " gl_FragColor= vec4(texel, alpha); \n" +
            "}\n";

    @Override
    protected String getFragmentShader() {
        return shaderSource;
    }
}
