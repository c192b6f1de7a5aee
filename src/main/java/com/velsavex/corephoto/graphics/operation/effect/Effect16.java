/*
 * Cuts each channel to levels 0, 1/3, 2/3, 1; 0.6 gives floor(2.4)/3 = 2/3.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Poster.
 */
public class Effect16 extends ShaderUniformOperation {

    public Effect16() {
        super("Poster", null, " texel = floor(texel * 4.0) / 3.0;\n");
    }
}
