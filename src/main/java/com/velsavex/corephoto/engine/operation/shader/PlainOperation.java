package com.velsavex.corephoto.engine.operation.shader;

import com.velsavex.corephoto.graphics.operation.effect.ShaderUniformOperation;

/**
 * The effect that leaves the picture as it is; never a random pick.
 */
public class PlainOperation extends ShaderUniformOperation {

    public PlainOperation() {
        super("Original", "", "");
    }
}
