/*
 * Textures in textureMap come first: each is bound on the unit named by its key, and the sampler
 * is fixed to unit 1. If the map is empty and textureId is not -1, that one texture is bound on
 * textureUnit. Otherwise nothing is bound. setTextureId replaces the id used in that fallback
 * branch only.
 */
package com.velsavex.corephoto.filter.basic;

import android.opengl.GLES20;

import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

/**
 * Draws the stored texture unchanged, with scaling, rotation and translation turned off: the
 * textures of textureMap, else its own image (an asset or file path) or the texture it is given.
 */
public class PassThroughFilter extends ShaderOverlay
{


    public PassThroughFilter() {
        super("", 1, 0, 1);
        rotateEnabled = false;
        translateEnabled = false;
        scaleEnabled = false;
    }


    @Override
    protected void bindTextures() {
        if(textureMap.size()>0){
            if (textureMap.size() > 0) {
                for (int i = 0; i < textureMap.size(); i++) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureMap.keyAt(i));
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureMap.valueAt(i));
                }
            }
            // The sampler is always unit 1, so only a map entry with key 1 is read. With only key
            // 0, the shader reads whatever is bound on unit 1.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), 1);
        } else if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        }
    }

    public void setTextureId(int textureId) {
        // Used only while textureMap is empty, since map entries take priority.
        this.textureId = textureId;
    }

    private static String passthroughShader = "precision mediump float;\n"
            + " varying vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " void main() { \n"
            + "     gl_FragColor =texture2D(inputImageTexture,textureCoordinate);\n"
            + "}\n";

    @Override
    protected String getFragmentShader() {
        return passthroughShader;
    }
}
