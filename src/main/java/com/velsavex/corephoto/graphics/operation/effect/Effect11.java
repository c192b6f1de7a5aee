/*
 * Replaces each channel c with 1.0 − c, so 0.2 becomes 0.8.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Invert.
 */
public class Effect11 extends ShaderUniformOperation {

    public Effect11() {
        super("Invert", null, " texel = 1.0 - texel;\n");
    }

    /**
     * Keeps this effect out of random picks.
     */
    @Override
    public boolean isExcludedFromRandom() {
        return true;
    }
}
