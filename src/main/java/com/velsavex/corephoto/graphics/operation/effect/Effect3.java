/*
 * Multiplies red, green, blue by 1.15, 1.0, 0.8; ADJUST_TEXEL's clamp caps results at 1.0.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Warm.
 */
public class Effect3 extends ShaderUniformOperation {

    public Effect3() {
        super("Warm", null, " texel = tint(texel, vec3(1.15, 1.0, 0.8), 1.0);\n");
    }
}
