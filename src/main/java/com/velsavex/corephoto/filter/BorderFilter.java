/*
 * Paints a solid dark-red frame along the quad's edges and discards every interior fragment.
 * setThickness turns a pixel thickness into fractions of texture-coordinate space. bindTextures
 * passes those fractions as the w and h uniforms, so setThickness must run after the image size
 * and scale are known.
 */
package com.velsavex.corephoto.filter;

import android.opengl.GLES20;

import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

public class BorderFilter extends ShaderOverlay  {

    protected static String fragmentShader = "precision mediump float;\n"
            + " varying vec2 textureCoordinate;\n"
            + " uniform float w;\n"
            + " uniform float h;\n"
            + " void main() { \n"
            + "  float ds=abs(textureCoordinate.s-0.5);\n"
            + "  float dt=abs(textureCoordinate.t-0.5);\n"
            + "  if(ds>(0.5-w) || dt>(0.5-h)){gl_FragColor=vec4(0.617, 0.046, 0.0625, 1.0); }else{discard;}}\n";

    private float widthFactor;
    private float heightFactor;

    public BorderFilter() {
        super("", -1, -1, -1);
    }

    @Override
    protected void bindTextures() {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "w"), widthFactor);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "h"), heightFactor);
    }

    public void setThickness(float thickness) {
        // Example: thickness 10, image width 500 and scaleX 1 give w = 0.02, so fragments with s
        // below 0.02 or above 0.98 are painted. A zero width gives float Infinity, and then every
        // fragment is painted.
        widthFactor = thickness/ (getImageWidth() * scaleX);
        heightFactor = thickness/ (getImageHeight() * scaleY);
    }

    @Override
    protected String getFragmentShader() {
        return fragmentShader;
    }
}
