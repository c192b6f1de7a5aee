/*
 * Scales every channel by 0.8, so white 1.0 becomes 0.8.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Dim.
 */
public class Effect10 extends ShaderUniformOperation {

    public Effect10() {
        super("Dim", null, " texel = texel * 0.8;\n");
    }
}
