/*
 * Renders one image as a split view over a background that can be a pattern, a plain colour or a
 * blur. Each frame, base overlay 0, the split filter, is drawn into a framebuffer. The
 * SplitPatternFilter then draws the screen from that framebuffer texture, the split position and
 * its background mode, with the blur filter drawn first only in mode 0.5. setOperation keeps the
 * latest operation of each of three kinds and reloads all three together, so setting one kind
 * keeps the others. initRenderer creates the pattern filter before super.initRenderer, and
 * addBaseImages creates the split and blur filters from the first non-null path; the effect
 * methods do nothing until then.
 */
package com.velsavex.corephoto.editor3;

import android.content.Context;
import android.media.effect.Effect;
import android.opengl.GLES20;

import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.filter.split.BlurFilter;
import com.velsavex.corephoto.filter.split.DefaultSplitFilter;
import com.velsavex.corephoto.filter.split.SplitPatternFilter;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.editor.operation.source.blur.BlurOperation;
import com.velsavex.corephoto.editor.operation.source.pattern.RotateOperation;
import com.velsavex.corephoto.graphics.operation.effect.ShaderUniformOperation;
import com.velsavex.corephoto.operation.shape.ShapeOperation;
import com.velsavex.corephoto.gl.touch.TouchHelper;
import com.velsavex.corephoto.editor4.FboEditorGLSurfaceView;
import com.velsavex.corephoto.log.Logger;

public class ShapeSurfaceView extends FboEditorGLSurfaceView {

    private BlurFilter blurFilter;
    private DefaultSplitFilter splitFilter;
    private ImageSource rotateOrBlurOperation;
    private ImageSource shapeOperation;
    private ImageSource uniformOperation;


    public ShapeSurfaceView(Context context, EditorListener listener) {
        super(context, listener);
        // The split starts at 0.8 until setBlurSplitV changes it.
        splitPosition = 0.8f;
        // The framebuffer texture is bound to texture unit 7; drawContent passes it to
        // setFboTextureUnit.
        fboTextureUnit = 7;
    }

    @Override
    public void applyEffect2() {
        if (splitFilter != null) {
            // This applies synchronously on the calling thread, while setEffectAsync queues its
            // change to the GL thread.
            splitFilter.applyEffect();
            requestRender();
        }
    }

    @Override
    public void cancelEffect2() {
        if (splitFilter != null) {
            splitFilter.cancelEffect();
            requestRender();
        }
    }

    @Override
    public void reloadCurrentOverlay() {
        if (splitFilter != null) {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The filter is reloaded and then reloaded with the current view size on the
                    // GL thread before the redraw.
                    splitFilter.reload();
                    splitFilter.loadImage((int) viewWidth, (int) viewHeight);
                    requestRender();
                }
            };
            queueEvent(r);
        }
    }

    @Override
    public void setEffect(Effect effect) {
        if (splitFilter != null) {
            // The effect is set and applied at once, but no redraw is requested here.
            splitFilter.setEffect(effect);
            splitFilter.applyEffect();
        }
    }

    @Override
    public void setEffectAsync(final Effect effect) {
        if (splitFilter != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Unlike setEffect, this does not call applyEffect. An exception is
                        // printed, and then no redraw is requested.
                        splitFilter.setEffect(effect);
                        requestRender();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            queueEvent(r);
        }
    }

    @Override
    public void addBaseImages(String... imagePaths) {
        if (imagePaths != null) {
            // Only the first non-null path is used, and the return ends the loop. Overlay 0 is the
            // split filter and overlay 1 the blur filter, which drawContent depends on.
            for (String imagePath : imagePaths) {
                if (imagePath != null) {
                    splitFilter = new DefaultSplitFilter(imagePath, 0);
                    splitFilter.prepare();
                    baseOverlays.add(splitFilter);
                    blurFilter = new BlurFilter(imagePath);
                    baseOverlays.add(blurFilter);
                    return;
                }
            }
        }
    }


    public void setBlurSplitV(final float splitV) {
        splitPosition = splitV;
        // The blur radius changes only in background mode 0.5, which setBackground sets for the
        // colour -1. The split position is stored in every case.
        if (((SplitPatternFilter) imageRenderer).getBgMode() == .5){
            listener.showBusyLayer();
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    blurFilter.setBlurRadius(splitV);
                    requestRender();
                    listener.hideBusyLayer();
                }
            };
            queueEvent(r);
        }
    }

    @Override
    public void setOperation(final ImageSource... operations) {
        Logger.log("ShapeGLSV", " setOperation: ");
        if (operations != null) {
            // The kind is decided only by the type of the first operation, and the other entries
            // are ignored. An unrecognised type changes no slot, but all three are still reloaded.
            if (operations[0] instanceof RotateOperation || operations[0] instanceof BlurOperation) {
                rotateOrBlurOperation = operations[0];
            } else if (operations[0] instanceof ShapeOperation) {
                shapeOperation = operations[0];
            } else if (operations[0] instanceof ShaderUniformOperation) {
                uniformOperation = operations[0];
            }
        }

        listener.showBusyLayer();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (imageRenderer != null) {
                    // The three slots are always passed in this fixed order; any slot that has
                    // never been set is null.
                    imageRenderer.loadOperations(new ImageSource[]{
                            rotateOrBlurOperation, shapeOperation, uniformOperation});
                    requestRender();
                    listener.hideBusyLayer();
                }
            }
        };
        queueEvent(r);
    }

    @Override
    public void setBackground(final ImageSource pattern, final int color) {
        if (pattern != null) {
            listener.showBusyLayer();
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Called from the GL thread, setOperation queues another task, so the
                    // operation loads after this task has set the background mode.
                    setOperation(pattern);
                    float bgMode = pattern instanceof RotateOperation ? 0f : 0.1f;
                    ((SplitPatternFilter) imageRenderer).setBgMode(bgMode);
                    requestRender();
                    listener.hideBusyLayer();
                }
            };
            queueEvent(r);
        } else {
            // Color.WHITE is also -1 as an int, so passing white selects blur mode 0.5 and not a
            // plain white background. Any other colour sets the pattern colour and mode 1.
            if (color == -1){
                ((SplitPatternFilter) imageRenderer).setBgMode(0.5f);
            }else{
                ((SplitPatternFilter) imageRenderer).setPatternColor(color);
                ((SplitPatternFilter) imageRenderer).setBgMode(1f);
            }
            requestRender();
        }

    }


    @Override
    public void drawContent() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);


        // Base overlay 0 is drawn into the framebuffer, whose texture the pattern filter samples
        // below.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboBuffer.get(0));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glClearColor(1f, 1f, 1f, 1f);

        baseOverlays.get(0).draw();

        // Binding 0 switches drawing back to the screen for the blur and the final pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // In blur mode the blur filter is drawn to the screen before the pattern filter draws on
        // top.
        if (((SplitPatternFilter) imageRenderer).getBgMode() == .5){
            blurFilter.draw();
        }

        ((SplitPatternFilter) imageRenderer).setFboTexture(fboTexture);
        ((SplitPatternFilter) imageRenderer).setFboTextureUnit(fboTextureUnit);
        ((SplitPatternFilter) imageRenderer).setSplitPosition(splitPosition);

        // The texture, unit and split are passed in every frame just before this draw, so later
        // changes to splitPosition show on the next frame.
        imageRenderer.draw();
    }

    @Override
    protected void updateOverlayPositions() {
        super.updateOverlayPositions();
        // The pattern filter is not among the base overlays, so it gets the view size here.
        imageRenderer.setDisplaySize((int) viewWidth, (int) viewHeight);
    }

    @Override
    public void initRenderer() {
        // The pattern filter is created and compiled before super.initRenderer.
        imageRenderer = new SplitPatternFilter("", 1);
        imageRenderer.reloadProgram();
        super.initRenderer();
    }

    @Override
    protected BaseOverlay pickFromOverlay(BaseOverlay overlay, TouchHelper.TouchPoint currentPoint) {
        // A touch that misses every overlay falls back to the split filter, so the result is not
        // null as long as addBaseImages has run.
        if (overlay == null) {
            overlay = baseOverlays.get(0);
        }
        return overlay;
    }

}
