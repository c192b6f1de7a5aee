/*
 * Greys by luminance l, then scales to l·1.07, l·0.74, l·0.43; l = 0.5 gives 0.535, 0.37, 0.215.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Sepia.
 */
public class Effect2 extends ShaderUniformOperation {

    public Effect2() {
        super("Sepia", null, " float l = luminance(texel); texel = vec3(l * 1.07, l * 0.74, l * 0.43);\n");
    }
}
