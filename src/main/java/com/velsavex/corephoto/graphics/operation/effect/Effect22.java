/*
 * Lifts blacks and lowers whites: 0.0 becomes 0.1, 1.0 becomes 0.95.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Matte.
 */
public class Effect22 extends ShaderUniformOperation {

    public Effect22() {
        super("Matte", null, " texel = texel * 0.85 + 0.1;\n");
    }
}
