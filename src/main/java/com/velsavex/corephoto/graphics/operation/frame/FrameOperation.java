/*
 * Describes one asset frame image for the shader pipeline: the constructor builds the texture and
 * thumbnail asset paths from a name, getTexturePaths hands over the texture path to load, getType
 * reports texture unit 5, and getDescription gives a GLSL statement that samples
 * inputImageTexture5 and lays it over texel by the frame's alpha.
 */
package com.velsavex.corephoto.graphics.operation.frame;

import android.graphics.Bitmap;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * A frame from the assets (textures/frames/NAME.png) laid over the picture by its alpha, on texture
 * unit 5. Its cell shows thumbs/frames/NAME.png (frame 0 is clear).
 */
public class FrameOperation implements ImageSource {

    private static final int TEXTURE_UNIT = 5;
    private String path;
    private String thumbPath;

    public FrameOperation(String name) {
        this.path = "textures/frames/" + name + ".png";
        this.thumbPath = "thumbs/frames/" + name + ".png";
    }

    @Override
    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public String[] getTexturePaths() {
        return new String[]{path};
    }

    @Override
    public int getType() {
        return TEXTURE_UNIT;
    }

    /**
     * Where the frame's alpha is 0 the texel stays; at 1 the frame colour replaces it.
     */
    @Override
    public String getDescription() {
        return " vec4 frame = texture2D(inputImageTexture" + TEXTURE_UNIT + ", textureCoordinate);\n"
                + " texel = mix(texel, frame.rgb, frame.a);\n";
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }
}
