/*
 * Copies the red channel into all three, giving a grey image of red.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Red.
 */
public class Effect25 extends ShaderUniformOperation {

    public Effect25() {
        super("Red", null, " texel = vec3(texel.r);\n");
    }
}
