/*
 * Fills the quad with either a solid colour or the loaded operation texture, with scaling,
 * rotation and translation turned off. The float param picks the shader branch: 0 gives the solid
 * colour, 0.5 gives the texture as is, and 1.0 tiles the texture 4x4. setColor switches back to
 * the solid colour. loadOperations picks the mode from the first operation.
 */
package com.velsavex.corephoto.filter;

import android.opengl.GLES20;

import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.editor.operation.source.pattern.RotateOperation;

public class ColorOverlayFilter extends ShaderOverlay {

    /**
     * The shader compares this mode code with exact equality, and only 0, 0.5 and 1.0 match a
     * branch in this shader.
     */
    protected float param;
    private float green;
    private float blue;
    private float red;

    public ColorOverlayFilter() {
        super("", -1, 0, 1);
        scaleEnabled = false;
        rotateEnabled = false;
        translateEnabled = false;
        // The default grey also sets param to 0, before the explicit reset below.
        setColor(0xff888888);
        param=0;
    }


    @Override
    protected void bindTextures() {
        if(textureMap.size()>0){
            // Textures are bound only in a sampling mode. The loop points the sampler at each key
            // in turn, so the last key of textureMap is the unit the shader reads.
            if(param!=0) {
                for (int i = 0; i < textureMap.size(); i++) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureMap.keyAt(i));
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureMap.valueAt(i));
                    GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureMap.keyAt(i));
                }
            }
        }

        // param and colour are uploaded on every draw, whatever the mode.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "param"), param);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "color"), red, green, blue);
    }

    public void setColor(int color) {
        // The alpha byte is dropped. Dividing by 255 means 0xff gives 1.0, and
        // 0x88 gives 136/255 = 0.533.
        blue = (color)&0xff;
        green = (color >> 8)&0xff;
        red = (color >> 16)&0xff;

        red/=255.0f;
        green/=255.0f;
        blue/=255.0f;
        // Setting a colour always returns to solid mode, even after operations have set a sampling
        // mode.
        param = 0;
    }

    @Override
    public void loadOperations(ImageSource... operations) {
        super.loadOperations(operations);
        // Runs after super.loadOperations, so param reflects the operations just loaded.
        updateParam(operations);
    }

    protected void updateParam(ImageSource... operations) {
        // A null or empty array leaves param unchanged. Only the first operation is checked: a
        // RotateOperation selects tiling (1), and anything else selects plain sampling (0.5).
        if (operations != null && operations.length>0) {
            if (operations[0] instanceof RotateOperation) {
                param = 1;
            } else {
                param = 0.5f;
            }
        }
    }

    @Override
    protected String getFragmentShader() {
        return fragmentShader;
    }

    private String fragmentShader = "precision mediump float;\n"
            + " varying vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform float param;\n"
            + " uniform vec3 color;\n"
            + " void main() { \n"
            + "     if(param==0.0){ gl_FragColor = vec4(color, 1.0); }\n"
            + "     else if(param==0.5){ gl_FragColor = texture2D(inputImageTexture,textureCoordinate); }\n"
            + "     else if(param==1.0){ gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate*4.0)); }\n"
            + "}\n";

}
