/*
 * Squeezes channels toward 0.5 by 0.7: 0.0 becomes 0.15, 1.0 becomes 0.85.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Soft.
 */
public class Effect8 extends ShaderUniformOperation {

    public Effect8() {
        super("Soft", null, " texel = contrast(texel, 0.7);\n");
    }
}
