package com.velsavex.corephoto.graphics.operation.effect;

import com.velsavex.corephoto.engine.operation.shader.PlainOperation;

/**
 * The first effect: the picture as it is.
 */
public class Effect0 extends PlainOperation {
}
