/*
 * An image source that also reports a float ratio through getRatio.
 */
package com.velsavex.corephoto.operation.thumb;

import com.velsavex.corephoto.operation.ImageSource;

public interface ThumbOperation extends ImageSource {

    public float getRatio();
}
