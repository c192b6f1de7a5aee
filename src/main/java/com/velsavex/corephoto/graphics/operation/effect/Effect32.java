/*
 * Mixes toward (1.0, 0.5, 0.2) by 0.3·(1 − t): 0.3 where textureCoordinate.t is 0, none at 1.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Sunset.
 */
public class Effect32 extends ShaderUniformOperation {

    public Effect32() {
        super("Sunset", null, " texel = mix(texel, vec3(1.0, 0.5, 0.2), 0.3 * (1.0 - textureCoordinate.t));\n");
    }
}
