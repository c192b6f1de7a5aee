/*
 * Draws the camera preview into areas taken from a template mask. A stencil pass writes value i
 * for each area i from the stencil bitmap, then area i shows layers[i-1]: the background
 * TimeOverlay in area 1 and the fitted foreground in area 2. The template's mask image is drawn
 * over everything last. setTemplate runs on the GL thread and loads the mask image, the stencil
 * bitmap and the area count. For a template not seen since the last pause, it also computes a crop
 * rectangle from the stencil bitmap to fit the foreground layer. initRenderer must run first,
 * since every setter uses the layers it creates.
 */
package com.velsavex.corevideo.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.template.TemplateOperation;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.overlay.effect.StencilFilter;
import com.velsavex.corephoto.filter.basic.OverlayFitFilter;
import com.velsavex.corephoto.filter.basic.PassThroughFilter;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.glview.CameraPreviewRenderer;
import com.velsavex.corevideo.overlay.TimeOverlay;

import java.util.ArrayList;
import java.util.List;

public class TemplateRenderer extends CameraPreviewRenderer {

    protected StencilFilter maskRenderer;

    private OverlayFitFilter foregroundLayer;
    private ShaderOverlay backgroundLayer;
    private PassThroughFilter maskLayer;

    /**
     * Number of template areas; at zero both stencil loops are skipped and only the mask layer is
     * drawn.
     */
    protected int stencilCount;

    private RectF cropRect = new RectF();
    private Bitmap maskBitmap;
    private int sampleSize;
    private List<BaseOverlay> layers = new ArrayList<>();
    private ImageSource lastTemplate;

    public TemplateRenderer(Context context, EditorListener listener) {
        super(context, listener);
    }

    @Override
    protected void prepareFrame() {

        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);

        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        // Colour and depth writes are off, so the mask passes change only the stencil buffer.
        GLES20.glColorMask(false, false, false, false);
        GLES20.glDepthMask(false);

        // Write one stencil value per template area
        int i;
        for (i = 1; i <= stencilCount; i++) {
            GLES20.glStencilFunc(GLES20.GL_ALWAYS, i, 0xFFFFFFFF);
            GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
            // Area i gets threshold i/256, so area 2 gets 0.0078125, and GL_REPLACE writes i
            // wherever the filter outputs fragments.
            maskRenderer.setThreshold(i * 1.0f / 256.0f);
            maskRenderer.draw();
        }
        GLES20.glColorMask(true, true, true, true);
        GLES20.glDepthMask(true);

        // Draw each layer only inside its own stencil area
        for (i = 1; i <= stencilCount; i++) {
            GLES20.glStencilFunc(GLES20.GL_EQUAL, i, 0xFFFFFFFF);
            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
            // Only two layers exist, so any area past the second stays the white clear colour.
            if (i - 1 < layers.size()) {
                ShaderOverlay overlay = (ShaderOverlay) layers.get(i - 1);
                overlay.draw();
            }
        }
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);

        // Drawn with the stencil test off, so the mask image covers the whole view above the
        // layers.
        maskLayer.draw();
    }

    public void setFgOperation(final ImageSource op) {
        // queueEvent runs the load on the GL thread, where the layer's GL state lives.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                foregroundLayer.loadOperations(new ImageSource[]{op});
            }
        });
    }

    public void setBgOperation(final ImageSource op) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                backgroundLayer.loadOperations(new ImageSource[]{op});
            }
        });
    }


    public void setTemplate(final ImageSource template) {

        // The busy layer is shown on the caller's thread and hidden only at the end of the GL
        // task.
        listener.showBusyLayer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                TemplateRenderer.this.sampleSize = 1;
                if (viewWidth > 1000) {
                    sampleSize = 1;
                }
                // Texture path 0 is the mask image drawn on top; path 1 is the stencil bitmap.
                maskLayer.setImagePath(template.getTexturePaths()[0]);
                maskLayer.unload2();
                maskLayer.loadImage((int) viewWidth, (int) viewHeight);

                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(template.getTexturePaths()[1], sampleSize);
                if (maskBitmap != null) {
                    // The old bitmap is recycled only after the new one has loaded, and maskBitmap
                    // is kept for updateCropRect.
                    maskBitmap.recycle();
                }
                maskBitmap = bitmap;
                maskRenderer.setDisplaySize((int) viewWidth, (int) viewHeight);
                maskRenderer.setStencilBitmap(bitmap);
                maskRenderer.loadImage((int) viewWidth, (int) viewHeight);

                // The template must be a TemplateOperation, or this cast throws.
                stencilCount = ((TemplateOperation) template).getStencilCount();
                // A reference comparison; onPause clears lastTemplate so that after a pause the
                // same template is laid out again.
                if (lastTemplate != template) {
                    updateCropRect();
                    backgroundLayer.resetLayout();
                    lastTemplate = template;
                }
                requestRender();
                listener.hideBusyLayer();
            }
        });
    }

    /**
     * Scans a 360x360 grid at step 2 of the stencil bitmap for pixels whose blue byte is 2. The
     * first loop finds the first and last matching x (held in top and bottom), and the second
     * finds the y extent (left and right). The bitmap must be at least 719 pixels in each
     * direction, or getPixel throws. If nothing matches, all four stay -1.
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

        // x extents are scaled by viewHeight/720 into left and right, and y extents by
        // viewWidth/720 into top and bottom; for example x 100 to 500 with viewHeight 1440 gives
        // left 200 and right 1000.
        cropRect.top = left * viewWidth / 720.0f;
        cropRect.left = top * viewHeight / 720.0f;
        cropRect.bottom = right * viewWidth / 720.0f;
        cropRect.right = bottom * viewHeight / 720.0f;

        Logger.info("RecorderGLSV", "left:" + cropRect.left + " top:" + cropRect.top + " right:" + cropRect.right + " bottom:" + cropRect.bottom);
        foregroundLayer.fitToViewport(cropRect);
    }

    @Override
    protected void initRenderer() {
        // Layers are rebuilt after the parent's setup and the list is refilled, so the order
        // background then foreground sets which area each layer draws in.
        super.initRenderer();

        maskLayer = new PassThroughFilter();
        maskLayer.reloadProgram();

        maskRenderer = new StencilFilter();
        maskRenderer.reloadProgram();

        backgroundLayer = new TimeOverlay(1);
        backgroundLayer.reloadProgram();

        foregroundLayer = new OverlayFitFilter();
        foregroundLayer.reloadProgram();

        layers.clear();
        layers.add(backgroundLayer);
        layers.add(foregroundLayer);
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        // Preview height is passed as the layer's image width and preview width as its height.
        backgroundLayer.setImageWidth(previewHeight);
        backgroundLayer.setImageHeight(previewWidth);
        backgroundLayer.setDisplaySize((int) viewWidth, (int) viewHeight);

        foregroundLayer.setImageWidth(previewHeight);
        foregroundLayer.setImageHeight(previewWidth);
        foregroundLayer.setDisplaySize((int) viewWidth, (int) viewHeight);
    }

    @Override
    public void onPause() {
        lastTemplate = null;
        super.onPause();
    }
}
