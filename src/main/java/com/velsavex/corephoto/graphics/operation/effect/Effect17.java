/*
 * Greys by luminance through smoothstep: 0 below 0.2, 1 above 0.8, smooth between.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Noir.
 */
public class Effect17 extends ShaderUniformOperation {

    public Effect17() {
        super("Noir", null, " texel = vec3(smoothstep(0.2, 0.8, luminance(texel)));\n");
    }
}
