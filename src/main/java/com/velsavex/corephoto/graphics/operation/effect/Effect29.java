/*
 * Red ×1.1, green 0.95g + 0.05, blue 0.8b + 0.1; black becomes (0, 0.05, 0.1).
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Cross.
 */
public class Effect29 extends ShaderUniformOperation {

    public Effect29() {
        super("Cross", null, " texel = vec3(texel.r * 1.1, texel.g * 0.95 + 0.05, texel.b * 0.8 + 0.1);\n");
    }
}
