/*
 * Pushes colours away from grey: l + 1.6·(c − l), clamped afterwards.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Vivid.
 */
public class Effect5 extends ShaderUniformOperation {

    public Effect5() {
        super("Vivid", null, " texel = saturation(texel, 1.6);\n");
    }
}
