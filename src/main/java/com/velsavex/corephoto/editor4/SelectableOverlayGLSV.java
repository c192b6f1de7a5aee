/*
 * An editor surface where one overlay at a time, selectedOverlay, receives effects, swaps and
 * reloads, drawn through a SplitBlendFilter. That filter takes the place of the inherited
 * processor on each new context and gets the view size whenever the surface is resized.
 * Synchronous effect calls act on the caller's thread, while the async and reload paths queue work
 * on the GL thread and then request a render. The overlay list and selection come from the parent
 * class and are shared through plain getters and setters.
 */
package com.velsavex.corephoto.editor4;

import android.content.Context;
import android.graphics.RectF;
import android.media.effect.Effect;

import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.filter.SplitBlendFilter;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.gl.EffectOverlay;
import com.velsavex.corephoto.overlay.effect.ZoomTransitionFilter;
import com.velsavex.corephoto.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectableOverlayGLSV extends EditorGLSurfaceView {
    protected float borderWidth;
    protected float borderRadius;

    public SelectableOverlayGLSV(Context context, EditorListener listener) {
        super(context, listener);
        // The border starts at 0.01 wide, and the border radius starts at 0.
        borderWidth = 0.01f;
    }

    @Override
    protected void initRenderer() {
        // A new filter is made for each context and set before super runs, so the parent's null
        // check keeps it; the parent then reloads its program a second time.
        processor = new SplitBlendFilter();
        processor.reloadProgram();

        super.initRenderer();
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        // The view size is truncated before being passed as floats, so a width of 1080.6 becomes
        // 1080.0.
        processor.setDisplaySize((float) (int) viewWidth, (float) (int) viewHeight);
    }

    @Override
    public void applyEffect2() {
        // The selected overlay must be an EffectOverlay, or the cast throws.
        if (selectedOverlay != null) {
            ((EffectOverlay) selectedOverlay).swapTextures();
            requestRender();
        }
    }

    @Override
    public void cancelEffect2() {
        // Only a ZoomTransitionFilter selection is reset; other selections are left alone.
        if (selectedOverlay != null && selectedOverlay instanceof ZoomTransitionFilter) {
            ((EffectOverlay) selectedOverlay).resetSwapped();
            requestRender();
        }
    }

    @Override
    public void reloadCurrentOverlay() {
        // The selection is captured at call time, so a later change of selection does not redirect
        // the queued reload.
        final BaseOverlay overlay = selectedOverlay;
        if (overlay != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    overlay.unload2();
                    overlay.loadImage((int) viewWidth, (int) viewHeight);
                    requestRender();
                }
            });
        }
    }

    @Override
    public void setEffect(Effect effect) {
        // Runs on the caller's thread and swaps at once, without requesting a render.
        if (selectedOverlay != null) {
            ((EffectOverlay) selectedOverlay).applyEffect(effect);
            ((EffectOverlay) selectedOverlay).swapTextures();
        }
    }

    @Override
    public void setEffectAsync(final Effect effect) {
        Logger.log("CmGLSV", "applyEffect() selectedOverlay:" + selectedOverlay);

        if (selectedOverlay != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((EffectOverlay) selectedOverlay).applyEffect(effect);
                        requestRender();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public boolean areAllOverlaysEmpty() {
        // Because getNumOfEmptyOverlays returns 0 here, the result is true only when the overlay
        // list is empty.
        int numOfEmptyOverlays = getNumOfEmptyOverlays();
        return numOfEmptyOverlays == baseOverlays.size();
    }

    public int getNumOfEmptyOverlays() {
        return 0;
    }

    public void setImagePaths(String[] path) {
    }

    public List<ImageSource> getBlurBgOps() {
        List<ImageSource> blurBgOps = new ArrayList<ImageSource>();
        for (BaseOverlay overlay: baseOverlays) {
            // Every overlay must be a ZoomTransitionFilter. Null thumbnails are skipped, so the
            // list can be shorter than the overlay list.
            ZoomTransitionFilter ef = (ZoomTransitionFilter) overlay;
            ImageSource op = ef.getThumbnail();
            if (op != null) {
                blurBgOps.add(op);
            }
        }
        return blurBgOps;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getBorderRadius() {
        return this.borderRadius;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public RectF getViewPort() {
        // Always returns null here.
        return null;
    }

    public List<BaseOverlay> getOverlays() {
        // Returns the overlay list itself, so changes the caller makes affect what this view
        // draws.
        return baseOverlays;
    }

    public void setSelectedOverlay(BaseOverlay overlay) {
        // Changes the target of later effect calls without requesting a render.
        this.selectedOverlay = overlay;
    }

    public BaseOverlay getSelectedOverlay() {
        return this.selectedOverlay;
    }
}
