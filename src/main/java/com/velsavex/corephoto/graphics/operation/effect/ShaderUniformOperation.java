package com.velsavex.corephoto.graphics.operation.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * A colour effect as GLSL that ShaderOverlay splices into its shader: declarations (the subtitle)
 * and statements on texel (the description). Effects are listed by name; the editor numbers them
 * with setIndex.
 */
public abstract class ShaderUniformOperation implements ImageSource {

    private final String title;
    private final String header;
    private final String content;
    protected int index;
    protected boolean preview;

    protected ShaderUniformOperation(String title, String header, String content) {
        this.title = title;
        this.header = header;
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A preview draws on a small picture, for the effect list.
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * Heavy effects are left out on slow GPUs.
     */
    public boolean isHeavy() {
        return false;
    }

    /**
     * Effects too strong for a random pick.
     */
    public boolean isExcludedFromRandom() {
        return false;
    }

    /**
     * Gives the effects the size of the picture they draw on, in pixels.
     */
    public void applyUniforms(int programId, float imageWidth, float imageHeight) {
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "imageSize"), imageWidth, imageHeight);
    }

    /**
     * These effects load no texture of their own: -1.
     */
    public int loadCustomTexture(int pathIndex) {
        return -1;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return header;
    }

    @Override
    public String getDescription() {
        return content;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    /**
     * The effect's placeholder thumbnail, by its number: thumbs/effects/INDEX.png.
     */
    @Override
    public String getThumbPath() {
        return "thumbs/effects/" + index + ".png";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String[] getTexturePaths() {
        return null;
    }
}
