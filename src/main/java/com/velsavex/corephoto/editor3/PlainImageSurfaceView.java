/*
 * Turns each given path into an effect overlay and makes the first one the image renderer, and
 * leaves all drawing and touch handling to the base view.
 */
package com.velsavex.corephoto.editor3;

import android.content.Context;

import com.velsavex.corephoto.overlay.gl.EffectOverlay;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;

public class PlainImageSurfaceView extends EditorGLSurfaceView {

    public PlainImageSurfaceView(Context context, EditorListener listener) {
        super(context, listener);
    }

    @Override
    public void addBaseImages(String... imagePaths) {
        if (imagePaths != null) {
            for (String imagePath : imagePaths) {
                ShaderOverlay imageRenderer = new EffectOverlay(imagePath, 0, 0, 1);
                baseOverlays.add(imageRenderer);
            }
            // The field points at the first base overlay; it is read only after at least one
            // overlay exists.
            imageRenderer = (ShaderOverlay) baseOverlays.get(0);
        }
    }

}
