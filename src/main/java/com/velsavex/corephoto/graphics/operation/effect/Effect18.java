/*
 * Black or white only: luminance below 0.5 gives 0, otherwise 1.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Ink.
 */
public class Effect18 extends ShaderUniformOperation {

    public Effect18() {
        super("Ink", null, " texel = vec3(step(0.5, luminance(texel)));\n");
    }
}
