/*
 * Draws a video frame, then sticker overlays, then text overlays into one GL view, and lets the
 * user pick, move and scale those overlays by touch. initRenderer creates the video renderer, a
 * BorderFilter and a SurfaceTexture on a new external texture, and hands that texture to the
 * listener. Each new frame sets frameAvailable and requests a render, and onDrawFrame latches the
 * frame before drawing. Overlays are built on the caller's thread but loaded and added to their
 * lists inside queueEvent. TouchHelper calls back into findOverlayAt, readPosAndScale and
 * applyPosAndScale, which share selectedOverlay and editMode.
 */
package com.velsavex.corevideo.glview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.editor4.BaseGLSV;
import com.velsavex.corephoto.filter.BorderFilter;
import com.velsavex.corephoto.filter.FilterMarker;
import com.velsavex.corephoto.filter.RotatedImageFilter;
import com.velsavex.corephoto.filter.TextImageFilter;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.gl.touch.TouchHelper;
import com.velsavex.corephoto.gl.touch.TouchHelper.ImagePanScale;
import com.velsavex.corephoto.gl.touch.TouchHelper.TouchPoint;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corevideo.grid.listener.OverlayListener;
import com.velsavex.corevideo.model.VideoInfo;
import com.velsavex.corevideo.overlay.face.ExternalTextureOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Render : BG + Video + FG (Overlays and more)
 */
public class OverlayGLView extends BaseGLSV implements SurfaceTexture.OnFrameAvailableListener, TouchHelper.OverlayTouchCallback<BaseOverlay> {
    /**
     * Created in initRenderer around the external texture, then released and set to null in
     * onPause; onDrawFrame skips the texture update while it is null.
     */
    private SurfaceTexture surfaceTexture;
    protected VideoInfo videoInfo;
    /**
     * Set in onFrameAvailable and cleared in onDrawFrame once updateTexImage has taken the frame.
     */
    protected boolean frameAvailable;
    /**
     * The overlay outlined by overlayRenderer. Adding an overlay sets it, removing one clears it,
     * and findOverlayAt replaces it.
     */
    protected BaseOverlay selectedOverlay;
    /**
     * A BorderFilter made in initRenderer. It copies the selected overlay's geometry on every
     * frame so the outline follows it.
     */
    protected BaseOverlay overlayRenderer;

    private TouchHelper<BaseOverlay> touchHandler = new TouchHelper<>(this);
    /**
     * Read as bit flags in readPosAndScale: value 2 picks which scale flag is set, value 1 is
     * passed along with the angle.
     */
    protected int editMode = 1;
    /**
     * Each list draws front to back in index order, so the last element is on top. Copy-on-write
     * lists give the draw loops a snapshot, even if an overlay is removed while they iterate.
     */
    protected List<BaseOverlay> textOverlays = new CopyOnWriteArrayList<BaseOverlay>(), stickerOverlays = new CopyOnWriteArrayList<BaseOverlay>();
    /**
     * Screen size from the display metrics, not the view size. initRenderer passes it to loadImage
     * when it reloads overlays that already exist.
     */
    protected int viewWidth3, viewHeight3;
    private boolean fitToScreen;

    public OverlayGLView(Context context, OverlayListener listener) {
        super(context, listener);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        viewWidth3 = metrics.widthPixels;
        viewHeight3 = metrics.heightPixels;
        // Falls back to 512 when the metrics report zero, so loadImage never gets a zero size.
        if (viewWidth3 == 0) viewWidth3 = 512;
        if (viewHeight3 == 0) viewHeight3 = 512;
        // Only ever set here, so every new overlay gets setRotateEnabled(true).
        fitToScreen = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.handleTouchEvent(event);
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setBgColor(int color) {
        processor.setColor(color);
        ((OverlayListener)listener).requestUpdate();
    }

    @Override
    public void setOperation(final ImageSource... ops) {
        Log.d("CmGLSV", " setOperation: ");
        listener.showBusyLayer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (imageRenderer != null && ops != null) {
                    imageRenderer.loadOperations(ops);
                    ((OverlayListener)listener).requestUpdate();
                    listener.hideBusyLayer();
                }
            }
        });
    }

    public void addTextOverlay(String text) {
        if (text != null) {
            ShaderOverlay overlay = new TextImageFilter(text, "");
            overlay.setRotateEnabled(fitToScreen);
            // Added to the list on the GL thread, once its program and image are loaded.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Loading runs inside queueEvent because it needs the GL context that is
                    // current on the render thread.
                    overlay.reloadProgram();
                    overlay.loadImage((int) viewWidth, (int) viewHeight);
                    // The (int) cast drops any fraction of the view size before it goes back to
                    // float; for example, 1080.5 becomes 1080.0.
                    overlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
                    textOverlays.add(overlay);
                    ((OverlayListener)listener).requestUpdate();
                    // The new overlay becomes the selection, so it gets the border at once and the
                    // listener hears both select and move.
                    selectedOverlay = overlay;
                    listener.onOverlaySelect(selectedOverlay);
                    listener.onOverlayMove(selectedOverlay);
                }
            });
        }
    }

    public void removeTextOverlay(BaseOverlay overlay) {
        // The selection is cleared even when the overlay removed was not the selected one.
        textOverlays.remove(overlay);
        selectedOverlay = null;
        listener.onOverlaySelect(null);
        ((OverlayListener)listener).requestUpdate();
    }

    public void addStickers(final String[] stickerPaths) {
        if (stickerPaths != null) {
            for (int i = 0; i < stickerPaths.length; i++) {
                ShaderOverlay overlay = new RotatedImageFilter(stickerPaths[i], 0);
                overlay.setRotateEnabled(fitToScreen);
                // queueEvent runs its runnables in order, so the runnable with the last index runs
                // after every sticker has been added.
                final int index = i;
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        overlay.reloadProgram();
                        overlay.loadImage((int) viewWidth, (int) viewHeight);
                        overlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
                        stickerOverlays.add(overlay);
                        // With 3 paths, runnables 0, 1 and 2 each add a sticker, but only runnable
                        // 2 requests an update and selects its sticker.
                        if(index == stickerPaths.length-1) {
                            ((OverlayListener) listener).requestUpdate();
                            selectedOverlay = overlay;
                            listener.onOverlaySelect(selectedOverlay);
                            listener.onOverlayMove(selectedOverlay);
                        }
                    }
                });
            }
        }
    }

    public void removeSticker(BaseOverlay overlay) {
        stickerOverlays.remove(overlay);
        selectedOverlay = null;
        listener.onOverlaySelect(null);
        ((OverlayListener)listener).requestUpdate();
    }

    public int getStickerCount() {
        return stickerOverlays.size();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This callback may arrive off the render thread, so it only sets the flag and asks for a
        // render; the GL work happens in onDrawFrame.
        frameAvailable = true;
        ((OverlayListener)listener).onFrameAvailable(surfaceTexture);
        requestRender();
    }

    @Override
    public void onPause() {
        Logger.debug("CmGLSV", "onPause Start");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(surfaceTexture != null) {
                    // The listener is detached before release, so no frame callback can reach a
                    // released texture.
                    surfaceTexture.setOnFrameAvailableListener(null);
                    surfaceTexture.release();
                    surfaceTexture = null;
                }

                ((OverlayListener)listener).onSurfaceDestroyed();
            }
        });
        super.onPause();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The first draw call only reports that the view is ready and returns, so that frame draws
        // nothing.
        if (!viewReady) {
            listener.onViewReady();
            viewReady = true;
            return;
        }
        if (!surfaceReady) return;
        GlUtils.checkGlError("onDrawFrame S");

        synchronized (this) {
            // The video texture is updated only when a new frame has arrived; video, stickers and
            // text are drawn on every call.
            if (frameAvailable && surfaceTexture != null) {
                surfaceTexture.updateTexImage();
                // The matrix is written into the ExternalTextureOverlay's own array. This cast
                // needs imageRenderer to be of that type, which initRenderer creates when it is
                // null.
                surfaceTexture.getTransformMatrix(((ExternalTextureOverlay) imageRenderer).getTransformMatrix());
                frameAvailable = false;
            }
            drawContent();
        }

        // Stickers draw before text, so text always covers stickers and the sticker border.
        drawBackground();
        drawForeground();

        GlUtils.checkGlError("onDrawFrame E");
    }

    @Override
    protected void drawContent() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);

        // The background from processor (its color is set by setBgColor) is drawn before the
        // video, so the video sits on top of it.
        processor.draw();
        imageRenderer.draw();
    }

    @Override
    protected void drawForeground() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);

        for(BaseOverlay overlay : textOverlays) {
            overlay.draw();
        }

        // The border is skipped while captureRequested is set, so a captured image has no outline.
        // It is drawn after all text overlays, so it shows above them.
        if (!captureRequested && selectedOverlay != null && selectedOverlay instanceof TextImageFilter) {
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
            // Called on every frame while a text overlay is selected, not only when it moves.
            listener.onOverlayMove(selectedOverlay);
        }
    }

    @Override
    protected void drawBackground(){
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);

        for(BaseOverlay overlay : stickerOverlays) {
            overlay.draw();
        }

        // Same outline as drawForeground, but for a selected sticker. It is drawn after the
        // stickers and before the text.
        if (!captureRequested && selectedOverlay != null && selectedOverlay instanceof RotatedImageFilter) {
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
            listener.onOverlayMove(selectedOverlay);
        }
    }

    @Override
    protected void initRenderer() {
        Logger.debug("CmGLSV", "onSurfaceCreated() Start");
        super.initRenderer();
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending, so overlay pixels with partial alpha mix with what is beneath
        // them.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // An existing imageRenderer is kept. Its program, and the program and image of every
        // overlay already listed, are loaded again, because this method sets up a fresh GL
        // surface.
        if (imageRenderer == null) {
            imageRenderer = new ExternalTextureOverlay();
        }
        if(videoInfo != null) {
            imageRenderer.setImageWidth(videoInfo.getWidth());
            imageRenderer.setImageHeight(videoInfo.getHeight());
        }
        imageRenderer.reloadProgram();

        overlayRenderer = new BorderFilter();
        ((ShaderOverlay)overlayRenderer).reloadProgram();

        for(BaseOverlay overlay : textOverlays) {
            ((ShaderOverlay)overlay).reloadProgram();
            overlay.loadImage(viewWidth3, viewHeight3);
        }
        for(BaseOverlay overlay : stickerOverlays) {
            ((ShaderOverlay)overlay).reloadProgram();
            overlay.loadImage(viewWidth3, viewHeight3);
        }

        // The external texture is bound, wrapped in a SurfaceTexture and passed to the listener;
        // only then is this view set as the frame listener.
        int textureId = GlUtils.createExternalTexture();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        surfaceTexture = new SurfaceTexture(textureId);
        ((OverlayListener)listener).onSurfaceReady(surfaceTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    @Override
    public void onSizeChanged() {
        Logger.debug("CmGLSV", "onSurfaceChanged() Start");
        for(BaseOverlay overlay : textOverlays) {
            overlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
        }
        for(BaseOverlay overlay : stickerOverlays) {
            overlay.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
        }
        imageRenderer.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
    }

    // Overlay Touch stuff
    @Override
    public void onTouchDown(BaseOverlay overlay, TouchPoint touchPoint) {

    }

    @Override
    public boolean applyPosAndScale(BaseOverlay overlay, ImagePanScale newImgPosAndScale, TouchPoint touchPoint) {
        // Asks for a redraw only when applyTouch reports that the overlay changed; the return
        // value tells TouchHelper the same.
        if (overlay.applyTouch(newImgPosAndScale, editMode, touchPoint.getTouchMode())) {
            ((OverlayListener)listener).requestUpdate();
            return true;
        }
        return false;
    }

    @Override
    public BaseOverlay findOverlayAt(TouchPoint touchPoint) {
        BaseOverlay ol;
        ol = findOverlayAt(textOverlays, touchPoint);
        if(textOverlays.size() > 1 && ol != null) {
            bringToFront(textOverlays, ol);
        }
        if(ol == null) {
            ol = findOverlayAt(stickerOverlays, touchPoint);
            if(stickerOverlays.size() > 1 && ol != null) {
                bringToFront(stickerOverlays, ol);
            }
        }

        // A tap on empty space gives null and clears the selection. A FilterMarker hit re-notifies
        // even when it is already selected.
        if (ol != selectedOverlay || ol instanceof FilterMarker) {
            selectedOverlay = ol;
            listener.onOverlaySelect(selectedOverlay);
            ((OverlayListener)listener).requestUpdate();
        }
        return ol;
    }

    protected void bringToFront(List<BaseOverlay> overlays, BaseOverlay overlay) {
        if(overlays.size() > 1 && overlay != null) {
            int pos = overlays.indexOf(overlay);
            // This is a move, so the others keep their order. For example, picking A in [A,B,C]
            // gives [B,C,A].
            if(pos != -1 && pos != overlays.size()-1) {
                overlays.remove(pos);
                overlays.add(overlay);
            }
        }
    }

    protected BaseOverlay findOverlayAt(List<BaseOverlay> overlays, TouchPoint touchPoint) {
        if(overlays != null) {
            // Searches from the end of the list, so the topmost overlay under the touch wins.
            for (int i = overlays.size() -1; i >= 0; i--) {
                BaseOverlay overlay = overlays.get(i);
                // Touch coordinates are made relative to the view center. For example, in a
                // 1080x1920 view, a touch at (540, 960) is tested as (0, 0).
                if (overlay.containsPoint(touchPoint.getX() - (viewWidth / 2.0F), touchPoint.getY() - (viewHeight / 2.0F))) {
                    return overlay;
                }
            }
        }

        return null;
    }

    @Override
    public void readPosAndScale(BaseOverlay img, ImagePanScale objPosAndScaleOut) {
        // With the default editMode 1, the first flag is true, the second is false and the angle
        // flag is true. The uniform scale is the mean of the two axes; for example, scaleX 2 and
        // scaleY 1 give 1.5.
        objPosAndScaleOut.set(
                img.getCenterX(), img.getCenterY(), (editMode & 2) == 0,
                (img.getScaleX() + img.getScaleY()) / 2.0F, (editMode & 2) != 0, img.getScaleX(), img.getScaleY(),
                (editMode & 1) != 0, img.getAngle());
    }

    /**
     * Returns the live list, so a caller's changes alter what is drawn and hit-tested.
     */
    public List<BaseOverlay> getTextOverlays() {
        return textOverlays;
    }

    public List<BaseOverlay> getStickerOverlays() {
        return stickerOverlays;
    }
}
