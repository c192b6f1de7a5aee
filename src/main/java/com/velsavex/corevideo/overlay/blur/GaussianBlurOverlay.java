/*
 * Blurs a 2D texture with a fixed 5 by 5 weighted kernel in a single fragment pass. bindTextures
 * first lets the base class bind its state. It then binds inputTexture on unit textureUnit3,
 * points the inputImageTexture sampler at that unit, and uploads the tap steps deltaH and deltaV.
 * The blurred colour then goes through the shared texel adjustment.
 */
package com.velsavex.corevideo.overlay.blur;

import android.opengl.GLES20;

import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

public class GaussianBlurOverlay extends ShaderOverlay {
    /**
     * The weights are symmetric and add up to about 0.998, so brightness barely changes. Index
     * (i+2)*5+j+2 walks the table row by row: i=-2, j=-2 gives 0 and the centre i=0, j=0 gives 12.
     * i steps horizontally by deltaH, and j steps vertically by deltaV, subtracted from y. main
     * flips y as 1.0 - sY - t*fH before sampling.
     */
    public static String shaderSource = "" +
            "precision highp float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " const float C=0.00390625; //1/256 \n" +
            " uniform  float deltaV;\n" +
            " uniform  float deltaH;\n" +
            " float kernel[25];\n" +
            ShaderSnippets.COMMON_HEADER +
            ShaderSnippets.COMMON_FUNCTIONS +

            "vec3 blurPixel(vec2 base){\n" +
            "     texel=vec3(0.0,0.0,0.0);\n" +
            "     float diffV=0.0;\n" +
            "     float diffH=0.0;\n" +

            "     kernel[0]=0.00297;\n"+
            "     kernel[1]=0.01331;\n"+
            "     kernel[2]=0.02194;\n"+
            "     kernel[3]=0.01331;\n"+
            "     kernel[4]=0.00297;\n"+

            "     kernel[5]=0.01331;\n"+
            "     kernel[6]=0.05963;\n"+
            "     kernel[7]=0.09832;\n"+
            "     kernel[8]=0.05963;\n"+
            "     kernel[9]=0.01331;\n"+

            "     kernel[10]=0.02194;\n"+
            "     kernel[11]=0.09832;\n"+
            "     kernel[12]=0.16210;\n"+
            "     kernel[13]=0.09832;\n"+
            "     kernel[14]=0.02194;\n"+

            "     kernel[15]=0.01331;\n"+
            "     kernel[16]=0.05963;\n"+
            "     kernel[17]=0.09832;\n"+
            "     kernel[18]=0.05963;\n"+
            "     kernel[19]=0.01331;\n"+

            "     kernel[20]=0.00297;\n"+
            "     kernel[21]=0.01331;\n"+
            "     kernel[22]=0.02194;\n"+
            "     kernel[23]=0.01331;\n"+
            "     kernel[24]=0.00297;\n"+

            "     texel= vec3(0.0);\n" +
            "     int size=2; \n" +
            "     for(int i=-size;i<=size;i++) {\n" +
            "         diffH=float(i)*deltaH;\n" +
            "         for(int j=-size; j<=size; j++){\n" +
            "             diffV=float(j)*deltaV;\n" +
            "             float coordX= base.x+diffH;\n" +
            "             float coordY= base.y-diffV;\n" +
            "             texel += kernel[(i+2)*5+j+2]*texture2D(inputImageTexture,  vec2(coordX, coordY)).rgb; \n" +
            "          }\n" +
            "     } \n" +
            " return texel;\n"+
            "}\n" +

            "void main() { \n" +
            "\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
            "\tfloat coordY= 1.0 - sY - textureCoordinate.t*fH;\n" +
            " texel = blurPixel(vec2(coordX, coordY));\n" +
            ShaderSnippets.ADJUST_TEXEL +
            " gl_FragColor= vec4(texel, alpha); \n" +
            "}\n";

    private int inputTexture;

    /**
     * These are the distances between neighbouring taps in texture coordinates. Taps reach two
     * steps each side, so the blur spans 2*deltaH left and right and 2*deltaV up and down.
     */
    private float deltaV, deltaH;

    /**
     * The unit number is used both to bind inputTexture and as the sampler value, which keeps the
     * two paired.
     */
    private int textureUnit3;

    @Override
    protected void bindTextures() {
        super.bindTextures();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);

        // This is set after super.bindTextures, so if the base class also sets this sampler, this
        // unit is the one that stays.
        int inputImageTextureHandle = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        GLES20.glUniform1i(inputImageTextureHandle, textureUnit3);

        int deltaVHandle = GLES20.glGetUniformLocation(programId, "deltaV");
        GLES20.glUniform1f(deltaVHandle, deltaV);

        int deltaHHandle = GLES20.glGetUniformLocation(programId, "deltaH");
        GLES20.glUniform1f(deltaHHandle, deltaH);
    }

    @Override
    protected String getFragmentShader() {
        return shaderSource;
    }
}
