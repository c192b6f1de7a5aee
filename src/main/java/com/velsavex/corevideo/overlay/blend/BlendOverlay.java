/*
 * Cross-fades two textures in one pass. The shader samples each texture inside its own sample
 * rectangle, mixes the two colours by blendAlpha, then applies the shared texel adjustment.
 * Callers set the texture ids, the rectangles and the factor through setters. bindTextures binds
 * the textures to units 1 and 7 and uploads the uniforms each time it runs. Gesture translation,
 * rotation and scaling are all off.
 */
package com.velsavex.corevideo.overlay.blend;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

public class BlendOverlay extends ShaderOverlay {
    /**
     * cllCoord1 and cllCoord2 map a quad coordinate into a region as origin plus s or t times the
     * z or w component. mix returns (1-a)*first + a*second, so blendAlpha 0 shows only the first
     * texture, 1 only the second, and 0.25 weights them 75 to 25.
     */
    private static String shaderSource = "" +
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float flipH;\n" +
            " uniform float flipV;\n" +
            " uniform float angle;\n" +
            " uniform float blendAlpha;\n" +
            " uniform vec4 sampleCoord1;\n" +
            " uniform vec4 sampleCoord2;\n" +
            " uniform float blurV;\n" +
            ShaderSnippets.COMMON_HEADER +
            ShaderSnippets.COMMON_FUNCTIONS +
            "vec2 cllCoord1(float s, float t){return vec2(sampleCoord1.x + s*sampleCoord1.z, sampleCoord1.y + t*sampleCoord1.w);}\n" +
            "vec2 cllCoord2(float s, float t){return vec2(sampleCoord2.x + s*sampleCoord2.z, sampleCoord2.y + t*sampleCoord2.w);}\n" +
            "void main() { \n" +
            "float s=textureCoordinate.x;\n" +
            "float t=textureCoordinate.y;\n" +
            "vec3 srcTexel = texture2D(inputImageTexture1, cllCoord1(s,t)).rgb;\n" +
            "vec3 desTexel = texture2D(inputImageTexture7, cllCoord2(s,t)).rgb;\n" +
            "texel = mix(srcTexel, desTexel, blendAlpha);\n" +
            ShaderSnippets.ADJUST_TEXEL +
            " gl_FragColor= vec4(texel, alpha); \n" +
            "}\n";

    private int firstTextureId;

    private int secondTextureId;

    private RectF firstCoord;

    private RectF secondCoord;

    private float blendAlpha;

    private float blurRadius;

    public BlendOverlay() {
        super("", 0, -1, 1);

        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled = false;

        // Sent as the blurV uniform on every bind.
        blurRadius = 0.05f;
    }

    /**
     * Only stores the ids; they take effect at the next bindTextures.
     */
    public void setTextureIds2(int firstTextureId, int secondTextureId) {
        this.firstTextureId = firstTextureId;
        this.secondTextureId = secondTextureId;

        Logger.log("OpenGLOverlay", "setTextureIds() textureId1:" + firstTextureId + " textureId2:" + secondTextureId);
    }

    public void setSampleCoords(RectF firstCoord, RectF secondCoord) {
        this.firstCoord = firstCoord;
        this.secondCoord = secondCoord;
    }

    public void setBlendAlpha(float blendAlpha) {
        this.blendAlpha = blendAlpha;
    }

    @Override
    protected void bindTextures() {
        int target = GLES20.GL_TEXTURE_2D;

        // Units 1 and 7 match the sampler names inputImageTexture1 and inputImageTexture7 in the
        // shader, so changing a unit here means changing the name there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
        GLES20.glBindTexture(target, firstTextureId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 7);
        GLES20.glBindTexture(target, secondTextureId);

        super.bindTextures();

        int blendAlphaHandle = GLES20.glGetUniformLocation(programId, "blendAlpha");
        GLES20.glUniform1f(blendAlphaHandle, blendAlpha);

        int blurHandle = GLES20.glGetUniformLocation(programId, "blurV");
        GLES20.glUniform1f(blurHandle, blurRadius);

        // The rectangles are uploaded only when both are set. Otherwise the program keeps the
        // values it last held, which are zero if never set.
        if (firstCoord != null && secondCoord != null) {
            int samplerHandle1 = GLES20.glGetUniformLocation(programId, "sampleCoord1");
            // left and top become the origin, and right and bottom become the factors multiplied
            // by s and t, so they act as spans. For example, a rect of 0.5, 0, 0.5, 1 samples the
            // right half.
            GLES20.glUniform4f(samplerHandle1, firstCoord.left, firstCoord.top, firstCoord.right, firstCoord.bottom);

            int samplerHandle2 = GLES20.glGetUniformLocation(programId, "sampleCoord2");
            GLES20.glUniform4f(samplerHandle2, secondCoord.left, secondCoord.top, secondCoord.right, secondCoord.bottom);
        }

    }

    @Override
    protected String getFragmentShader() {
        return shaderSource;
    }
}
