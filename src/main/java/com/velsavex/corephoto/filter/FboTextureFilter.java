/*
 * Draws the overlay's own image through the parent binding, then binds a second texture (set with
 * setFboTextureId) on another unit (set with setTextureUnit). Until the setters run, both fields
 * are 0, so texture 0 is bound on unit GL_TEXTURE0.
 */
package com.velsavex.corephoto.filter;

import android.opengl.GLES20;

import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

public class FboTextureFilter extends ShaderOverlay {

    private int textureUnit2;
    private int fboTextureId;

    public FboTextureFilter(String imagePath, int textureUnitId) {
        super(imagePath, textureUnitId);
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();
        // Runs after super.bindTextures, so the second unit stays active once binding is done.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTextureId);
    }

    public void setFboTextureId(int fboTextureId) {
        this.fboTextureId = fboTextureId;
    }

    public void setTextureUnit(int fboTextureUnitId) {
        this.textureUnit2 = fboTextureUnitId;
    }
}
