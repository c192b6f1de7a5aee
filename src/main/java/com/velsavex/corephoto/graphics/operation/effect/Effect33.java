/*
 * Moves each texel a quarter of the way toward (0.6, 1.0, 0.8).
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Mint.
 */
public class Effect33 extends ShaderUniformOperation {

    public Effect33() {
        super("Mint", null, " texel = mix(texel, vec3(0.6, 1.0, 0.8), 0.25);\n");
    }
}
