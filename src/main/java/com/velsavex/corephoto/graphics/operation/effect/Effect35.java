/*
 * Screen-blends texel with 0.8·texel³, so bright parts lift most: 0.5 becomes 0.55.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Glow.
 */
public class Effect35 extends ShaderUniformOperation {

    public Effect35() {
        super("Glow", null, " vec3 glow = pow(texel, vec3(3.0)); texel = 1.0 - (1.0 - texel) * (1.0 - glow * 0.8);\n");
    }

    /**
     * Reports heavy, where the base class returns false.
     */
    @Override
    public boolean isHeavy() {
        return true;
    }
}
