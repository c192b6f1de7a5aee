/*
 * Groups image sources such as PatternShapeOperation under one type, adding no methods.
 */
package com.velsavex.corephoto.operation.shape;

import com.velsavex.corephoto.operation.ImageSource;

public interface ShapeOperation extends ImageSource {
}
