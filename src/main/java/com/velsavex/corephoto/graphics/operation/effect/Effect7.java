/*
 * Spreads channels around 0.5 by 1.4, clamped: 0.7 becomes 0.78.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Contrast.
 */
public class Effect7 extends ShaderUniformOperation {

    public Effect7() {
        super("Contrast", null, " texel = contrast(texel, 1.4);\n");
    }
}
