/*
 * Darkens each texel by its textureCoordinate's distance from (0.5, 0.5), through smoothstep with
 * edges 0.8 and 0.3.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Vignette.
 */
public class Effect20 extends ShaderUniformOperation {

    public Effect20() {
        super("Vignette", null, " texel = texel * smoothstep(0.8, 0.3, distance(textureCoordinate, vec2(0.5)));\n");
    }
}
