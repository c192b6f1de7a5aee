/*
 * Extends the colour overlay with a cropped, flippable sampling of the texture, and with a
 * blurred-thumbnail mode. For a BlurOperation that has a thumb, bindOperationTextures decodes the
 * image at reduced size and switches on fill mode. It re-applies the display size, which sets
 * offsetX, offsetY, fillWidth and fillHeight, then blurs the bitmap by a radius taken from split
 * and stores the texture in textureMap under the operation type. Any other operation resets the
 * crop to the full texture and defers to the parent. The shader samples at sX + xx*fW and sY +
 * yy*fH.
 */
package com.velsavex.corephoto.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.editor.operation.source.blur.BlurOperation;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapBlurer;
import com.velsavex.corephoto.share.BitmapLoader;

public class SplitBlendFilter extends ColorOverlayFilter {
    private float split;
    public SplitBlendFilter() {
        super();
        // Overrides the 0 left by setColor in the parent constructor. In this shader 0.25 samples
        // like 0.5, so a new filter samples textures rather than showing the solid colour.
        param = 0.25f;
        // Default blur radius is (int)(0.2*50) = 10.
        split = 0.2f;
    }

    public void enableVerticalFlip() {
        // yy becomes 1 - t, so sampling runs upside down. Nothing shown here sets flipV back to 0.
        flipV = 1;
    }


    /**
     * split is read only when a blurred thumb is loaded, so a new value changes the radius only on
     * the next texture load. For example 0.5 gives 25, and values below 0.02 give 0.
     */
    public void setSplit(float splitV){
        this.split = splitV;
    }

    public float getSplit() {
        return split;
    }

    @Override
    protected void bindTextures() {
        // The parent binds textures, param and colour first. The crop and flip uniforms follow.
        super.bindTextures();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sX"), offsetX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sY"), offsetY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fW"), fillWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fH"), fillHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipH);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipV);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), rotation);
    }

    @Override
    protected void updateParam(ImageSource... operations) {
        if (operations != null && operations.length>0) {
            // A blur operation with a thumb keeps 0.25. Any other operation follows the parent
            // rule (a rotate operation gives 1, anything else 0.5). A null or empty array leaves
            // param unchanged.
            if (operations[0] instanceof BlurOperation &&
                    ((BlurOperation)operations[0]).isHasThumb()) {
                param = 0.25f;
            } else {
                super.updateParam(operations);
            }
        }
    }

    @Override
    protected void bindOperationTextures(ImageSource op) {
        if (op instanceof BlurOperation && ((BlurOperation)op).isHasThumb()) {
            String imagePath = op.getTexturePaths()[0];
            // Only the first texture path is used. The bitmap's actual width and height become
            // both the current and the original image size.
            Bitmap blurBitmap = BitmapLoader.decodeSampledFile(imagePath, 256, 256);
            setImageWidth(blurBitmap.getWidth());
            setImageHeight(blurBitmap.getHeight());

            setImageOrgWidth(blurBitmap.getWidth());
            setImageOrgHeight(blurBitmap.getHeight());
            fillMode = true;
            // Re-applies the current display size after the size change and fillMode, ahead of the
            // log that prints the resulting crop values.
            setDisplaySize((int)getDisplayWidth(), (int)getDisplayHeight());
            Logger.log("OpenGLOverlay","loadOpTextures() sX:" + offsetX + " sY:" + offsetY + " fW:" + fillWidth + " fH:" + fillHeight);
            // Blurs in place before the upload, so the GPU copy holds the blurred pixels.
            BitmapBlurer.blur(blurBitmap, (int)(split * 50), true);
            int textureId = GlUtils.loadTexture2(blurBitmap);
            // The bitmap is recycled once uploaded and must not be used afterwards.
            blurBitmap.recycle();
            // On -1 textureMap is not updated, so any earlier texture for this type stays.
            if(textureId!=-1) {
                textureMap.put(op.getType(), textureId);
            }
        } else {
            // sX = sY = 0 and fW = fH = 1 map coordinates one to one, so a crop left over from an
            // earlier blur does not persist.
            offsetY = 0;
            offsetX = 0;
            fillHeight=1;
            fillWidth=1;
            super.bindOperationTextures(op);
        }
    }

    @Override
    protected String getFragmentShader() {
        return fragmentShader;
    }

    /**
     * Crop example: with sX 0.1 and fW 0.8, s = 0 samples 0.1 and s = 1 samples 0.9, which is the
     * central 80% of the width.
     */
    private String fragmentShader = "precision mediump float;\n"
            + " varying vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform vec3 color;\n"
            + " uniform float param;\n"
            + " uniform float sX; // start of x and y. \n"
            + " uniform float sY; \n"
            + " uniform float fW;  //sample proportionally \n"
            + " uniform float fH; \n"
            + " uniform float flipH;\n"
            + " uniform float flipV;\n"
            + " uniform float angle;\n"
            + " void main() { \n"
            + " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n"
            + " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n"
            + "	float coordX= sX+ xx*fW;\n"
            + "	float coordY= sY+ yy*fH;\n"
            + " if(param==0.0){ gl_FragColor = vec4(color, 1.0); }\n"
            + " else if(param==0.5 || param==0.25){ gl_FragColor = texture2D(inputImageTexture, vec2(coordX, coordY)); }\n"
            + " else if(param==1.0){ gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate*4.0)); }\n"
            + "}\n";
}
