/*
 * Paints the four corners outside a rounded rectangle over the image and discards every other
 * fragment. The painted corners are filled with a solid colour or with texture samples. The
 * setters only store values, and bindTextures passes them to the shader on each draw. The fill
 * mode lives in param: setColor resets it to the solid colour, and buildProgram later chooses a
 * texture mode from the first operation.
 */
package com.velsavex.corephoto.overlay.effect;

import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.editor.operation.source.blur.BlurOperation;
import com.velsavex.corephoto.editor.operation.source.pattern.RotateOperation;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

public class VignetteFilter extends ShaderOverlay{
    /**
     * A fragment is kept only if it lies in a corner square of size radius*ratioW by radius*ratioH
     * and is farther than radius from that corner's circle centre, once both distances are divided
     * by the ratios. With radius 0.1 and both ratios 1, the centre is (0.9, 0.9), so (0.99, 0.99)
     * at distance 0.127 is painted and (0.95, 0.95) at 0.071 is discarded. param 0.5 samples
     * through rectf, 0.25 further maps through sX, sY, fW and fH, 1.0 tiles the rect four times
     * each way, and any other value uses color.
     */
    private static String FRAGMENT_SOURCE =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +

                    " uniform vec3 color;\n" +
                    " uniform float param;\n" +
                    " uniform float ratioW;\n" +
                    " uniform float ratioH;\n" +
                    " uniform float radius;\n" +
                    " uniform vec4 rectf;\n" +

                    " uniform float sX; // start of x and y. \n" +
                    " uniform float sY; \n" +
                    " uniform float fW;  //sample proportionally \n" +
                    " uniform float fH; \n" +

                    " void main() { \n" +
                    " float s=textureCoordinate.s; \n" +
                    " float t=textureCoordinate.t; \n" +
                    " float alpha=0.0; " +
                    "if(abs(s-0.5)>(0.5-radius*ratioW) && " +
                    "abs(t-0.5)>(0.5-radius*ratioH)){\n" +
                    "   float cx, cy;\n" +
                    "   if(s<0.5){cx=radius*ratioW;}else{cx=1.0-radius*ratioW;}\n" +
                    "   if(t<0.5){cy=radius*ratioH;}else{cy=1.0-radius*ratioH;}\n" +
                    "   if(length(vec2((s-cx)/ratioW, (t-cy)/ratioH))>radius){" +
                    "alpha=1.0;}\n" +
                    " }\n" +

                    " if(alpha==1.0){" +
                    "     vec3 texel=color;\n" +
                    "     vec2 coord=vec2(rectf.x+rectf.z*textureCoordinate.s, " +
                            "rectf.y+rectf.w*textureCoordinate.t);\n" +
                    "     if(param==0.5){texel=texture2D(inputImageTexture, coord).rgb;}\n" +
                    "     else if(param==0.25){texel=texture2D(inputImageTexture, vec2(sX+coord.x*fW, sY+coord.y*fH)).rgb;}\n" +
                    "     else if(param==1.0){texel=texture2D(inputImageTexture, fract(coord*4.0)).rgb;}\n" +
                    "     gl_FragColor = vec4(texel, alpha); " +
                    "  }else{discard;}\n" +
                    "}\n";

    /**
     * param picks the corner fill as the shader tests it; radius is in texture coordinates and the
     * ratios stretch it per axis.
     */
    private float param, ratioW, ratioH, radius;
    private float colorRed, colorBlue, colorGreen;

    private RectF rectF;

    public VignetteFilter() {
        super();

        // The vignette stays fixed to the view: all touch transforms are off, the fill starts as
        // solid grey and the corners as circles.
        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled= false;

        setColor(Color.GRAY);
        param= 0.0f;

        ratioW = ratioH = 1.0f;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRatio(float ratioW, float ratioH) {
        this.ratioW = ratioW;
        this.ratioH = ratioH;
    }

    public void setColor(int color) {
        // For example, Color.GRAY has 0x88 = 136 in each channel, and 136 / 255 = 0.533.
        colorBlue = (color & 0xff);
        colorGreen = (color >> 8) & 0xff;
        colorRed = (color >> 16) & 0xff;

        colorRed /= 255.0f;
        colorGreen /= 255.0f;
        colorBlue /= 255.0f;

        // Choosing a colour switches the shader back to solid fill until buildProgram runs again.
        param= 0;
    }

    @Override
    public void buildProgram(boolean isLoadTexture, ImageSource ... operations) {
        super.buildProgram(isLoadTexture, operations);

        // param selects how the border is filled in the shader
        if(operations!=null && operations.length>0){
            // With no operations param keeps its value; a blur with a thumbnail gives 0.25, a
            // rotate gives 1.0 and anything else 0.5.
            if(operations[0] instanceof BlurOperation && ((BlurOperation)operations[0]).isHasThumb()){
                param= 0.25f;
            }else if(operations[0]instanceof RotateOperation){
                param= 1.0f;
            }else{
                param= 0.5f;
            }
        }
    }

    @Override
    protected void bindTextures() {
        // In solid-colour mode no texture is bound and the sampling uniforms are left as they
        // were.
        if(textureMap.size()>0 && param!=0){
            for(int i=0; i<textureMap.size(); i++){
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureMap.keyAt(i));
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureMap.valueAt(i));
            }
            // The sampler reads unit 0, whatever units the map holds.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), 0);

            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sX"), offsetX);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sY"), offsetY);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fW"), fillWidth);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fH"), fillHeight);
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "ratioW"), ratioW);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "ratioH"), ratioH);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "radius"), radius);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "param"), param);

        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "color"),
                colorRed, colorGreen, colorBlue);


        if(rectF!=null){
            // rectF is read as left, top, width, height, with top measured downward; the y value
            // flips it for texture space, so (0.1, 0.2, 0.5, 0.3) becomes (0.1, 0.5, 0.5, 0.3).
            // When rectF is null the uniform keeps its last value.
            GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "rectf"),
                    rectF.left,
                    1.0f-rectF.top- rectF.bottom,
                    rectF.right,
                    rectF.bottom);
        }
    }

    public void setRectF(RectF rectF){
        this.rectF= rectF;
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SOURCE;
    }
}
