/*
 * Maps luminance onto a ramp from (0.0, 0.2, 0.4) at 0 to (0.8, 0.95, 1.0) at 1.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Cyanotype.
 */
public class Effect30 extends ShaderUniformOperation {

    public Effect30() {
        super("Cyanotype", null, " texel = mix(vec3(0.0, 0.2, 0.4), vec3(0.8, 0.95, 1.0), luminance(texel));\n");
    }
}
