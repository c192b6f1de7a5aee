/*
 * Renders a collage in which each area shows its own pan-and-zoom image, clipped by the GL stencil
 * buffer. An ALPHA_8 bitmap drawn by the CurveLayout gives each area its own byte value. The GPU
 * uses that bitmap as the stencil source, and the CPU copies it into a byte buffer for hit
 * testing. drawContent tags every area into the stencil, then fills each tagged region and draws
 * the matching base overlay inside it. Touches go to the gesture detector first; pickOverlay then
 * resolves text and sticker overlays, or the area under the finger, and moves the outline shown
 * for selectedIndex. setCollage2 creates the bitmap, canvas and buffer, so it must run before the
 * border setters, refreshCollage, refreshSelection or any touch lookup.
 */
package com.velsavex.corephoto.editor3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velsavex.corephoto.filter.ColorOverlayFilter;
import com.velsavex.corephoto.overlay.effect.PanZoomFilter;
import com.velsavex.corephoto.overlay.effect.StencilFilter;
import com.velsavex.corephoto.overlay.effect.ZoomTransitionFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.collage.layout.CurveLayout;
import com.velsavex.corephoto.gl.touch.TouchHelper;
import com.velsavex.corephoto.editor4.SelectableOverlayGLSV;
import com.velsavex.corephoto.log.Logger;

import java.nio.ByteBuffer;
import java.util.Collections;

public class CollageSurfaceView extends SelectableOverlayGLSV {
    /**
     * Holds the uploaded area bitmap; it is drawn with rising thresholds to write the stencil
     * tags.
     */
    protected StencilFilter collageRenderer;
    protected ColorOverlayFilter maskRenderer;
    protected CurveLayout collage;
    /**
     * One byte per view pixel, in row-major order, copied from the ALPHA_8 bitmap and read for hit
     * testing.
     */
    private ByteBuffer touchBuffer;
    /**
     * Holds the index that was selected before the last clearSelection. The select and replace
     * methods reuse it, and it is 0 before any clear.
     */
    private int pendingIndex;
    /**
     * translateX, translateY and scale track the transform already applied to canvas, because
     * canvas transforms add up across calls.
     */
    private float translateX;
    private float translateY;
    private float scale;
    private boolean overlayTouchedAgain;
    private Bitmap collageBitmap;
    private Canvas canvas;
    protected int stencilCount;
    protected int selectedIndex = -1;

    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This is the same lookup that pickOverlay does. On a 720-pixel-wide view, a tap at
            // (10, 2) reads byte 2*720 + 10 = 1450.
            int pos = touchBuffer.get((int) e.getY() * (int) viewWidth + (int) e.getX());
            // The byte is read unsigned. Alpha 0 becomes -1, meaning no area, and alpha k becomes
            // area index k - 1.
            pos = (pos & 0x000000ff) - 1;
            // A tap on the area that is already selected clears the selection only after
            // pickOverlay has marked the overlay as touched again.
            if (pos == selectedIndex) {
                if (overlayTouchedAgain) {
                    if (selectedOverlay != null && selectedOverlay instanceof ZoomTransitionFilter) {
                        ((ZoomTransitionFilter) selectedOverlay).cancelZoom();
                    }
                    clearSelection();
                    overlayTouchedAgain = false;
                    listener.onOverlaySelect(null);
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean processed = true;
            Logger.log("CmGLSV", "onDoubleTap() selectedOverlay:" + selectedOverlay);
            // Only a zoom-transition overlay toggles its zoom. Any other double tap falls to
            // SimpleOnGestureListener, which returns false, so onTouchEvent passes the event on to
            // the base class.
            if (selectedOverlay != null && selectedOverlay instanceof ZoomTransitionFilter) {
                ((ZoomTransitionFilter) selectedOverlay).toggleZoom(CollageSurfaceView.this);
            } else {
                processed = super.onDoubleTap(e);
            }
            return processed;
        }

    }

    public CollageSurfaceView(Context context, EditorListener listener) {
        super(context, listener);
        borderRadius = 0.05f;
        translateY = translateX = 0;
        scale = 1f;
    }

    @Override
    public void addBaseImages(String... imagePaths) {
        if (imagePaths != null) {
            for (String imagePath : imagePaths) {
                // Every base overlay is a PanZoomFilter, because setImagePaths, drawContent and
                // the viewport code all cast to that type. A slot with a null image path counts as
                // empty.
                ShaderOverlay renderer = new PanZoomFilter(getContext(), imagePath, 0);
                baseOverlays.add(renderer);
            }
        }
    }

    @Override
    protected void updateOverlayPositions() {
        // This replaces the base behaviour without calling super: it only tells each base overlay
        // the view size.
        for (BaseOverlay baseOverlay : baseOverlays) {
            baseOverlay.setDisplaySize((int) viewWidth, (int) viewHeight);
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
    public void setImagePaths(final String[] imagePaths) {
        // Paths fill the empty slots in list order, and i counts the paths used so far. With slots
        // [a, null, null] and paths [x], the second slot gets x and the third stays empty. Extra
        // paths are ignored.
        int i = 0;
        for (BaseOverlay imageRenderer : baseOverlays) {
            if (imageRenderer.getImagePath() == null) {
                if (i < imagePaths.length) {
                    imageRenderer.setImagePath(imagePaths[i]);
                    ((PanZoomFilter) imageRenderer).prepareImage(imagePaths[i]);
                    ((PanZoomFilter) imageRenderer).setPositionInitialized(false);
                    i++;
                }
            }
        }

        // The current selection is announced again so the listener sees the image that was just
        // assigned.
        if (-1 != selectedIndex) {
            BaseOverlay overlay = baseOverlays.get(selectedIndex);
            listener.onOverlaySelect(overlay);
        }
    }

    @Override
    public Object findOverlayAt(TouchHelper.TouchPoint currentPoint) {
        return pickOverlay(currentPoint);
    }

    public void selectOverlayWithImage(final String imagePath) {
        // The index must be within the list. After a clearSelection with nothing selected,
        // pendingIndex is -1, and the call does nothing.
        if (pendingIndex >= 0 && pendingIndex < baseOverlays.size()) {
            selectedIndex = pendingIndex;
            selectedOverlay = baseOverlays.get(selectedIndex);
            if (selectedOverlay != null) {
                ((PanZoomFilter) selectedOverlay).prepareImage(imagePath);
                ((PanZoomFilter) selectedOverlay).setPositionInitialized(false);
                selectedOverlay.setImagePath(imagePath);
                listener.onOverlaySelect(selectedOverlay);
            }
        }
    }

    public void replaceSelectedOverlayImage(final String imagePath) {
        if (pendingIndex >= 0 && pendingIndex < baseOverlays.size()) {
            selectedIndex = pendingIndex;
            selectedOverlay = baseOverlays.get(selectedIndex);
            if (selectedOverlay != null) {
                // Unlike selectOverlayWithImage, this does not call prepareImage. It only sets the
                // path and resets the position so the image is placed again.
                selectedOverlay.setImagePath(imagePath);
                ((PanZoomFilter) selectedOverlay).setPositionInitialized(false);
                listener.onOverlaySelect(selectedOverlay);
            }
        }
    }


    @Override
    public void setOperation(final ImageSource... operations) {
        Logger.log("CmGLSV", " setOperation: ");
        listener.showBusyLayer();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Overlay 0 loads the operations and so builds the texture map. The other overlays
                // only build their programs and share overlay 0's textures, which is why index 0
                // must be handled first.
                for (int i = 0; i < baseOverlays.size(); i++) {
                    ShaderOverlay overlay = (ShaderOverlay) baseOverlays.get(i);
                    if (i == 0) {
                        overlay.loadOperations(operations);
                    } else {
                        overlay.buildProgram(false, operations);
                        overlay.setTextureMap(((ShaderOverlay) baseOverlays.get(0)).getTextureMap());
                    }
                }
                requestRender();
                listener.hideBusyLayer();
            }
        };
        queueEvent(r);
    }


    public void setCollage2(final CurveLayout collage, final boolean sizeMayChange) {
        this.collage = collage;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The size is read when the task runs on the GL thread, not when setCollage2 is
                // called.
                final int w = (int) (viewWidth);
                final int h = (int) (viewHeight);
                Logger.log("CmGLSV", "setCollage() width:" + w + " height:" + h + " sizeMayChange:" + sizeMayChange);
                if (collageBitmap != null) {
                    collageBitmap.recycle();
                }
                // A new canvas starts from the identity transform, so the tracked translation and
                // scale are reset to match before the border transform is applied.
                collageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
                collageBitmap.setHasAlpha(true);
                canvas = new Canvas(collageBitmap);
                translateY = translateX = 0;
                scale = 1f;
                applyBorderTransform(borderWidth);
                collage.setBorderWidth(borderWidth);
                collage.setCornerRatio(borderRadius);
                collage.setSize(w, h);
                collage.draw(canvas);
                if (selectedIndex != -1) {
                    collage.drawPath(canvas, selectedIndex, strokeWidthPx);
                }

                // The buffer is reused unless the caller says the size may change; clear moves its
                // position back to 0 so the copy writes from the start.
                if (touchBuffer == null || sizeMayChange) {
                    touchBuffer = ByteBuffer.allocate(w * h);
                } else {
                    touchBuffer.clear();
                }
                collageBitmap.copyPixelsToBuffer(touchBuffer);
                collageRenderer.setDisplaySize(w, h);
                collageRenderer.setStencilBitmap(collageBitmap);
                collageRenderer.loadImage(w, h);
                // The area count drives both stencil loops in drawContent. A count of 0 makes
                // drawContent only clear the screen.
                stencilCount = collage.getCount();

                updateOverlayViewports();
            }

        };
        queueEvent(r);
    }

    /**
     * Applies only the change from the tracked offset and scale, then records the new values. For
     * a 1000x800 view and a width of 0.1, the first call from identity translates by (50,40) and
     * scales by 0.9.
     */
    private void applyBorderTransform(float widthPercentage) {
        float dx = viewWidth * widthPercentage / 2;
        float dy = viewHeight * widthPercentage / 2;
        float newScale = 1 - widthPercentage;
        canvas.translate(dx - translateX, dy - translateY);
        canvas.scale(newScale / scale, newScale / scale);
        translateX = dx;
        translateY = dy;
        scale = newScale;
    }

    /**
     * The canvas transform change and the redraw are queued to the GL thread.
     */
    public void setBorderWidth2(final float width) {
        borderWidth = width;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The margin transform must change before the redraw so the layout is drawn inside
                // the new border.
                applyBorderTransform(width);
                refreshCollage();
            }
        };
        queueEvent(r);
    }

    public void setBorderRadius2(final float radius) {
        borderRadius = radius;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // A corner radius change needs no transform, only a redraw with the new ratio.
                refreshCollage();
            }
        };
        queueEvent(r);
    }

    /**
     * Redraws the layout into the existing canvas, then copies the bytes into the touch buffer
     * again so hit testing matches the new shapes. The selection outline is not drawn here.
     */
    private void refreshCollage() {
        final int w = (int) (viewWidth);
        final int h = (int) (viewHeight);
        collage.setBorderWidth(borderWidth);
        collage.setCornerRatio(borderRadius);
        collage.draw(canvas);
        // copyPixelsToBuffer writes from the buffer's current position, so the position is reset
        // first.
        touchBuffer.clear();
        collageBitmap.copyPixelsToBuffer(touchBuffer);
        collageRenderer.setDisplaySize(w, h);
        collageRenderer.setStencilBitmap(collageBitmap);
        collageRenderer.loadImage((int) viewWidth, (int) viewHeight);
        requestRender();
    }


    /**
     * Overlay i is fitted to the bounds of area i, so the list order decides which image sits in
     * which area.
     */
    private void updateOverlayViewports() {
        if (collage != null) {
            for (int i = 0; i < baseOverlays.size(); i++) {
                PanZoomFilter overlay = (PanZoomFilter) baseOverlays.get(i);
                RectF scaledViewport = collage.getBounds(i);
                overlay.fitToViewport(scaledViewport);
            }
        }
    }

    /**
     * Redraws the layout with the outline of the selected area and uploads it to the stencil
     * filter. The touch buffer is not recopied, so hit testing keeps the bytes from the last
     * setCollage2 or refreshCollage.
     */
    private void refreshSelection() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                final int w = (int) (viewWidth);
                final int h = (int) (viewHeight);
                collage.draw(canvas);
                if (selectedIndex != -1) {
                    collage.drawPath(canvas, selectedIndex, strokeWidthPx);
                }
                collageRenderer.setDisplaySize(w, h);
                collageRenderer.setStencilBitmap(collageBitmap);
                collageRenderer.loadImage((int) viewWidth, (int) viewHeight);
                requestRender();
            }
        };
        queueEvent(r);
    }


    @Override
    public void swapBaseImages(int fIndex, int dIndex) {
        // Because area i draws overlay i, swapping the list entries moves the images between
        // areas. The selected overlay becomes the one now at dIndex, while selectedIndex is
        // unchanged.
        Collections.swap(baseOverlays, fIndex, dIndex);
        selectedOverlay = baseOverlays.get(dIndex);
        updateOverlayViewports();
    }

    @Override
    protected void drawContent() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (stencilCount != 0) {
            // The processor draws the background before stencil testing is enabled, so the
            // background is not clipped.
            processor.draw();
            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
            GLES20.glClearStencil(0);
            GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
            // Colour and depth writes are turned off so the tagging passes change only the stencil
            // buffer.
            GLES20.glColorMask(false, false, false, false);
            GLES20.glDepthMask(false);
            GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
            // tag stencil
            for (int i = 1; i <= stencilCount; i++) {
                // The passes run in rising order with GL_REPLACE, so each pixel keeps the value of
                // the last pass that drew it.
                GLES20.glStencilFunc(GLES20.GL_ALWAYS, i * 1, -1);
                GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
                collageRenderer.setThreshold(1f * i / 256f);
                collageRenderer.draw();
            }
            if (selectedIndex != -1 && !captureRequested) {
                // This extra pass writes 10 for the selection drawing. It is skipped during a
                // capture so the saved picture has no outline.
                GLES20.glStencilFunc(GLES20.GL_ALWAYS, 10, -1);
                GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
                collageRenderer.setThreshold(10 / 256f);
                collageRenderer.draw();
            }

            GLES20.glColorMask(true, true, true, true);
            GLES20.glDepthMask(true);

            maskRenderer.setColor(Color.GRAY);
            // mask for each stencil with images
            for (int i = 1; i <= stencilCount; i++) {
                // Each pass fills only the pixels tagged i, and shows overlay i - 1, which matches
                // the touch lookup of alpha k meaning area k - 1.
                GLES20.glStencilFunc(GLES20.GL_EQUAL, i * 1, -1);
                GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
                maskRenderer.draw();
                // Areas with no matching overlay get only the first fill.
                if (i - 1 < baseOverlays.size()) {
                    PanZoomFilter renderer = (PanZoomFilter) baseOverlays.get(i - 1);
                    maskRenderer.setColor(renderer.getBackgroundColor());
                    maskRenderer.draw();
                    // An empty slot shows just the background colour of its overlay.
                    if (renderer.getImagePath() != null) {
                        renderer.draw();
                    }
                }
            }

            if (selectedIndex != -1 && !captureRequested) {
                // Pixels left with stencil value 10 are painted red on top of the areas.
                GLES20.glStencilFunc(GLES20.GL_EQUAL, 10, -1);
                GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
                maskRenderer.setColor(Color.RED);
                maskRenderer.draw();
            }
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
    }

    @Override
    protected void initRenderer() {
        // The stencil and mask filters are created and compiled before super.initRenderer runs.
        collageRenderer = new StencilFilter();
        collageRenderer.reloadProgram();
        maskRenderer = new ColorOverlayFilter();
        maskRenderer.reloadProgram();
        super.initRenderer();
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The gesture detector sees each event first; whatever it does not consume goes to the
        // base class handling.
        boolean processed = gestureDetector.onTouchEvent(e);
        if (processed) {
            return true;
        } else {
            return super.onTouchEvent(e);
        }
    }

    @Override
    public BaseOverlay pickOverlay(TouchHelper.TouchPoint touchPoint) {
        // Text overlays are checked first, then stickers, so both win over the collage area
        // underneath them.
        BaseOverlay overlay = pickFromList(textOverlays, touchPoint);
        if (overlay == null) {
            overlay = pickFromList(stickerOverlays, touchPoint);
        }
        if (overlay == null) {
            // find matching collage area
            int x = (int) touchPoint.getX();
            int y = (int) touchPoint.getY();
            int pos = touchBuffer.get((int) viewWidth * y + x);
            pos = (pos & 0x000000ff) - 1;
            // A byte of 0, or an index past the overlay list, counts as a gap between areas and
            // clears the area selection.
            if (pos >= 0 && pos < baseOverlays.size()) {
                overlay = baseOverlays.get(pos);
                if (selectedIndex != pos) {
                    selectedIndex = pos;
                    refreshSelection();
                }
            } else if (selectedIndex != -1) { // touch on space between areas
                selectedIndex = -1;
                refreshSelection();
            }
        } else if (selectedIndex != -1) { // touch on stickers or texts
            selectedIndex = -1;
            refreshSelection();
        }


        // Choosing a new overlay cancels any zoom on the old one and notifies the listener.
        // Touching the same PanZoomFilter again only sets the flag that a later single tap reads
        // to deselect.
        if (overlay != selectedOverlay) {
            if (selectedOverlay instanceof ZoomTransitionFilter) {
                ((ZoomTransitionFilter) selectedOverlay).cancelZoom();
            }
            selectedOverlay = overlay;
            if (overlay instanceof PanZoomFilter) {
                ((PanZoomFilter) overlay).setIndex(selectedIndex);
            }
            listener.onOverlaySelect(selectedOverlay);
            requestRender();
            overlayTouchedAgain = false;
        } else {
            if (null != selectedOverlay && selectedOverlay instanceof PanZoomFilter) {
                overlayTouchedAgain = true;
            }
        }
        return overlay;
    }


    @Override
    public RectF getViewPort() {
        RectF rect = null;
        // Returns null when no area is selected or the index is past the overlay list.
        if (selectedIndex >= 0 && selectedIndex < baseOverlays.size()) {
            rect = collage.getBounds(selectedIndex);
        }
        return rect;
    }

    @Override
    public void clearSelection() {
        // The selection is saved before it is cleared, so selectOverlayWithImage and
        // replaceSelectedOverlayImage can refill the same area afterwards.
        pendingIndex = selectedIndex;
        if (selectedIndex != -1) {
            selectedIndex = -1;
            refreshSelection();
        }

        super.clearSelection();
    }
}
