/*
 * Shows photos in a grid whose cells come from a ToneCurve layout, each cell holding one
 * FitFrameFilter image. The layout gives each cell as a RectF of view fractions, read as left,
 * top, width and height; drawContent gives each cell its own GL viewport and draws a fill colour,
 * the image and a rounded mask there. Touches first try text and sticker overlays, then the layout
 * itself, then a cell, which sets selectedIndex and selectedOverlay. curIndex keeps the cell
 * targeted by setSelectedImage even after the selection is cleared, and a second tap on a selected
 * cell clears it. setLayout must be called before drawing, touches or border changes, since these
 * read the layout without a null check.
 */
package com.velsavex.corephoto.editor3;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velsavex.corephoto.editor4.SelectableOverlayGLSV;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve;
import com.velsavex.corephoto.filter.BorderFilter;
import com.velsavex.corephoto.filter.ColorOverlayFilter;
import com.velsavex.corephoto.overlay.effect.FitFrameFilter;
import com.velsavex.corephoto.overlay.effect.VignetteFilter;
import com.velsavex.corephoto.overlay.effect.ZoomTransitionFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.gl.touch.TouchHelper.ImagePanScale;
import com.velsavex.corephoto.gl.touch.TouchHelper.TouchPoint;
import com.velsavex.corephoto.log.Logger;

import java.util.Collections;

public class PhotoGLView extends SelectableOverlayGLSV {
    protected ToneCurve layout;
    protected ColorOverlayFilter overlayDrawer;
    protected VignetteFilter bgDrawer;
    /**
     * Index of the selected cell, or -1 when no cell is selected; it indexes both the layout cells
     * and baseOverlays.
     */
    protected int selectedIndex = -1;
    /**
     * Set when a touch lands again on the FitFrameFilter that is already selected; a confirmed
     * single tap then clears the selection.
     */
    private boolean reselected;
    /**
     * Cell that setSelectedImage and setSelectedImageNoScale fill; it outlives clearSelection, so
     * a picked image can still go into the last cell.
     */
    private int curIndex;
    GestureDetector gestureDetector = new GestureDetector(getContext(), new TapGestureListener());

    public PhotoGLView(Context context, EditorListener listener) {
        super(context, listener);
        borderRadius = 0;
    }

    @Override
    public Object findOverlayAt(TouchPoint touchPoint) {
        // Uses the full pickOverlay, so a hit test here can also change the selection and notify
        // the listener.
        return pickOverlay(touchPoint);
    }

    @Override
    public void addBaseImages(String... imagePaths) {
        if (imagePaths != null) {
            for (String imagePath : imagePaths) {
                ShaderOverlay shaderOverlay = new FitFrameFilter(getContext(), imagePath, 0);
                baseOverlays.add(shaderOverlay);
                // The image renderer always points at the first cell's overlay, whatever the
                // number of paths.
                imageRenderer = (ShaderOverlay) baseOverlays.get(0);
            }
        }
    }

    @Override
    public void updateOverlayPositions() {
        if (layout != null) {
            layout.setDisplaySize(viewWidth, viewHeight);
            // Positions are updated only when there is one overlay per cell, e.g. a 4-cell layout
            // with 3 overlays is skipped.
            if (baseOverlays != null && baseOverlays.size() == layout.getPartCount()) {
                for (int i = 0; i < layout.getPartCount(); i++) {
                    RectF rect = layout.getPartRect(i);
                    BaseOverlay img = (BaseOverlay) baseOverlays.get(i);
                    // Right and bottom are used as width and height fractions, truncated to whole
                    // pixels, e.g. 0.5 of 1080 gives 540.
                    img.setDisplaySize(
                            (float) (int) (rect.right * viewWidth),
                            (float) (int) (rect.bottom * viewHeight));
                }
            }
        }
    }

    @Override
    public int getNumOfEmptyOverlays() {
        int count = 0;
        for (BaseOverlay overlay : baseOverlays) {
            if (overlay.getImagePath() == null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void setImagePaths(String[] paths) {
        int i = 0;
        for (BaseOverlay overlay : baseOverlays) {
            // Fills empty cells in list order, e.g. cells [a, empty, b, empty] with paths [x, y]
            // become [a, x, b, y]; extra paths are ignored and cells that already have images are
            // kept.
            if (overlay.getImagePath() == null && i < paths.length) {
                overlay.setImagePath(paths[i]);
                ((FitFrameFilter) overlay).prepareImage(paths[i]);
                i++;
            }
        }
        // The selected cell is announced again so that the listener sees any image just put in it.
        if (selectedIndex != -1) {
            BaseOverlay imgBaseOverlay = baseOverlays.get(selectedIndex);
            listener.onOverlaySelect(imgBaseOverlay);
        }
    }

    public void setSelectedImage(String imagePath) {
        if (curIndex >= 0 && curIndex < baseOverlays.size()) {
            selectedIndex = curIndex;
            selectedOverlay = baseOverlays.get(selectedIndex);
            if (selectedOverlay != null) {
                ((FitFrameFilter) selectedOverlay).prepareImage(imagePath);
                selectedOverlay.setImagePath(imagePath);
                listener.onOverlaySelect(selectedOverlay);
            }
        }
    }

    public void setSelectedImageNoScale(String imagePath) {
        if (curIndex >= 0 && curIndex < baseOverlays.size()) {
            selectedIndex = curIndex;
            selectedOverlay = baseOverlays.get(selectedIndex);
            if (selectedOverlay != null) {
                selectedOverlay.setImagePath(imagePath);
                // Centre 0 and scale 1 put the new image back in its untransformed place, with no
                // fitting.
                selectedOverlay.setCenterX(0);
                selectedOverlay.setCenterY(0);
                selectedOverlay.setScaleX(1);
                selectedOverlay.setScaleY(1);
                listener.onOverlaySelect(selectedOverlay);
            }
        }
    }


    @Override
    public void swapBaseImages(int fromPosition, int toPosition) {
        Collections.swap(baseOverlays, fromPosition, toPosition);
        // The selection follows the moved image to its new index.
        selectedOverlay = baseOverlays.get(toPosition);
        selectedIndex = toPosition;
        layoutOverlays();
    }


    public void layoutOverlays() {
        if (layout != null) {
            if (baseOverlays != null && baseOverlays.size() == layout.getPartCount()) {
                for (int i = 0; i < layout.getPartCount(); i++) {
                    RectF rect = layout.getPartRect(i);
                    FitFrameFilter img = (FitFrameFilter) baseOverlays.get(i);
                    // Each image is fitted to its cell's pixel size, e.g. a 0.5 x 0.5 cell of a
                    // 1080x1920 view gives 540x960.
                    img.fitToDisplay((int) ((rect.right) * viewWidth), (int) ((rect.bottom) * viewHeight));
                }
            }

            layout.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
        }
    }

    @Override
    public void setBorderWidth(float newWidth) {
        super.setBorderWidth(newWidth);
        // Needs a layout from setLayout, since it is used with no null check.
        layout.setBorderWidth(newWidth);
        listener.onOverlayMove(selectedOverlay);
    }

    @Override
    public void setOperation(final ImageSource... ops) {
        Logger.log("CmGLSV", " setOperation: ");
        listener.showBusyLayer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < baseOverlays.size(); ++i) {
                    ShaderOverlay ol = (ShaderOverlay) baseOverlays.get(i);
                    // The first overlay loads the operations and the rest reuse its texture map,
                    // so the order cannot change.
                    if (i == 0) {
                        ol.loadOperations(ops);
                    } else {
                        ol.buildProgram(false, ops);
                        ol.setTextureMap(((ShaderOverlay) baseOverlays.get(0)).getTextureMap());
                    }
                }
                requestRender();
                listener.hideBusyLayer();
            }
        });
    }

    @Override
    public void setBackground(final ImageSource bgOp, final int color) {
        // An image background is loaded on the GL thread and shared with bgDrawer; a plain colour
        // is set at once on both drawers.
        if (bgOp != null) {
            listener.showBusyLayer();
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    processor.loadOperations(new ImageSource[]{bgOp});
                    bgDrawer.buildProgram(false, new ImageSource[]{bgOp});
                    // bgDrawer takes the processor's textures, offsets and fill sizes, so the
                    // masked areas match the full background.
                    bgDrawer.setTextureMap(processor.getTextureMap());
                    bgDrawer.setOffsetX(processor.getOffsetX());
                    bgDrawer.setOffsetY(processor.getOffsetY());
                    bgDrawer.setFillWidth(processor.getFillWidth());
                    bgDrawer.setFillHeight(processor.getFillHeight());

                    requestRender();
                    listener.hideBusyLayer();
                }
            });

        } else {
            processor.setColor(color);
            bgDrawer.setColor(color);
            requestRender();
        }
    }

    public void setLayout(ImageSource layoutOp) {
        // The operation must be a ToneCurve, or this cast throws.
        this.layout = (ToneCurve) layoutOp;
        this.layout.setBorderWidth(borderWidth);

    }

    public void recycleOverlays() {
        if (baseOverlays != null) {
            for (BaseOverlay ol : baseOverlays) {
                ol.resetLayout();
            }
        }
    }

    @Override
    public void drawContent() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The background fills the whole view before the cell viewports are set.
        processor.draw();

        // Each image is drawn into its own part of the layout
        for (int i = 0; i < baseOverlays.size(); ++i) {
            FitFrameFilter ol = (FitFrameFilter) baseOverlays.get(i);
            RectF rf = layout.getPartRect(i);
            float width = viewWidth * rf.right;
            float height = viewHeight * rf.bottom;
            if (width > 0 && height > 0) {
                // Each cell is drawn in its own viewport, so the fill, image and mask draw in cell
                // space.
                GLES20.glViewport((int) (viewWidth * rf.left), (int) (viewHeight * rf.top), (int) (viewWidth * rf.right), (int) (viewHeight * rf.bottom));
                // The cell is first filled with its image's background colour, which shows where
                // the image does not cover.
                overlayDrawer.setColor(ol.getBgColor());
                overlayDrawer.draw();

                ol.draw();
                // The aspect ratio and radius are set for this cell, e.g. a 540x960 cell gives
                // ratio 0.5625, and the radius is scaled by view width over cell width, here
                // doubled.
                bgDrawer.setRatio(1f, width / height);
                bgDrawer.setRectF(rf);
                bgDrawer.setRadius((float) borderRadius * viewWidth / width);
                bgDrawer.draw();

            }
        }

        // Selection border around the selected part, left out of captures
        if (!captureRequested) {
            if (selectedIndex >= 0) {
                RectF rf = layout.getPartRect(selectedIndex);
                float width = viewWidth * rf.right;
                float height = viewHeight * rf.bottom;
                if (width > 0 && height > 0) {
                    GLES20.glViewport((int) (viewWidth * rf.left), (int) (viewHeight * rf.top), (int) (viewWidth * rf.right), (int) (viewHeight * rf.bottom));
                    overlayRenderer.setDisplayHeight(viewHeight);
                    overlayRenderer.setDisplayWidth(viewWidth);
                    overlayRenderer.setImageWidth(width);
                    overlayRenderer.setImageHeight(height);
                    // With centre 0, scale 1, angle 0 and full ratios, the border outline covers
                    // the selected cell's whole viewport.
                    overlayRenderer.setCenterX(0);
                    overlayRenderer.setCenterY(0);
                    overlayRenderer.setScaleX(1);
                    overlayRenderer.setScaleY(1);
                    overlayRenderer.setAngle(0);
                    overlayRenderer.setWidthRatio(1f);
                    overlayRenderer.setHeightRatio(1f);
                    ((BorderFilter) overlayRenderer).setThickness(strokeWidthPx);
                    overlayRenderer.draw();
                }

            }
        }

    }


    @Override
    protected void initRenderer() {
        // The fill and mask drawers are built before the parent's renderer setup.
        bgDrawer = new VignetteFilter();
        bgDrawer.reloadProgram();

        overlayDrawer = new ColorOverlayFilter();
        overlayDrawer.reloadProgram();
        super.initRenderer();
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();

        if (layout != null) {
            layout.setDisplaySize(viewWidth, viewHeight);
        }
        // Both the layout and bgDrawer are null checked here, so a resize before they exist is
        // skipped.
        if (bgDrawer != null) {
            bgDrawer.setOffsetX(processor.getOffsetX());
            bgDrawer.setOffsetY(processor.getOffsetY());
            bgDrawer.setFillWidth(processor.getFillWidth());
            bgDrawer.setFillHeight(processor.getFillHeight());

        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first; the parent's touch handling runs only when
        // the detector does not consume it.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public BaseOverlay pickOverlay(TouchPoint touchPoint) {
        BaseOverlay foundOverlay = pickFromList(textOverlays, touchPoint);
        if (foundOverlay == null) {
            foundOverlay = pickFromList(stickerOverlays, touchPoint);
        }

        // The layout is hit-tested with a flipped y axis
        if (foundOverlay == null && layout.containsPoint(touchPoint.getX() / viewWidth, 1.0f - (touchPoint.getY() / viewHeight))) {
            // A hit on the layout selects the whole grid and leaves selectedIndex and reselected
            // as they were.
            foundOverlay = layout;
            listener.onOverlaySelect(layout);
        } else {
            // Any non-layout touch first drops the cell index, so touching a text or sticker
            // leaves no cell selected.
            selectedIndex = -1;
            if (foundOverlay == null) {
                // e.g. a touch at (270, 480) in a 1080x1920 view asks for the cell at (0.25,
                // 0.25); a negative result means no cell.
                selectedIndex = layout.findPartAt(touchPoint.getX() / viewWidth, touchPoint.getY() / viewHeight);
                if (selectedIndex >= 0) {
                    foundOverlay = baseOverlays.get(selectedIndex);
                    curIndex = selectedIndex;
                }
            }

            // A new selection cancels the old overlay's zoom, passes the cell index to a
            // FitFrameFilter and redraws; touching the same overlay only sets reselected.
            if (foundOverlay != selectedOverlay) {
                if (selectedOverlay instanceof ZoomTransitionFilter) {
                    ((ZoomTransitionFilter) selectedOverlay).cancelZoom();
                }
                selectedOverlay = foundOverlay;
                if (foundOverlay instanceof FitFrameFilter) {
                    ((FitFrameFilter) foundOverlay).setCurIndex(selectedIndex);
                }
                listener.onOverlaySelect(selectedOverlay);
                requestRender();
                reselected = false;
            } else {
                if (selectedOverlay != null && selectedOverlay instanceof FitFrameFilter) {
                    reselected = true;
                }
            }

        }

        return foundOverlay;
    }

    @Override
    public boolean applyTransform(BaseOverlay selectedOverlay, ImagePanScale newImgPosAndScale, TouchPoint touchPoint) {
        boolean handled = false;
        // While the layout itself is selected, gestures go to the layout, and all cells are fitted
        // again to its new cells.
        if (selectedOverlay instanceof ToneCurve) {
            layout.applyTouch(newImgPosAndScale, 0, touchPoint.getTouchMode());
            layoutOverlays();
            requestRender();
            listener.onOverlayMove(layout);
            handled = true;
        } else {

            handled = super.applyTransform(selectedOverlay, newImgPosAndScale, touchPoint);
        }
        return handled;
    }

    @Override
    public RectF getViewPort() {
        RectF viewport = null;
        // The viewport is the selected cell's fractional rectangle, or null with no selection.
        if (selectedIndex >= 0 && selectedIndex < baseOverlays.size()) {
            viewport = layout.getPartRect(selectedIndex);
        }
        return viewport;
    }

    @Override
    public void clearSelection() {
        // The selected index is kept in curIndex, so an image chosen after deselecting still goes
        // into that cell.
        curIndex = selectedIndex;
        selectedIndex = -1;
        super.clearSelection();
    }

    public void setCurIndex(int curIndex){
        this.curIndex = curIndex;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.log("CmGLSV", "onSingleTapConfirmed()");
            // Tap position is turned into view fractions with y from the top, as in pickOverlay's
            // cell lookup.
            int idx = layout.findPartAt(e.getX() / viewWidth, e.getY() / viewHeight);
            // A second tap on the already selected part clears the selection
            if (idx == selectedIndex && reselected) {
                if (selectedOverlay != null && selectedOverlay instanceof ZoomTransitionFilter) {
                    ((ZoomTransitionFilter) selectedOverlay).cancelZoom();
                }
                selectedOverlay = null;
                selectedIndex = -1;
                reselected = false;
                listener.onOverlaySelect(null);
                requestRender();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.log("CmGLSV", "onDoubleTap() selectedOverlay:" + selectedOverlay);
            // A double tap toggles zoom on a zoomable selected overlay; otherwise the default
            // handler decides.
            if (selectedOverlay != null && selectedOverlay instanceof ZoomTransitionFilter)
                ((ZoomTransitionFilter) selectedOverlay).toggleZoom(PhotoGLView.this);
            else {
                return super.onDoubleTap(e);
            }
            return true;
        }
    }
}
