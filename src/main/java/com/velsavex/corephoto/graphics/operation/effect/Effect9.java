/*
 * Scales every channel by 1.2: 0.9 gives 1.08, clamped to 1.0.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Bright.
 */
public class Effect9 extends ShaderUniformOperation {

    public Effect9() {
        super("Bright", null, " texel = texel * 1.2;\n");
    }
}
