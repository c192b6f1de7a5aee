package com.velsavex.corephoto.editor.operation.source.pattern;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * A pattern texture that the background filters tile over the view.
 */
public interface RotateOperation extends ImageSource {
}
