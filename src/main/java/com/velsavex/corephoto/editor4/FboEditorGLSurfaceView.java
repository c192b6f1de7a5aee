/*
 * Renders the processor output and base images into an offscreen framebuffer, then draws that
 * framebuffer's texture to the screen through an FboTextureFilter. initRenderer creates the
 * filter, and onSizeChanged creates a framebuffer and texture at the surface size. drawContent
 * dereferences fboBuffer, so onSizeChanged must run after initRenderer before drawing.
 * addBaseImages does nothing here.
 */
package com.velsavex.corephoto.editor4;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.velsavex.corephoto.filter.FboTextureFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.util.GlUtils;

import java.nio.IntBuffer;

public class FboEditorGLSurfaceView extends EditorGLSurfaceView {
    protected FboTextureFilter bgRenderer;
    protected int fboTextureUnit = 0;
    protected int fboTexture;
    protected IntBuffer fboBuffer;

    public FboEditorGLSurfaceView(Context context, EditorListener listener) {
        super(context, listener);
    }

    /**
     * Intentionally empty, so base images cannot be added through this path and imageRenderer is
     * not set here.
     */
    @Override
    public void addBaseImages(String... paths) {
    }

    /**
     * Operations go to bgRenderer rather than the processor, on the GL thread. If bgRenderer does
     * not exist yet, they are dropped.
     */
    @Override
    public void setOperation(final ImageSource... ops) {
        Log.d("FBOEditorBaseGLSV", " setOperation: ");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (bgRenderer != null) {
                    bgRenderer.loadOperations(ops);
                    requestRender();
                }
            }
        });
    }

    /**
     * The first pass draws into the offscreen buffer. Rebinding framebuffer 0 makes the second
     * clear and bgRenderer's draw target the screen.
     */
    @Override
    protected void drawContent() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboBuffer.get(0));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        processor.draw();
        for (BaseOverlay overlay : baseOverlays) {
            overlay.draw();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        bgRenderer.draw();
    }

    @Override
    protected void initRenderer() {
        super.initRenderer();
        // The old framebuffer died with the old context; onSizeChanged must not delete its names.
        fboBuffer = null;
        bgRenderer = new FboTextureFilter("", this.fboTextureUnit);
        bgRenderer.reloadProgram();
    }

    /**
     * Deletes the previous framebuffer and texture before creating new ones at the new size. It
     * then calls super so all overlays receive the same size.
     */
    @Override
    public void onSizeChanged() {
        int width = (int) viewWidth;
        int height = (int) viewHeight;
        if (fboBuffer != null) {
            GLES20.glDeleteFramebuffers(1, fboBuffer);
            GLES20.glDeleteTextures(1, new int[]{fboTexture}, 0);
        }
        fboBuffer = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, fboBuffer);
        fboTexture = GlUtils.createFramebufferTexture(width, height, fboBuffer.get(0));
        bgRenderer.setImageHeight((float) height);
        bgRenderer.setImageWidth(width);
        bgRenderer.setDisplaySize((float) width, (float) height);
        super.onSizeChanged();
    }
}
