/*
 * Multiplies red, green, blue by 0.95, 1.2, 0.85; ADJUST_TEXEL's clamp caps results at 1.0.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Lime.
 */
public class Effect13 extends ShaderUniformOperation {

    public Effect13() {
        super("Lime", null, " texel = tint(texel, vec3(0.95, 1.2, 0.85), 1.0);\n");
    }
}
