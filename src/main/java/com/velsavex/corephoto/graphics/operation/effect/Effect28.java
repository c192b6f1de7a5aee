/*
 * Exchanges red and blue by swizzle: (1.0, 0.5, 0.0) becomes (0.0, 0.5, 1.0).
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Swap.
 */
public class Effect28 extends ShaderUniformOperation {

    public Effect28() {
        super("Swap", null, " texel = texel.bgr;\n");
    }
}
