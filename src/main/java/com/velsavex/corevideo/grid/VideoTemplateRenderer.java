/*
 * Builds a stencil-masked frame in which template area 1 shows the external OES camera layer and
 * every later area shows the video layer, then draws the template's background image over the
 * whole view. setTemplate runs on the GL thread. It uploads the background texture and deletes the
 * one it replaces, loads the stencil bitmap and area count, and recomputes the video layer's crop
 * viewport on every call. onFrameAvailable copies the SurfaceTexture transform into both layers
 * and requests a render. Each setter tells the OverlayListener to update when it is done.
 */
package com.velsavex.corevideo.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.template.TemplateOperation;
import com.velsavex.corephoto.overlay.effect.StencilFilter;
import com.velsavex.corephoto.filter.basic.PassThroughFilter;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.glview.OverlayGLView;
import com.velsavex.corevideo.grid.listener.OverlayListener;
import com.velsavex.corevideo.overlay.blur.ExternalOesOverlay;
import com.velsavex.corevideo.overlay.blur.ViewportOverlay;

public class VideoTemplateRenderer extends OverlayGLView {

    private ExternalOesOverlay cameraLayer;
    private ViewportOverlay videoLayer;
    private PassThroughFilter backgroundLayer;
    protected StencilFilter maskRenderer;


    private Bitmap maskBitmap;
    /**
     * 0 means no background texture yet; initRenderer resets it.
     */
    private int bgTextureId = 0;
    private int sampleSize;
    private RectF cropRect = new RectF();
    /**
     * Number of stencil areas drawn; area 1 is the camera and areas 2 to layerCount are the video.
     */
    protected int layerCount;

    public VideoTemplateRenderer(Context context, OverlayListener listener) {
        super(context, listener);
    }

    public void setFgOperation(final ImageSource... ops) {
        listener.showBusyLayer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Before initRenderer the layers are null, so the busy layer is hidden and the
                // call ends without loading.
                if (videoLayer == null || ops == null) {
                    listener.hideBusyLayer();
                    return;
                }
                videoLayer.loadOperations(ops);
                ((OverlayListener) listener).requestUpdate();
                listener.hideBusyLayer();
            }
        });
    }

    public void setBgOperation(final ImageSource ops) {
        listener.showBusyLayer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (cameraLayer == null || ops == null) {
                    listener.hideBusyLayer();
                    return;
                }
                cameraLayer.loadOperations(new ImageSource[]{ops});
                ((OverlayListener) listener).requestUpdate();
                listener.hideBusyLayer();
            }
        });
    }

    public void setTemplate(final ImageSource template) {

        listener.showBusyLayer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                sampleSize = 1;
                if (viewWidth > 1000) {
                    sampleSize = 1;
                }

                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(template.getTexturePaths()[0], sampleSize);
                // The new texture id is kept; the old one is deleted only when it is nonzero and
                // different, and the bitmap is recycled right after upload.
                int texId = GlUtils.loadTexture2(bitmap);
                backgroundLayer.setTextureId(texId);
                if (bgTextureId != 0 && bgTextureId != texId) {
                    GLES20.glDeleteTextures(1, new int[]{bgTextureId}, 0);
                }
                bgTextureId = texId;
                bitmap.recycle();

                bitmap = BitmapLoader.getInstance().loadBitmap(template.getTexturePaths()[1], sampleSize);
                if (maskBitmap != null) {
                    maskBitmap.recycle();
                }
                // Kept after loading because updateCropRect reads its pixels.
                maskBitmap = bitmap;
                maskRenderer.setDisplaySize((int) viewWidth, (int) viewHeight);
                maskRenderer.setStencilBitmap(bitmap);
                maskRenderer.loadImage((int) viewWidth, (int) viewHeight);

                layerCount = ((TemplateOperation) template).getStencilCount();

                // Unlike the camera template renderer, the crop is recomputed on every template
                // load.
                updateCropRect();
                ((OverlayListener) listener).requestUpdate();
                listener.hideBusyLayer();
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        frameAvailable = true;
        ((OverlayListener) listener).onFrameAvailable(surfaceTexture);
        // Both layers take the same transform because both sample this one SurfaceTexture.
        surfaceTexture.getTransformMatrix(videoLayer.getTransformMatrix());
        surfaceTexture.getTransformMatrix(cameraLayer.getTransformMatrix());

        requestRender();
    }

    @Override
    protected void drawContent() {

        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        GLES20.glColorMask(false, false, false, false);
        GLES20.glDepthMask(false);

        // Write one stencil value per template area
        int i;
        for (i = 1; i <= layerCount; i++) {
            GLES20.glStencilFunc(GLES20.GL_ALWAYS, i, 0xFFFFFFFF);
            GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
            // Area i gets threshold i/256 and writes stencil value i, as in the camera template
            // renderer.
            maskRenderer.setThreshold(i * 1.0f / 256.0f);
            maskRenderer.draw();
        }
        GLES20.glColorMask(true, true, true, true);
        GLES20.glDepthMask(true);

        // First area shows the camera, the others the video
        for (i = 1; i <= layerCount; i++) {
            GLES20.glStencilFunc(GLES20.GL_EQUAL, i, 0xFFFFFFFF);
            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
            GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
            // Only the first stencil area gets the camera; every other area reuses the video
            // layer.
            if (i == 1) {
                cameraLayer.draw();
            } else {
                videoLayer.draw();
            }
        }
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);

        // Drawn after the stencil test is disabled, so the background image covers the whole view
        // on top of both layers.
        backgroundLayer.draw();
    }

    @Override
    protected void initRenderer() {

        cameraLayer = new ExternalOesOverlay();
        cameraLayer.reloadProgram();
        // Video width becomes the layer's image height and video height its width, for both
        // layers.
        cameraLayer.setImageHeight(videoInfo.getWidth());
        cameraLayer.setImageWidth(videoInfo.getHeight());

        videoLayer = new ViewportOverlay();
        videoLayer.reloadProgram();
        videoLayer.setImageHeight(videoInfo.getWidth());
        videoLayer.setImageWidth(videoInfo.getHeight());


        backgroundLayer = new PassThroughFilter();
        backgroundLayer.reloadProgram();
        bgTextureId = 0;

        maskRenderer = new StencilFilter();
        maskRenderer.reloadProgram();

        // Layers are created before the parent's setup, the opposite order to the camera template
        // renderer.
        super.initRenderer();
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        videoLayer.setDisplaySize((int) viewWidth, (int) viewHeight);
        cameraLayer.setDisplaySize((int) viewWidth, (int) viewHeight);
        Logger.info("CmGLSV", "onSurfaceChanged() Ends");
    }

    /**
     * Same scan as in the camera template renderer: blue byte 2 on a 360x360 grid at step 2, with
     * x extents scaled by viewHeight/720 and y extents by viewWidth/720; if nothing matches, the
     * rectangle ends up at negative coordinates.
     */
    private void updateCropRect() {
        int top = -1;
        int bottom = -1;
        int left = -1;
        int right = -1;
        boolean hasColor;
        int color;
        int i, j;

        for (i = 0; i < 360; i++) {
            hasColor = false;
            for (j = 0; j < 360; j++) {
                int row = i * 2 / sampleSize;
                int col = j * 2 / sampleSize;
                color = maskBitmap.getPixel(row, col);

                color = (color & 0xff);
                if (color == 2) {
                    hasColor = true;
                    break;
                }
            }

            if (hasColor) {
                if (top == -1) {
                    top = i * 2 / sampleSize;
                }
                bottom = i * 2 / sampleSize;
            }
        }

        for (j = 0; j < 360; j++) {
            hasColor = false;
            for (i = 0; i < 360; i++) {
                int row = i * 2 / sampleSize;
                int col = j * 2 / sampleSize;
                color = maskBitmap.getPixel(row, col);
                color = color & 0xff;
                if (color == 2) {
                    hasColor = true;
                    break;
                }
            }
            if (hasColor) {
                if (left == -1) {
                    left = j * 2 / sampleSize;
                }
                right = j * 2 / sampleSize;
            }
        }

        cropRect.top = left * viewWidth / 720.0f;
        cropRect.left = top * viewHeight / 720.0f;
        cropRect.bottom = right * viewWidth / 720.0f;
        cropRect.right = bottom * viewHeight / 720.0f;

        Log.d("CmGLSV", "left:" + cropRect.left + " top:" + cropRect.top + " right:" + cropRect.right + " bottom:" + cropRect.bottom);
        // The area-2 rectangle becomes the video layer's viewport, so the video is fitted to that
        // template area.
        videoLayer.setViewPort(cropRect);
        videoLayer.setDisplaySize((int) viewWidth, (int) viewHeight);

    }
}
