/*
 * Draws a photo-editing scene on a GL surface and lets the user select and transform its overlays
 * by touch. drawContent clears to white and draws the processor's background and then the base
 * images. drawBackground draws stickers and drawForeground draws text overlays. Touch events go to
 * a TouchHelper, which calls back through the OverlayTouchCallback methods to pick an overlay,
 * read its pan/scale/angle and write the gesture result back. Overlay GL work such as program
 * reloads and image loads is queued with queueEvent to run on the GL thread, while list edits
 * happen on the calling thread. selectedOverlay is shared by picking, adding, removing and the
 * draw passes, which copy its geometry into a border renderer.
 */
package com.velsavex.corephoto.editor4;

import android.content.Context;
import android.media.effect.Effect;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.velsavex.corephoto.filter.BorderFilter;
import com.velsavex.corephoto.filter.FilterMarker;
import com.velsavex.corephoto.filter.RotatedImageFilter;
import com.velsavex.corephoto.filter.TextImageFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.gl.EffectOverlay;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.touch.TouchHelper;
import com.velsavex.corephoto.gl.touch.TouchHelper.ImagePanScale;
import com.velsavex.corephoto.gl.touch.TouchHelper.OverlayTouchCallback;
import com.velsavex.corephoto.gl.touch.TouchHelper.TouchPoint;
import com.velsavex.corephoto.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GL surface view that draws base images, text overlays and stickers and lets the user
 * pick and transform them by touch.
 */
public class EditorGLSurfaceView extends BaseGLSV implements OverlayTouchCallback {
    /**
     * Created as a BorderFilter in initRenderer; syncSelectedToRenderer casts it back to
     * BorderFilter, so it must stay one.
     */
    protected BaseOverlay overlayRenderer;//to view bounding rect
    private TouchHelper<BaseOverlay> touchHelper = new TouchHelper<>(this);

    /**
     * The four callback methods cast the helper's Object to BaseOverlay, which holds because the
     * objects reaching them come from findOverlayAt, i.e. from pickOverlay.
     */
    @Override
    public void onTouchDown(Object overlay, TouchPoint touchPoint) {
        onOverlayTouched((BaseOverlay) overlay, touchPoint);
    }

    @Override
    public void readPosAndScale(Object overlay, ImagePanScale imagePanScale) {
        readPosAndScale((BaseOverlay) overlay, imagePanScale);
    }

    @Override
    public boolean applyPosAndScale(Object overlay, ImagePanScale imagePanScale, TouchPoint touchPoint) {
        return applyTransform((BaseOverlay) overlay, imagePanScale, touchPoint);
    }

    @Override
    public Object findOverlayAt(TouchPoint touchPoint) {
        return pickOverlay(touchPoint);
    }

    /**
     * Screen size from DisplayMetrics, not the surface size in viewWidth/viewHeight; in this class
     * only initRenderer reads it, as the size passed to loadImage.
     */
    protected int viewWidth2;
    protected int viewHeight2;
    /**
     * Bit flags read by readPosAndScale: bit 1 enables rotation and bit 2 switches from uniform to
     * separate X/Y scaling. nextTouchMode cycles it through 1, 2 and 0, so the value 3 (both bits)
     * is never reached.
     */
    protected int touchMode = 1;
    protected BaseOverlay selectedOverlay;
    /**
     * In each list, order is draw order, so the last entry is drawn on top. pickFromList scans
     * from the end, so the overlay drawn on top is also the one hit first.
     */
    protected List<BaseOverlay> baseOverlays = new ArrayList<>();
    /**
     * Copy-on-write lists let the GL thread's draw loops iterate while the UI thread adds or
     * removes overlays.
     */
    protected List<BaseOverlay> textOverlays = new CopyOnWriteArrayList<>();
    protected List<BaseOverlay> stickerOverlays = new CopyOnWriteArrayList<>();
    private boolean overlayRotateEnabled;

    public EditorGLSurfaceView(Context context, EditorListener listener) {
        super(context, listener);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        viewWidth2 = dm.widthPixels;
        viewHeight2 = dm.heightPixels;
        overlayRotateEnabled = true;

        // Falls back to 512 when the display metrics report zero, so initRenderer never loads
        // images at zero size.
        if (viewWidth2 == 0) {
            viewWidth2 = 512;
        }

        if (viewHeight2 == 0) {
            viewHeight2 = 512;
        }
    }

    /**
     * All touch handling is delegated; TouchHelper calls back into findOverlayAt, readPosAndScale
     * and applyPosAndScale.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHelper.handleTouchEvent(event);
    }

    /**
     * Requires imageRenderer to be an EffectOverlay; otherwise the cast throws ClassCastException.
     * The texture swap runs on the calling thread, and only the redraw is requested.
     */
    public void applyEffect2() {
        if (imageRenderer != null) {
            ((EffectOverlay) imageRenderer).swapTextures();
            requestRender();
        }
    }

    /**
     * Undoes a pending swap with resetSwapped; like applyEffect2, it does nothing when no image
     * renderer is set.
     */
    public void cancelEffect2() {
        Logger.log("CmGLSV", "cancelEffect() curOverlay:" + imageRenderer);
        if (imageRenderer != null) {
            ((EffectOverlay) imageRenderer).resetSwapped();
            requestRender();
        }
    }

    /**
     * Unloading and reloading need the GL context, so both run inside queueEvent. The image is
     * reloaded at the current surface size.
     */
    public void reloadCurrentOverlay() {
        if (imageRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    imageRenderer.unload2();
                    imageRenderer.loadImage((int) viewWidth, (int) viewHeight);
                    requestRender();
                }
            });
        }
    }

    /**
     * Applies and swaps immediately on the calling thread and requests no render. setEffectAsync,
     * by contrast, only applies the effect and leaves the swap to applyEffect2.
     */
    public void setEffect(Effect effect) {
        if (imageRenderer != null) {
            ((EffectOverlay) imageRenderer).applyEffect(effect);
            ((EffectOverlay) imageRenderer).swapTextures();
        }
    }

    /**
     * Runs the effect on the GL thread and redraws. Any exception is printed and swallowed, so a
     * failing effect leaves the image as it was.
     */
    public void setEffectAsync(final Effect effect) {
        if (imageRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((EffectOverlay) imageRenderer).applyEffect(effect);
                        requestRender();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * A null path is ignored. The overlay joins textOverlays at once; its program, image and
     * display size are set on the GL thread, after which it becomes the selection and the listener
     * hears onOverlaySelect then onOverlayMove from that thread.
     */
    public void addTextOverlay(String path, String text) {
        if (path != null) {
            final ShaderOverlay overlay = new TextImageFilter(path, text);
            overlay.setRotateEnabled(overlayRotateEnabled);
            textOverlays.add(overlay);
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    overlay.reloadProgram();
                    overlay.loadImage((int) viewWidth, (int) viewHeight);
                    overlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
                    requestRender();
                    selectedOverlay = overlay;
                    listener.onOverlaySelect(selectedOverlay);
                    listener.onOverlayMove(selectedOverlay);
                }
            });
        }
    }

    /**
     * Clears the selection even when the removed overlay was not the selected one.
     */
    public void removeTextOverlay(BaseOverlay textOverlay) {
        textOverlays.remove(textOverlay);
        selectedOverlay = null;
        listener.onOverlaySelect(null);
        requestRender();
    }

    /**
     * Queued events run in order, so only the runnable for the last path selects and renders.
     * Adding three paths selects the third sticker, by which time the first two are already
     * loaded. An empty array adds nothing and changes no selection.
     */
    public void addStickers(final String[] paths) {
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                final ShaderOverlay overlay = new RotatedImageFilter(paths[i], 0);
                overlay.setRotateEnabled(overlayRotateEnabled);
                stickerOverlays.add(overlay);
                final int index = i;

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        overlay.reloadProgram();
                        overlay.loadImage((int) viewWidth, (int) viewHeight);
                        overlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);

                        if (index == paths.length - 1) {
                            requestRender();
                            selectedOverlay = overlay;
                            listener.onOverlaySelect(selectedOverlay);
                            listener.onOverlayMove(selectedOverlay);
                        }
                    }
                });
            }
        }
    }

    public void removeSticker(BaseOverlay sticker) {
        stickerOverlays.remove(sticker);
        selectedOverlay = null;
        listener.onOverlaySelect(null);
        requestRender();
    }

    public int getStickerCount() {
        return stickerOverlays.size();
    }

    /**
     * Creates the overlays but loads nothing on the GL thread; their programs and images are set
     * up in initRenderer. imageRenderer becomes the list's first element, which may be an image
     * added earlier. An empty array on an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public void addBaseImages(String... paths) {
        if (paths != null) {
            for (String s : paths) {
                ShaderOverlay overlay = new ShaderOverlay(s, 0, 0, 1);
                baseOverlays.add(overlay);
            }

            imageRenderer = (ShaderOverlay) baseOverlays.get(0);
        }
    }

    /**
     * Notifies the listener whenever the list is non-empty, even if the overlay was not in it; a
     * redraw is always requested.
     */
    public void removeBaseImage(BaseOverlay overlay) {
        if (baseOverlays != null && baseOverlays.size() > 0) {
            baseOverlays.remove(overlay);
            listener.onOverlayRemoved(overlay);
            selectedOverlay = null;
            listener.onOverlaySelect(null);
        }

        requestRender();
    }

    /**
     * Changes only the draw order; imageRenderer keeps pointing at the same overlay. Out-of-range
     * indices throw IndexOutOfBoundsException.
     */
    public void swapBaseImages(int fIndex, int dIndex) {
        Collections.swap(baseOverlays, fIndex, dIndex);
    }

    public void clearBaseImages() {
        baseOverlays.clear();
    }

    /**
     * Only base images are resized here; onSizeChanged handles the text and sticker lists.
     */
    protected void updateOverlayPositions() {
        for (BaseOverlay baseOverlay : baseOverlays) {
            baseOverlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
        }
    }

    public void clearSelection() {
        selectedOverlay = null;
    }

    /**
     * A non-null source loads on the GL thread behind the busy layer, and hideBusyLayer is called
     * from that thread. A null source sets the solid bgColor synchronously.
     */
    public void setBackground(final ImageSource bgOp, int bgColor) {
        if (bgOp != null) {
            listener.showBusyLayer();
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    processor.loadOperations(new ImageSource[]{bgOp});
                    requestRender();
                    listener.hideBusyLayer();
                }
            });
        } else {
            processor.setColor(bgColor);
            requestRender();
        }
    }

    /**
     * Redrawn from a white clear every frame, so later base images in the list cover earlier ones.
     */
    @Override
    protected void drawContent() {
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);

        processor.draw();
        for (BaseOverlay baseOverlay : baseOverlays) {
            baseOverlay.draw();
        }
    }

    /**
     * While no capture is requested and the selection is a text overlay, the border is redrawn and
     * onOverlayMove fires every frame. This lets the UI follow the overlay during gestures.
     */
    @Override
    protected void drawForeground() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        for (BaseOverlay overlay : textOverlays) {
            overlay.draw();
        }


        if (captureRequested == false) {
            if (selectedOverlay != null) {
                if (selectedOverlay instanceof TextImageFilter) {
                    syncSelectedToRenderer();
                    listener.onOverlayMove(selectedOverlay);
                }
            }
        }
    }

    /**
     * Draws stickers, not the photo. The border and move callback here cover only a
     * RotatedImageFilter selection, mirroring drawForeground's text case.
     */
    @Override
    protected void drawBackground() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        for (BaseOverlay overlay : stickerOverlays) {
            overlay.draw();
        }

        if (captureRequested == false) {
            if (selectedOverlay != null) {
                if (selectedOverlay instanceof RotatedImageFilter) {
                    syncSelectedToRenderer();
                    listener.onOverlayMove(selectedOverlay);
                }
            }
        }
    }

    /**
     * Copies the selected overlay's geometry to the border renderer and draws it.
     **/
    public void syncSelectedToRenderer() {
        // Geometry is copied on every call so the border matches the selection's current center,
        // scale, angle and size. Thickness comes from strokeWidthPx.
        if (overlayRenderer != null && selectedOverlay != null) {
            overlayRenderer.setDisplayHeight(viewHeight);
            overlayRenderer.setDisplayWidth(viewWidth);
            overlayRenderer.setCenterX(selectedOverlay.getCenterX());
            overlayRenderer.setCenterY(selectedOverlay.getCenterY());
            overlayRenderer.setScaleX(selectedOverlay.getScaleX());
            overlayRenderer.setScaleY(selectedOverlay.getScaleY());
            overlayRenderer.setAngle(selectedOverlay.getAngle());
            overlayRenderer.setWidthRatio(selectedOverlay.getWidthRatio());
            overlayRenderer.setHeightRatio(selectedOverlay.getHeightRatio());
            overlayRenderer.setImageWidth(selectedOverlay.getImageWidth());
            overlayRenderer.setImageHeight(selectedOverlay.getImageHeight());
            ((BorderFilter) overlayRenderer).setThickness(strokeWidthPx);
            overlayRenderer.draw();
        }
    }


    /**
     * Builds the border renderer and then rebuilds every overlay's program before any images load.
     * Images load at the screen-metric size in viewWidth2/viewHeight2, not the surface size.
     */
    @Override
    protected void initRenderer() {
        super.initRenderer();
        overlayRenderer = new BorderFilter();
        ((ShaderOverlay) overlayRenderer).reloadProgram();
        listener.onSurfaceCreated();

        for (BaseOverlay baseOverlay : baseOverlays) {
            ((ShaderOverlay) baseOverlay).reloadProgram();
        }

        for (BaseOverlay overlay : textOverlays) {
            ((ShaderOverlay) overlay).reloadProgram();
        }


        for (BaseOverlay overlay : stickerOverlays) {
            ((ShaderOverlay) overlay).reloadProgram();
        }

        for (BaseOverlay baseOverlay : baseOverlays) {
            baseOverlay.loadImage(viewWidth2, viewHeight2);
        }
        for (BaseOverlay overlay : textOverlays) {
            overlay.loadImage(viewWidth2, viewHeight2);
        }
        for (BaseOverlay overlay : stickerOverlays) {
            overlay.loadImage(viewWidth2, viewHeight2);
        }
    }

    /**
     * Pushes the current surface size to all three overlay lists.
     */
    @Override
    public void onSizeChanged() {
        updateOverlayPositions();
        for (BaseOverlay baseOverlay : textOverlays) {
            baseOverlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
        }

        for (BaseOverlay baseOverlay : stickerOverlays) {
            baseOverlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
        }
    }

    /**
     * Sequence from the initial value: 1 → 2 → 0 → 1.
     */
    public void nextTouchMode() {
        touchMode = (touchMode + 1) % 3;
        requestRender();
    }

    /**
     * Also stored for stickers and text overlays added later. Base images are not affected.
     */
    public void setEnableOverlayRotate(boolean enableOverlayRotate) {
        this.overlayRotateEnabled = enableOverlayRotate;
        for (BaseOverlay baseOverlay : stickerOverlays) {
            baseOverlay.setRotateEnabled(this.overlayRotateEnabled);
        }
        for (BaseOverlay baseOverlay : textOverlays) {
            baseOverlay.setRotateEnabled(this.overlayRotateEnabled);
        }
    }

    /**
     * Empty hook that subclasses can override; TouchHelper calls it through onTouchDown.
     */
    protected void onOverlayTouched(BaseOverlay overlay, TouchPoint touchPoint) {
    }

    /**
     * Priority is text overlays first, then stickers, then base images, so a touch where text and
     * a sticker overlap picks the text. A hit text overlay or sticker is moved to the end of its
     * list to be drawn and hit on top. The listener is told only when the hit differs from the
     * selection, or always for a FilterMarker. A miss everywhere returns null and clears the
     * selection.
     */
    public BaseOverlay pickOverlay(TouchPoint touchPoint) {
        BaseOverlay ol = pickFromList(textOverlays, touchPoint);
        if (textOverlays.size() > 1 && ol != null) {
            moveToTop(textOverlays, ol);
        }
        if (ol == null) {
            ol = pickFromList(stickerOverlays, touchPoint);
            if (stickerOverlays.size() > 1 && ol != null) {
                moveToTop(stickerOverlays, ol);
            }
        }
        ol = pickFromOverlay(ol, touchPoint);
        if (ol != selectedOverlay || ol instanceof FilterMarker) {
            selectedOverlay = ol;
            listener.onOverlaySelect(selectedOverlay);
            requestRender();
        }
        return ol;
    }

    /**
     * Shifts the later entries left and puts the overlay last, using set only so the size never
     * changes. For example, [A,B,C] with A becomes [B,C,A]; an overlay already last or absent
     * leaves the list unchanged.
     */
    protected void moveToTop(List<BaseOverlay> overlays, BaseOverlay overlay) {
        if (overlays.size() > 1 && overlay != null) {
            int pos = overlays.indexOf(overlay);
            if (pos != -1 && pos != overlays.size() - 1) {
                for (int i = pos; i < overlays.size() - 1; i++) {
                    overlays.set(i, overlays.get(i + 1));
                }
                overlays.set(overlays.size() - 1, overlay);
            }
        }
    }

    /**
     * Fallback used when neither text nor stickers were hit; subclasses can override it.
     */
    protected BaseOverlay pickFromOverlay(BaseOverlay ol, TouchPoint touchPoint) {
        return ol == null ? pickFromList(baseOverlays, touchPoint) : ol;
    }

    /**
     * Touch coordinates are shifted to a center origin before hit-testing. With viewWidth 1080, a
     * touch at x=540 becomes 0. Returns null for a null list or no hit.
     */
    protected BaseOverlay pickFromList(List<BaseOverlay> overlays, TouchPoint touchPoint) {
        BaseOverlay ol = null;
        if (overlays != null) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                BaseOverlay overlay = overlays.get(i);
                if (overlay.containsPoint(touchPoint.getX() - viewWidth / 2, touchPoint.getY() - viewHeight / 2)) {
                    ol = overlay;
                    break;
                }
            }
        }
        return ol;
    }

    /**
     * Fills the gesture state with the center, then a uniform-scale flag with the average scale, a
     * separate-scale flag with both scales, and a rotate flag with the angle. With touchMode 1 and
     * scales 1.0/2.0, uniform scaling is on at 1.5, separate scaling is off and rotation is on.
     */
    public void readPosAndScale(BaseOverlay img, ImagePanScale posAndScaleOut) {
        posAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (touchMode & 2) == 0,
                (img.getScaleX() + img.getScaleY()) / 2,
                (touchMode & 2) != 0,
                img.getScaleX(), img.getScaleY(),
                (touchMode & 1) != 0,
                img.getAngle());
    }

    /**
     * The overlay decides whether the gesture changed it, given this view's touchMode and the
     * point's own mode. A redraw is requested only when it reports a change.
     */
    public boolean applyTransform(BaseOverlay overlay, ImagePanScale newImgPosAndScale, TouchPoint touchPoint) {
        boolean applied;
        if (overlay.applyTouch(newImgPosAndScale, touchMode, touchPoint.getTouchMode())) {
            requestRender();
            applied = true;
        } else {
            applied = false;
        }

        return applied;
    }
}
