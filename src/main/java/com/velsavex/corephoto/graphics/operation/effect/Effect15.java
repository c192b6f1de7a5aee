/*
 * Multiplies red, green, blue by 1.2, 1.05, 0.7; ADJUST_TEXEL's clamp caps results at 1.0.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Gold.
 */
public class Effect15 extends ShaderUniformOperation {

    public Effect15() {
        super("Gold", null, " texel = tint(texel, vec3(1.2, 1.05, 0.7), 1.0);\n");
    }
}
