/*
 * Hosts an OpenGL ES 2.0 surface that draws only when asked and leaves the drawing itself to
 * overridable hooks. On the GL thread, onSurfaceCreated clears the ready flags and calls
 * initRenderer. onSurfaceChanged accepts a size only once the aspect-ratio check has passed.
 * onDrawFrame uses its first frame to report the view as ready and draws on later frames.
 * Operations passed to setOperation go to the GL thread and wait in pendingOps until imageRenderer
 * exists. A capture request is served after the next full draw by reading the framebuffer back
 * into a bitmap.
 */
package com.velsavex.corephoto.editor4;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.util.TypedValue;

import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.filter.ColorOverlayFilter;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.log.Logger;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseGLSV extends GLSurfaceView implements GLSurfaceView.Renderer {
    protected int strokeWidthPx;
    protected EditorListener listener;
    protected float viewWidth;
    protected float viewHeight;
    protected boolean surfaceReady;
    protected boolean viewReady;

    protected ShaderOverlay imageRenderer;
    protected ColorOverlayFilter processor;

    // utility
    protected boolean captureRequested;

    protected String glRenderer;

    // gl render dimension utility
    private boolean aspectChecked;
    protected float whRatio;

    protected float splitPosition;

    // Operations received before imageRenderer existed; used only on the GL thread.
    private ImageSource[] pendingOps;

    public BaseGLSV(Context context, EditorListener listener) {
        super(context);

        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer. The EGL settings must come before setRenderer, and setRenderMode must
        // come after it.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        this.listener = listener;

        // Converts 3 dp to pixels for the display density and truncates the result, so a density
        // of 2.625 gives 7.875, stored as 7.
        int origWidth = 3;
        strokeWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, origWidth,
                context.getResources().getDisplayMetrics());

        // A ratio of 1 means a square surface is expected until setWhRatio changes it.
        whRatio = 1;
    }

    public void requestCapture() {
        captureRequested = true;
        requestRender();
    }

    /**
     * The busy layer is shown on the caller's thread and hidden on the GL thread once the
     * operations are loaded, either here or in onDrawFrame. Passing null while imageRenderer
     * exists only discards any pending operations.
     */
    public void setOperation(final ImageSource... ops) {
        Log.d("CmGLSV", " setOperation: " );
        listener.showBusyLayer();
        queueEvent(new Runnable() {
            public void run() {
                if (imageRenderer != null) {
                    pendingOps = null;
                    if (ops != null) {
                        imageRenderer.loadOperations(ops);
                        requestRender();
                        listener.hideBusyLayer();
                    }
                } else {
                    pendingOps = ops;
                }
            }
        });
    }

    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        listener.onSurfaceCreatedStarts();

        glRenderer = glUnused.glGetString(GL10.GL_RENDERER);
        Logger.log("CmGLSV", "onSurfaceCreated() glRenderer:" + glRenderer);
        // Cleared so that, after a new context, the first frame only reports readiness and nothing
        // is drawn until onSurfaceChanged accepts a size.
        viewReady = false;
        surfaceReady = false;

        initRenderer();
    }

    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        Logger.log("CmGLSV", "width:" + width + " height:" + height + " whRatio:" + whRatio);

        // Only accept a surface whose aspect ratio matches whRatio.
        if (!checkAspectRatio(whRatio, width, height)) {
            Logger.log("CmGLSV", "not perfect size, return.");
            // A rejected size leaves viewWidth, viewHeight and surfaceReady as they were, so
            // frames keep skipping the draw.
            return;
        }

        viewWidth = width;
        viewHeight = height;

        // Subclasses size their resources here, before surfaceReady lets onDrawFrame draw with
        // them.
        onSizeChanged();
        surfaceReady = true;

        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);

        requestRender();
        listener.onSurfaceCreatedEnds();
    }

    protected void initRenderer() {
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending: the output is src*srcAlpha + dst*(1-srcAlpha), so red at alpha
        // 0.5 over blue gives half of each.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The filter object is kept across contexts, but its program is reloaded because GL
        // programs belong to the context that made them.
        if (processor == null) {
            processor = new ColorOverlayFilter();
        }
        processor.reloadProgram();
    }

    protected void onSizeChanged() {
    }

    public void onDrawFrame(GL10 glUnused) {
        // Pending operations are applied here, on the GL thread, at the first draw after
        // imageRenderer exists.
        if (pendingOps != null && imageRenderer != null) {
            imageRenderer.loadOperations(pendingOps);
            pendingOps = null;
            listener.hideBusyLayer();
        }
        // The first frame after surface creation only notifies the listener; drawing starts with
        // the next frame once the size has been accepted.
        if (!viewReady) {
            listener.onViewReady();
            viewReady = true;
        } else if (surfaceReady) {
            GlUtils.checkGlError("onDrawFrame S");
            // Hooks run in this order, so background and foreground passes are drawn over the
            // content.
            drawContent();
            drawBackground();
            drawForeground();
            GlUtils.checkGlError("onDrawFrame E");
            notifyImageReady();
        }
    }

    protected void drawBackground() {

    }

    protected void drawForeground() {

    }

    protected void drawContent() {
    }

    protected void notifyImageReady() {
        // Reads the frame just drawn, before GLSurfaceView swaps buffers after onDrawFrame
        // returns. The flag is cleared before the callback, so a capture requested inside
        // onImageReady is served on a later frame.
        if (captureRequested) {
            Bitmap b = readPixels(0, 0, (int) viewWidth, (int) viewHeight);
            captureRequested = false;
            listener.onImageReady(b);
        }
    }

    /**
     * Returns null when glReadPixels raises GLException. It allocates two w*h int arrays, and
     * OutOfMemoryError is passed on to the caller.
     */
    protected Bitmap readPixels(int x, int y, int w, int h) throws OutOfMemoryError {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        Bitmap bitmap = null;
        try {
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

            // flip vertically and swap the red and blue channels
            for (int i = 0; i < h; i++) {
                // GL rows start at the bottom, so row i is written to row h-i-1 to give a top-down
                // bitmap.
                int k1 = i * w;
                int k2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = b[k1 + j];
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    // Swaps the bytes at bits 0-7 and 16-23 and keeps the other two; for example,
                    // 0x11223344 becomes 0x11443322.
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bt[k2 + j] = pixel;
                }
            }

            bitmap = Bitmap
                    .createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
        }
        return bitmap;
    }

    public void setSplitV(float splitV) {
        this.splitPosition = splitV;
    }

    public float getSplitV() {
        return splitPosition;
    }

    public void setWhRatio(float whRatio) {
        this.whRatio = whRatio;
    }

    public String getGlRenderer() {
        return glRenderer;
    }

    private boolean checkAspectRatio(float whRatio, float width, float height) {
        // The result latches: once a size passes, every later size and ratio passes too. With
        // whRatio 1, a 1080x1080 surface passes (difference 0), while 1080x1920 fails (difference
        // 0.4375).
        if (!aspectChecked) {
            aspectChecked = Math.abs(whRatio - width / height) < 0.1;
        }
        return aspectChecked;
    }

}
