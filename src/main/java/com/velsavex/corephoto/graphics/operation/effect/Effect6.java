/*
 * Moves each channel halfway toward its luminance, halving colourfulness.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Muted.
 */
public class Effect6 extends ShaderUniformOperation {

    public Effect6() {
        super("Muted", null, " texel = saturation(texel, 0.5);\n");
    }
}
