/*
 * Multiplies red, green, blue by 0.8, 1.0, 1.25; ADJUST_TEXEL's clamp caps results at 1.0.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Ocean.
 */
public class Effect14 extends ShaderUniformOperation {

    public Effect14() {
        super("Ocean", null, " texel = tint(texel, vec3(0.8, 1.0, 1.25), 1.0);\n");
    }
}
