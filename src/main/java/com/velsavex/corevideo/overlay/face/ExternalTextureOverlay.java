/*
 * Draws an external texture whose texture coordinates pass through a 4x4 matrix uploaded as
 * uSTMatrix on every bind. getTransformMatrix returns the very array that is uploaded, so writing
 * into it changes the next draw.
 */
package com.velsavex.corevideo.overlay.face;

import android.opengl.GLES20;

import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

public class ExternalTextureOverlay extends ShaderOverlay {
    private float[] transformMatrix;

    public ExternalTextureOverlay() {
        super("", 2, -1, 1);

        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled = true;

        transformMatrix = new float[16];
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();
        int uSTMatrixHandle = GLES20.glGetUniformLocation(programId, "uSTMatrix");
        // It is uploaded without transpose, since GLES 2.0 requires that flag to be false.
        GLES20.glUniformMatrix4fv(uSTMatrixHandle, 1, false, transformMatrix, 0);
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    protected String getVertexShader() {
        // vPosition runs from -1 to 1 and is remapped to 0 to 1 before the matrix. For example, x
        // of -1 becomes 0 and 1 stays 1, so the matrix works on ordinary texture coordinates.
        return "" +
                "uniform mat4 uMVPMatrix;\n" +
                "attribute vec4 vPosition;\n" +
                "uniform mat4 uSTMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * vPosition;\n" +
                "    vec4 tempVec= vec4((1.0+vPosition.x)/2.0, (1.0+vPosition.y)/2.0, 0.0, 1.0);\n" +
                "    textureCoordinate = (uSTMatrix * tempVec).xy;\n" +
                "}\n";
    }

    @Override
    protected String getFragmentShader() {
        return ShaderSnippets.EXTERNAL_FRAGMENT;
    }
}
