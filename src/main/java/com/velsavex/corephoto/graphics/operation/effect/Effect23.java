/*
 * Raises channels to the power 0.8, brightening midtones: 0.5 becomes about 0.574.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Light.
 */
public class Effect23 extends ShaderUniformOperation {

    public Effect23() {
        super("Light", null, " texel = pow(texel, vec3(0.8));\n");
    }
}
