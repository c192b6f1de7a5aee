/*
 * Copies the green channel into all three, giving a grey image of green.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Green.
 */
public class Effect26 extends ShaderUniformOperation {

    public Effect26() {
        super("Green", null, " texel = vec3(texel.g);\n");
    }
}
