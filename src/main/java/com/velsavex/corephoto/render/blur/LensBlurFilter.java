/*
 * Draws the image through one of two shaders picked by fillMode. The no-argument constructor sets
 * it for a live external camera texture, and the path constructor clears it for a 2D image sampled
 * through per-slot coordinate rectangles. For the 2D form it keeps a focus point (ptX, ptY) and
 * blurV; resetLayout copies these from the current RegionSource and computeBlend passes them to
 * its hit test. loadOperations installs a new region and resets the layout. On each draw,
 * bindTextures uploads either the camera deltas or the point, the textures and the sample
 * rectangles.
 */
package com.velsavex.corephoto.render.blur;

import android.hardware.Camera;
import android.opengl.GLES20;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.editor.operation.region.RegionSource;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.PrefsManager;

public class LensBlurFilter extends ShaderOverlay {

    /**
     * Each sampleCoordN is (x offset, y offset, x scale, y scale), so texture coordinate s maps to
     * x + s*scale; the pixel colour comes from the shared texel adjustment with alpha 1. The
     * helper distance returns the distance from (x, y) to the line a*x + b*y + c = 0.
     */
    private static String FRAGMENT_2D_SOURCE =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform float ptX;\n" +
                    " uniform float ptY;\n" +
                    " uniform float blurV;\n" +
                    " uniform vec4 sampleCoord1;\n" +
                    " uniform vec4 sampleCoord2;\n" +
                    " uniform vec4 sampleCoord3;\n"
                    + ShaderSnippets.COMMON_HEADER
                    + ShaderSnippets.COMMON_FUNCTIONS

                    + "float distance(float x, float y, float a, float b, float c){\n" +
                    " float d1= abs(a*x+b*y+c);\n" +
                    " float d2= sqrt(a*a+b*b);\n" +
                    " return d1/d2;" +
                    "}\n" +

                    " vec3 blurPixel(){" +
                    "return texel;" +
                    "}\n" +

                    "void main() { \n" +
                    "float s=textureCoordinate.x;\n" +
                    "float t=textureCoordinate.y;\n" +
                    "float s1=sampleCoord1.x + s*sampleCoord1.z;\n" +
                    "float t1=sampleCoord1.y + t*sampleCoord1.w;\n" +
                    "float s2=sampleCoord2.x + s*sampleCoord2.z;\n" +
                    "float t2=sampleCoord2.y + t*sampleCoord2.w;\n" +
                    "float s3=sampleCoord3.x + s*sampleCoord3.z;\n" +
                    "float t3=sampleCoord3.y + t*sampleCoord3.w;\n" +
                    "vec3 srcTexel=texture2D(inputImageTexture, vec2(s1,t1)).rgb; \n" +
                    "vec3 desTexel=texture2D(inputImageTexture7, vec2(s2,t2)).rgb; \n"

                    + ShaderSnippets.ADJUST_TEXEL
                    + " gl_FragColor= vec4(texel, 1.0); \n"
                    + "}\n";

    /**
     * Samples an external camera image; getCoordY takes the s coordinate and getCoordX the t
     * coordinate, and getFragmentShader chooses their bodies for the camera in use.
     */
    private static String FRAGMENT_OES_SOURCE =
            "#extension GL_OES_EGL_image_external : require\n" +
                    " precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform samplerExternalOES inputImageTexture;\n" +

                    " const float C=0.00390625; //1/256 \n" +
                    " uniform  float deltaV;\n" +
                    " uniform  float deltaH;\n" +
                    " float kernel[5];\n" +
                    " float channelR;\n"
                    + ShaderSnippets.COMMON_HEADER
                    + ShaderSnippets.COORD_FUNCTIONS
                    + ShaderSnippets.COMMON_FUNCTIONS

                    + "vec3 blurPixel(){\n" +
                    " return texel;\n" +
                    "}\n" +

                    "void main() { \n" +

                    " float coordY=getCoordY(textureCoordinate.s);\n" +
                    " float coordX=getCoordX(textureCoordinate.t);\n" +
                    " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n"
                    + ShaderSnippets.ADJUST_TEXEL
                    + " gl_FragColor= vec4(texel, alpha); \n"
                    + "}\n";

    /**
     * Sample rectangle parts per slot, indexed through sampleIndex; the defaults (0, 0, 1, 1)
     * cover the whole texture.
     */
    private float[] sampleX;
    private float[] sampleY;
    private float[] sampleZ;
    private float[] sampleW;

    /**
     * Maps each bound slot to the unit and rectangle it reads; the identity mapping lets slot i
     * use its own.
     */
    private int sampleIndex[];

    private float ptX, ptY, blurV;

    private String[] textureNames;
    private int[] textureUnits;
    private int[] textureHandles;

    private RegionSource blendOp;

    private int textureCount;
    private float deltaV, deltaH;

    /**
     * The camera form allocates none of the sample or texture arrays; bindTextures only reads them
     * when fillMode is false.
     */
    public LensBlurFilter() {
        fillMode = true;
        translateEnabled = false;
        rotateEnabled = true;
        scaleEnabled = false;
    }

    public LensBlurFilter(String imagePath, int imgSrc, int textureUnitId, int drawMode) {
        super(imagePath, imgSrc, textureUnitId, drawMode);

        fillMode = false;
        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled = false;

        textureCount = 2;
        sampleIndex = new int[textureCount];
        for (int i = 0; i < textureCount; i++) {
            sampleIndex[i] = i;
        }


        // Five units are sized, but only the first three get names and units (0, 7 and 1); the
        // loop in bindTextures reads only the first textureCount of them.
        textureUnits = new int[textureCount + 3];
        textureUnits[0] = 0;
        textureUnits[1] = 7;
        textureUnits[2] = 1;

        textureHandles = new int[textureUnits.length];

        textureNames = new String[textureUnits.length];
        textureNames[0] = "inputImageTexture";
        textureNames[1] = "inputImageTexture7";
        textureNames[2] = "inputImageTexture1";

        sampleX = new float[textureCount];
        sampleY = new float[textureCount];
        sampleZ = new float[textureCount];
        sampleW = new float[textureCount];
        for (int i = 0; i < textureCount; i++) {
            sampleX[i] = sampleY[i] = 0;
            sampleZ[i] = sampleW[i] = 1.0f;
        }

        ptX = ptY = 0.5f;
        blurV = 0.05f;
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();

        //for OES filter
        if (fillMode) {
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "deltaV"), deltaV);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "deltaH"), deltaH);

        } else {
            //for 2D filter
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "ptX"), ptX);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "ptY"), ptY);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "blurV"), blurV);

            for (int i = 0; i < textureCount; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnits[i]);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[i]);
                // The sampler named for slot i reads unit textureUnits[sampleIndex[i]]: with the
                // default identity mapping, inputImageTexture reads unit 0 and inputImageTexture7
                // reads unit 7.
                GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, textureNames[i]), textureUnits[sampleIndex[i]]);

                int index = sampleIndex[i];
                // sampleCoord1 and sampleCoord2 are set from the rectangles of sampleIndex[0] and
                // sampleIndex[1].
                GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "sampleCoord" + (i + 1)),
                        sampleX[index], sampleY[index], sampleZ[index], sampleW[index]);
            }
        }
    }

    public void setPtX(float ptX) {
        this.ptX = ptX;
    }

    public float getPtX() {
        return ptX;
    }

    public void setPtY(float ptY) {
        this.ptY = ptY;
    }

    public float getPtY() {
        return ptY;
    }

    public void setBlurV(float blurV) {
        this.blurV = blurV;
    }

    public float getBlurV() {
        return blurV;
    }


    public int computeBlend(float tx, float ty) {
        // Returns -1 without a region; otherwise the region's hit test decides, using the current
        // point and width.
        return blendOp != null ? blendOp.hitTest(ptX, ptY, blurV, tx, ty) : -1;
    }

    @Override
    public void resetLayout() {
        super.resetLayout();

        // The region's height, offset and width ratios become ptX, ptY and blurV, in that order.
        if (blendOp != null) {
            ptX = blendOp.getHeightRatio();
            ptY = blendOp.getOffsetRatio();
            blurV = blendOp.getWidthRatio();
        }
    }

    @Override
    public void loadOperations(ImageSource... ops) {
        if (ops != null && ops.length > 0) {
            if (ops[0] instanceof RegionSource) {
                // Compared by identity, so passing the same region again keeps the current ptX,
                // ptY and blurV; a different one replaces it and resets the layout before the
                // inherited load runs.
                if (blendOp != ops[0]) {
                    Logger.log("OpenGLOverlay", "setOperations() resetPos() curBlenderOp:" + blendOp + " ops[0]:" + ops[0]);
                    blendOp = (RegionSource) ops[0];
                    resetLayout();
                }
            }
        }
        super.loadOperations(ops);
    }

    @Override
    protected String getFragmentShader() {
        String FRAGMENT_SOURCE = FRAGMENT_2D_SOURCE;
        if (fillMode) {
            FRAGMENT_SOURCE = FRAGMENT_OES_SOURCE;
            // The front camera mirrors both coordinates, the back one only coordY. String.replace
            // returns a new string, so the static source stays intact for the next call with
            // another camera.
            if (PrefsManager.peekInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                FRAGMENT_SOURCE = FRAGMENT_SOURCE.replace(ShaderSnippets.COORD_FUNCTIONS, ShaderSnippets.COORD_FUNCTIONS_FRONT);
                FRAGMENT_SOURCE = FRAGMENT_SOURCE.replace(ShaderSnippets.COORD_PLACEHOLDER,
                        "float coordY= 1.0 - sX - (textureCoordinate.s+diffH)*fW;\n" +
                                "float   coordX= 1.0 - sY - (textureCoordinate.t+diffV)*fH;\n");

            } else {
                FRAGMENT_SOURCE = FRAGMENT_SOURCE.replace(ShaderSnippets.COORD_FUNCTIONS, ShaderSnippets.COORD_FUNCTIONS_BACK);
                FRAGMENT_SOURCE = FRAGMENT_SOURCE.replace(ShaderSnippets.COORD_PLACEHOLDER,
                        "float coordY= 1.0 - sX - (textureCoordinate.s+diffH)*fW;\n" +
                                "float coordX= sY+ (textureCoordinate.t+diffV)*fH;\n");
            }
        }
        return FRAGMENT_SOURCE;
    }
}
