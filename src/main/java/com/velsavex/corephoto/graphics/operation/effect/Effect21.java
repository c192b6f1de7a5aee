/*
 * Moves each channel a quarter of the way to 0.5: 0.0 becomes 0.125, 1.0 becomes 0.875.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Fade.
 */
public class Effect21 extends ShaderUniformOperation {

    public Effect21() {
        super("Fade", null, " texel = mix(texel, vec3(0.5), 0.25);\n");
    }
}
