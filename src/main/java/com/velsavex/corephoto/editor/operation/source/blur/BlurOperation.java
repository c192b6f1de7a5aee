package com.velsavex.corephoto.editor.operation.source.blur;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * A blurred-background source: a photo that is blurred when drawn (isHasThumb), or a ready blurred
 * texture from the assets.
 */
public interface BlurOperation extends ImageSource {

    boolean isHasThumb();
}
