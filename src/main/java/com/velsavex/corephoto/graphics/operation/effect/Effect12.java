/*
 * Multiplies red, green, blue by 1.2, 0.9, 1.0; tint at strength 1.0 returns c·t.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Rose.
 */
public class Effect12 extends ShaderUniformOperation {

    public Effect12() {
        super("Rose", null, " texel = tint(texel, vec3(1.2, 0.9, 1.0), 1.0);\n");
    }
}
