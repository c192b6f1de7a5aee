/*
 * Multiplies red, green, blue by 0.85, 1.0, 1.2; ADJUST_TEXEL's clamp caps results at 1.0.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Cool.
 */
public class Effect4 extends ShaderUniformOperation {

    public Effect4() {
        super("Cool", null, " texel = tint(texel, vec3(0.85, 1.0, 1.2), 1.0);\n");
    }
}
