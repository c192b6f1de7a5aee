/*
 * Turns each texel grey by its luminance, the 0.299/0.587/0.114 weighted channel sum.
 */
package com.velsavex.corephoto.graphics.operation.effect;

/**
 * Mono.
 */
public class Effect1 extends ShaderUniformOperation {

    public Effect1() {
        super("Mono", null, " texel = vec3(luminance(texel));\n");
    }
}
