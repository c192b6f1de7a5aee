/*
 * Raises channels to the power 1.25, darkening midtones: 0.5 becomes about 0.42.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Deep.
 */
public class Effect24 extends ShaderUniformOperation {

    public Effect24() {
        super("Deep", null, " texel = pow(texel, vec3(1.25));\n");
    }
}
