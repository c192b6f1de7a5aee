/*
 * Draws several nested copies of one base image over a background and under a full-surface
 * overlay. drawContent first draws the split-blend processor as the background. It then draws the
 * base image once per cascade step, each time in a viewport shrunk inward by one more padding
 * step. Last, it draws a pass-through overlay across the whole surface. initRenderer creates the
 * processor and the overlay, so it has to run before any drawing or loading. updateCascadeCount
 * derives the paddings from the view size at the moment it is called.
 */
package com.velsavex.corephoto.editor3;

import android.content.Context;
import android.opengl.GLES20;

import com.velsavex.corephoto.filter.basic.PassThroughFilter;
import com.velsavex.corephoto.filter.SplitBlendFilter;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.filter.preview.ScaledPreviewFilter;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.log.Logger;

public class CascadeSurfaceView extends EditorGLSurfaceView {
    private ShaderOverlay shaderOverlay;
    private int cascadeCount = 1;
    private int verticalPadding = 0;
    private int horizontalPadding = 0;

    public CascadeSurfaceView(Context context, EditorListener listener) {
        super(context, listener);
    }


    @Override
    protected void drawContent() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        processor.draw();

        for (int i = 0; i < cascadeCount; i++) {
            // Copy i is inset by i paddings on each side. With a 1000x800 view and a count of 3,
            // the ratio is 0.1, giving paddings of 100 and 80. Copy 0 fills the view and copy 2
            // sits at (200,160) with size 600x480.
            GLES20.glViewport(i * horizontalPadding, i * verticalPadding, (int) viewWidth - i * horizontalPadding * 2, (int) viewHeight - i * verticalPadding * 2);
            imageRenderer.draw();
        }
        // The full viewport is restored here so the overlay covers the whole surface and not the
        // last, smallest cascade rectangle.
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        shaderOverlay.draw();
    }


    @Override
    public void setOperation(final ImageSource... operations) {
        listener.showBusyLayer();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Loading runs on the GL thread. It is skipped until initRenderer and
                // addBaseImages have set both renderers.
                if (imageRenderer != null && shaderOverlay != null) {
                    if (operations != null) {
                        // operations needs at least two entries: the first goes to the base image
                        // renderer and the second to the overlay.
                        imageRenderer.loadOperations(new ImageSource[]{operations[0]});
                        shaderOverlay.loadOperations(new ImageSource[]{operations[1]});
                        requestRender();
                        listener.hideBusyLayer();
                    }
                }
            }
        };
        queueEvent(r);
    }

    public void updateCascadeCount(int count) {
        cascadeCount = count;
        float paddingRatio = 0.1f;
        if (count > 4) {
            // Above four copies the ratio shrinks so the innermost copy keeps a positive size. For
            // 5 copies the ratio is 0.08, and copy 4 keeps 1 - 8*0.08 = 0.36 of the width. For 4
            // or fewer copies at 0.1, copy 3 keeps 0.4 of the width.
            paddingRatio = 0.4f / count;
        }
        // The paddings are fixed at call time; updateOverlayPositions does not recompute them when
        // the view size changes.
        verticalPadding = (int) (viewHeight * paddingRatio);
        horizontalPadding = (int) (viewWidth * paddingRatio);
        Logger.log("CmGLSV", "updateCascadeCount() cascadeCount\uff1a" + count + " surHeight:" + viewHeight + " surWidth:" + viewWidth + " vPadding:" + verticalPadding + " hPadding:" + horizontalPadding);
    }

    public int getCascadeCount() {
        return cascadeCount;
    }

    @Override
    public void setSplitV(float splitV) {
        // The base-class field and the processor's split are kept equal; getSplitV reads the value
        // back from the processor.
        splitPosition = splitV;
        ((SplitBlendFilter) processor).setSplit(splitV);
    }

    @Override
    public float getSplitV() {
        return ((SplitBlendFilter) processor).getSplit();
    }

    @Override
    public void setBackground(final ImageSource pattern, int color) {
        // A pattern is loaded on the GL thread behind the busy layer. Without a pattern, only the
        // plain colour is set on the processor.
        if (pattern != null) {
            listener.showBusyLayer();
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    processor.loadOperations(new ImageSource[]{pattern});
                    requestRender();
                    listener.hideBusyLayer();
                }
            };
            queueEvent(r);
        } else {
            processor.setColor(color);
            requestRender();
        }
    }

    @Override
    protected void updateOverlayPositions() {
        super.updateOverlayPositions();
        // The processor needs the display size as well as the overlays that the base class sizes.
        processor.setDisplaySize((int) viewWidth, (int) viewHeight);
    }

    @Override
    public void addBaseImages(String... imagePaths) {
        if (imagePaths != null) {
            for (String imagePath : imagePaths) {
                ShaderOverlay imageRenderer = new ScaledPreviewFilter(imagePath, 0);
                baseOverlays.add(imageRenderer);
            }
            // The field points at the first base overlay, and that is the one drawContent draws
            // for each cascade copy.
            imageRenderer = (ShaderOverlay) baseOverlays.get(0);
        }
    }


    @Override
    public void initRenderer() {
        // The processor is created and compiled before super.initRenderer, and the overlay after
        // it.
        processor = new SplitBlendFilter();
        processor.reloadProgram();
        super.initRenderer();

        shaderOverlay = new PassThroughFilter();
        shaderOverlay.reloadProgram();
    }


}
