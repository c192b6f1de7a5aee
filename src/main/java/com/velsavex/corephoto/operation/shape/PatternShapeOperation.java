/*
 * Describes a shape mask as an image source. The asset path is thumbs/shapes/ followed by path,
 * shapeId and .jpg; the bitmap from it is loaded lazily and cached. getDescription returns a GLSL
 * fragment that chooses, by the mask's red channel, between the image texel and a blended pattern.
 * textId serves as both the sampler name suffix and the type. Title, thumb path and subtitle are
 * null.
 */
package com.velsavex.corephoto.operation.shape;

import android.graphics.Bitmap;

import com.velsavex.corephoto.share.BitmapLoader;

public class PatternShapeOperation implements ShapeOperation {

    private Bitmap shapeBitmap;
    private int shapeId;
    private String path;
    private int textId;
    private boolean isCamera;

    public PatternShapeOperation(String path, int id, int textId, boolean isCamera) {
        this.shapeId = id;
        this.path = path;
        this.textId = textId;
        this.isCamera = isCamera;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getThumbPath() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        // Loaded on first call and then cached. A null result leads to another load attempt on the
        // next call.
        if (shapeBitmap == null) {
            shapeBitmap = BitmapLoader.getInstance()
                    .loadBitmap("thumbs/shapes/" + path + shapeId + ".jpg");
        }

        return shapeBitmap;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    // Returns a GLSL snippet that masks the texel with the shape texture's red channel
    @Override
    public String getDescription() {
        // textId 2 gives inputImageTexture2. The snippet relies on the enclosing shader declaring
        // that sampler and channelR, texel, patternTexel, splitV, coordX and coordY.
        String textStr = "inputImageTexture" + textId;
        // Camera form: red above 0.5 takes the image texel. Otherwise the pattern is first mixed
        // by splitV (0.25 gives 25% pattern, 75% texel), red below 0.5 takes the image texel, and
        // the rest take the mixed pattern.
        return isCamera ?
                ("channelR=texture2D(" + textStr + ", textureCoordinate).r;" + "if(channelR>0.5){texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;}\n") :
                ("channelR=texture2D(" + textStr + ", textureCoordinate).r;\n"
                        + "patternTexel=splitV*patternTexel+texel*(1.0-splitV);\n"
                        + "if(channelR<0.5){texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;}"
                        + "else{texel=patternTexel;}\n");
    }

    @Override
    public String[] getTexturePaths() {
        // Same path as getBitmap, in a new one-element array on each call.
        return new String[]{
                "thumbs/shapes/" + path + shapeId + ".jpg"};
    }

    @Override
    public int getType() {
        // SplitBlendFilter stores textures in textureMap under getType(), and the filters bind
        // each key as a texture unit, so unit textId lines up with sampler inputImageTexture plus
        // textId.
        return textId;
    }
}
