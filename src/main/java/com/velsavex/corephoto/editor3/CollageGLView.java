/*
 * Renders a collage of freely placed framed images by drawing them offscreen and then to the
 * screen. Images are appended as FrameOverlayFilter overlays in one list, which sets draw order
 * and hit-test order; a touched overlay is moved to the end of the list and so drawn on top. Each
 * frame, drawContent draws the processor and every overlay into a framebuffer sized by
 * onSizeChanged, then draws that framebuffer's texture to the screen through bgDrawer. The GL
 * objects are created in initRenderer, so it must run before onSizeChanged and drawContent.
 */
package com.velsavex.corephoto.editor3;

import android.content.Context;
import android.opengl.GLES20;

import com.velsavex.corephoto.editor4.SelectableOverlayGLSV;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.filter.FboTextureFilter;
import com.velsavex.corephoto.filter.SplitBlendFilter;
import com.velsavex.corephoto.overlay.effect.DefaultVignetteFilter;
import com.velsavex.corephoto.overlay.effect.FrameOverlayFilter;
import com.velsavex.corephoto.overlay.effect.ZoomTransitionFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.gl.touch.TouchHelper.TouchPoint;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.log.Logger;

import java.nio.IntBuffer;

public class CollageGLView extends SelectableOverlayGLSV {
    protected FboTextureFilter bgDrawer;
    /**
     * Texture unit handed to bgDrawer, both when it is built and on every frame.
     */
    protected int sourceTexture = 0;
    protected int textureId;
    /**
     * Holds the single framebuffer name made in onSizeChanged; null means there is nothing of the
     * current context to delete.
     */
    protected IntBuffer framebufferBuffer;
    /**
     * Supplies a rising id to each added overlay, so ids are never reused, even after the list
     * changes.
     */
    protected int overlayCounter = 0;
    /**
     * Factor from view size to framebuffer size; it is never reassigned here, so the framebuffer
     * matches the view.
     */
    private float scale = 1.0f;
    /**
     * Id of the overlay that setSelectedImage replaces; -1 means none, so setSelectedImage appends
     * instead.
     */
    private int curOverlayId = -1;
    private DefaultVignetteFilter borderDrawer;

    public CollageGLView(Context context, EditorListener listener) {
        super(context, listener);
    }

    @Override
    public void addBaseImages(String... imagePaths) {
        if (imagePaths != null) {
            // Every overlay in this call gets the new total, e.g. 3 existing plus 2 paths gives 5
            // on both new overlays; overlays already in the list keep their older count.
            int count = imagePaths.length + baseOverlays.size();
            for (String imagePath : imagePaths) {
                FrameOverlayFilter overlay = new FrameOverlayFilter(getContext(), imagePath, 0);
                overlay.setOverlayId(overlayCounter++);
                overlay.setOverlayCount(count);
                baseOverlays.add(overlay);
                // A single image added to a list that already held at least one overlay becomes
                // the selection at once; the first image ever added is not selected.
                if (imagePaths.length == 1) {
                    if (baseOverlays.size() > 1) {
                        selectedOverlay = overlay;
                        listener.onOverlaySelect(overlay);
                        listener.onOverlayMove(overlay);
                    }
                }
            }
        }
    }

    @Override
    public int getNumOfEmptyOverlays() {
        // Free slots out of a fixed total of nine, e.g. 4 overlays leave 5.
        return 9 - baseOverlays.size();
    }

    @Override
    public void setImagePaths(String[] paths) {
        addBaseImages(paths);
    }


    public void setSelectedImage(String imagePath) {
        BaseOverlay overlay = findOverlayById(curOverlayId);
        if (overlay != null) {
            overlay.setImagePath(imagePath);
            ((FrameOverlayFilter) overlay).setPositionCalculated(false);
            ((FrameOverlayFilter) overlay).setKeepPosition(true);
            selectedOverlay = overlay;
            listener.onOverlaySelect(selectedOverlay);
        } else {
            // With no matching overlay, the image is added as a new collage item.
            addBaseImages(imagePath);
        }
    }

    private BaseOverlay findOverlayById(int id) {
        BaseOverlay retOverlay = null;
        // The guard checks the field, not the argument, so any lookup returns null while
        // curOverlayId is -1.
        if (baseOverlays != null && curOverlayId != -1) {
            for (BaseOverlay overlay : baseOverlays) {
                if (((FrameOverlayFilter) overlay).getOverlayId() == id) {
                    retOverlay = overlay;
                    break;
                }
            }
        }
        return retOverlay;
    }

    @Override
    protected BaseOverlay pickFromOverlay(BaseOverlay baseOverlay, TouchPoint touchPoint) {
        if (baseOverlay == null) {
            int pickedIndex = -1;
            // Topmost overlay first; touch coordinates are taken relative to the view centre
            for (int i = baseOverlays.size() - 1; i >= 0; i--) {
                BaseOverlay overlay = baseOverlays.get(i);
                if (overlay.containsPoint(touchPoint.getX() - viewWidth / 2.f, touchPoint.getY() - viewHeight / 2.f)) {
                    baseOverlay = overlay;
                    pickedIndex = i;
                    break;
                }
            }
            if (pickedIndex != -1) {
                // Moving the hit overlay to the end makes it draw last and win later hit tests.
                moveToTop(baseOverlays, baseOverlay);
            }
        }
        // Moving the selection away from a zooming overlay cancels its zoom; reselecting the same
        // one keeps it.
        if (baseOverlay != selectedOverlay && selectedOverlay instanceof ZoomTransitionFilter) {
            ((ZoomTransitionFilter) selectedOverlay).cancelZoom();
        }
        return baseOverlay;
    }

    @Override
    public void setOperation(final ImageSource... ops) {
        Logger.log("CollageEditorFGLSV", " setOperation: ");
        listener.showBusyLayer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The first overlay must load the operations before the others copy its texture
                // map, so that they all sample the same textures.
                for (int i = 0; i < baseOverlays.size(); ++i) {
                    ShaderOverlay ol = (ShaderOverlay) baseOverlays.get(i);
                    if (i == 0) {
                        ol.loadOperations(ops);
                    } else {
                        ol.buildProgram(false, ops);
                        ol.setTextureMap(((ShaderOverlay) baseOverlays.get(0)).getTextureMap());
                    }
                }
                requestRender();
                // The busy layer is hidden on the GL thread, after the programs are built.
                listener.hideBusyLayer();
            }
        });
    }


    public void setBgOperation(final ImageSource... ops) {
        Logger.log("CollageEditorFGLSV", " setOperation: ");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread, and bgDrawer comes from initRenderer, so the renderer
                // must be set up first.
                bgDrawer.loadOperations(ops);
                requestRender();
            }
        });
    }

    @Override
    public void drawContent() {

        // Overlays are rendered into the offscreen framebuffer first
        GLES20.glViewport(0, 0, (int) (viewWidth * scale), (int) (viewHeight * scale));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferBuffer.get(0));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The processor is drawn first, so every overlay is blended over it.
        processor.draw();
        for (int i = 0; i < baseOverlays.size(); ++i) {
            BaseOverlay ol = baseOverlays.get(i);
            if (ol != null) {
                ol.draw();
                // The selection border is drawn straight after the selected overlay, so overlays
                // later in the list cover it; captures leave it out.
                if (!captureRequested && selectedOverlay == ol) {
                    layoutOverlays();

                    listener.onOverlayMove(selectedOverlay);
                }
            }
        }

        // Then the framebuffer texture is drawn to the screen
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        // Framebuffer 0 is the screen; the offscreen texture is then drawn to it at full view
        // size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        bgDrawer.setTextureUnit(sourceTexture);
        bgDrawer.setFboTextureId(textureId);
        bgDrawer.draw();
    }

    private void layoutOverlays() {
        // Copies the selected overlay's position, scale, rotation and size into the border drawer,
        // so the border matches the overlay's shape.
        if (borderDrawer != null && selectedOverlay != null) {
            borderDrawer.setDisplayHeight(viewHeight);
            borderDrawer.setDisplayWidth(viewWidth);
            borderDrawer.setCenterX(selectedOverlay.getCenterX());
            borderDrawer.setCenterY(selectedOverlay.getCenterY());
            borderDrawer.setScaleX(selectedOverlay.getScaleX());
            borderDrawer.setScaleY(selectedOverlay.getScaleY());
            borderDrawer.setAngle(selectedOverlay.getAngle());
            borderDrawer.setWidthRatio(selectedOverlay.getWidthRatio());
            borderDrawer.setHeightRatio(selectedOverlay.getHeightRatio());
            borderDrawer.setImageWidth(selectedOverlay.getImageWidth());
            borderDrawer.setImageHeight(selectedOverlay.getImageHeight());
            borderDrawer.setThickness(strokeWidthPx);
            borderDrawer.draw();
        }
    }

    @Override
    protected void initRenderer() {
        super.initRenderer();
        // The old framebuffer died with the old context; onSizeChanged must not delete its names.
        framebufferBuffer = null;
        ((SplitBlendFilter) processor).enableVerticalFlip();
        bgDrawer = new FboTextureFilter("", sourceTexture);
        bgDrawer.reloadProgram();
        borderDrawer = new DefaultVignetteFilter();
        borderDrawer.reloadProgram();
    }

    @Override
    public void onSizeChanged() {
        // With scale 1.0, a 1080x1920 view gives a 1080x1920 framebuffer and texture.
        int fboWidth = (int) (viewWidth * scale);
        int fboHeight = (int) (viewHeight * scale);
        // The previous framebuffer and its texture are deleted so that resizes don't pile them up.
        if (framebufferBuffer != null) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            GLES20.glDeleteFramebuffers(1, framebufferBuffer);
        }
        framebufferBuffer = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, framebufferBuffer);
        // The texture is made at the framebuffer's size and bound to the new framebuffer name;
        // bgDrawer later draws it to the screen.
        textureId = GlUtils.createFramebufferTexture(fboWidth, fboHeight, framebufferBuffer.get(0));
        bgDrawer.setImageHeight((float) fboHeight);
        bgDrawer.setImageWidth(fboWidth);
        bgDrawer.setDisplaySize((float) fboWidth, (float) fboHeight);

        // The parent's resize handling runs only after the new framebuffer exists.
        super.onSizeChanged();
    }


    public void setCurOverlayId(int curOverlayId) {
        this.curOverlayId = curOverlayId;
    }

    public void setBorderColor(int color) {
        for (BaseOverlay ol : baseOverlays) {
            ((FrameOverlayFilter) ol).setColor(color);
        }
        requestRender();
    }

}
