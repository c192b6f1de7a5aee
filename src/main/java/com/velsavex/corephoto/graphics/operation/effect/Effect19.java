/*
 * Maps luminance onto a ramp from (0.1, 0.0, 0.3) at 0 to (1.0, 0.8, 0.4) at 1.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Duotone.
 */
public class Effect19 extends ShaderUniformOperation {

    public Effect19() {
        super("Duotone", null, " texel = mix(vec3(0.1, 0.0, 0.3), vec3(1.0, 0.8, 0.4), luminance(texel));\n");
    }
}
