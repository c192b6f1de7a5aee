/*
 * Moves each texel a quarter of the way toward (0.8, 0.7, 1.0).
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Lavender.
 */
public class Effect34 extends ShaderUniformOperation {

    public Effect34() {
        super("Lavender", null, " texel = mix(texel, vec3(0.8, 0.7, 1.0), 0.25);\n");
    }
}
