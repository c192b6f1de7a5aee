/*
 * New red is 1.1 × old green, new green 0.9 × old red; blue stays.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Infrared.
 */
public class Effect31 extends ShaderUniformOperation {

    public Effect31() {
        super("Infrared", null, " texel = vec3(texel.g * 1.1, texel.r * 0.9, texel.b);\n");
    }
}
