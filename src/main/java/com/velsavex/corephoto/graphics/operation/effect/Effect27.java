/*
 * Copies the blue channel into all three, giving a grey image of blue.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Blue.
 */
public class Effect27 extends ShaderUniformOperation {

    public Effect27() {
        super("Blue", null, " texel = vec3(texel.b);\n");
    }
}
