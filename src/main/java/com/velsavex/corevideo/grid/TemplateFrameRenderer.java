package com.velsavex.corevideo.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.velsavex.corephoto.filter.RotatedImageFilter;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corevideo.grid.listener.OverlayListener;
import com.velsavex.corevideo.media.FrameRenderer;
import com.velsavex.corevideo.model.BaseItem;
import com.velsavex.corevideo.model.VideoInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the viv editor's preview into the frames of an export: the decoded video inside the
 * template with the foreground and background effects, as VideoTemplateRenderer draws it on
 * screen, and the stickers and texts while their range covers the frame. VideoDecoder calls it
 * on its thread with the encoder's surface current, so the view's GL work runs there at once.
 */
public class TemplateFrameRenderer extends VideoTemplateRenderer implements FrameRenderer {

    private ImageSource template, fgOperation, bgOperation;
    private long durationUs;
    private Map<BaseItem, BaseOverlay> stickers = new LinkedHashMap<>(), texts = new LinkedHashMap<>();
    private volatile float curF;

    /**
     * width and height are the output's, videoInfo the decoded video's size and durationUs its
     * length.
     */
    public TemplateFrameRenderer(Context context, int width, int height, VideoInfo videoInfo, long durationUs) {
        super(context, new ExportHost());
        viewWidth = width;
        viewHeight = height;
        setVideoInfo(videoInfo);
        this.durationUs = durationUs;
    }

    public void setOperations(ImageSource template, ImageSource fgOperation, ImageSource bgOperation) {
        this.template = template;
        this.fgOperation = fgOperation;
        this.bgOperation = bgOperation;
    }

    /**
     * Items placed in output pixels (BaseItem.scaleToVideo), the texts drawn over the stickers.
     */
    public void setItems(List<BaseItem> stickerItems, List<BaseItem> textItems) {
        if (stickerItems != null) {
            for (BaseItem item : stickerItems) {
                stickers.put(item, null);
            }
        }
        if (textItems != null) {
            for (BaseItem item : textItems) {
                texts.put(item, null);
            }
        }
    }

    /**
     * The place of the last drawn frame in the video, from 0 to 1.
     */
    public float getProgress() {
        return curF;
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    @Override
    public void requestRender() {
    }

    @Override
    public void onSurfaceCreated() {
        initRenderer();
        onSizeChanged();
        setTemplate(template);
        setFgOperation(fgOperation);
        setBgOperation(bgOperation);
        loadItems(stickers);
        loadItems(texts);
    }

    private void loadItems(Map<BaseItem, BaseOverlay> items) {
        for (Map.Entry<BaseItem, BaseOverlay> entry : items.entrySet()) {
            BaseItem item = entry.getKey();
            BaseOverlay overlay = new RotatedImageFilter(item.getPath(), 0);
            overlay.setRotateEnabled(true);
            ((RotatedImageFilter) overlay).reloadProgram();
            overlay.loadImage((int) viewWidth, (int) viewHeight);
            overlay.setDisplaySize(viewWidth, viewHeight);
            // the overlay's unit size is its layout width; its centre is measured from the middle
            float scale = item.getScale() * overlay.getImageOrgWidth() / overlay.getImageWidth();
            overlay.setScaleX(scale);
            overlay.setScaleY(scale);
            overlay.setCenterX(item.getCenterX() - viewWidth / 2);
            overlay.setCenterY(item.getCenterY() - viewHeight / 2);
            overlay.setAngle((float) Math.toRadians(item.getRotation()));
            entry.setValue(overlay);
        }
    }

    /**
     * st is the decoded frame, t its time in µs.
     */
    @Override
    public void onDrawFrame(SurfaceTexture st, long t) {
        curF = durationUs > 0 ? Math.min(1, t * 1f / durationUs) : 1;
        onFrameAvailable(st);
        drawContent();
        showItems(stickers, stickerOverlays);
        showItems(texts, textOverlays);
        drawBackground();
        drawForeground();
    }

    private void showItems(Map<BaseItem, BaseOverlay> items, List<BaseOverlay> overlays) {
        overlays.clear();
        for (Map.Entry<BaseItem, BaseOverlay> entry : items.entrySet()) {
            if (curF >= entry.getKey().getStartRatio() && curF <= entry.getKey().getEndRatio()) {
                overlays.add(entry.getValue());
            }
        }
    }

    /**
     * The view's host: nothing shows the export's GL work.
     */
    private static class ExportHost implements OverlayListener {

        @Override
        public void requestUpdate() {
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        }

        @Override
        public void onSurfaceReady(SurfaceTexture surfaceTexture) {
        }

        @Override
        public void onSurfaceDestroyed() {
        }

        @Override
        public void onImageReady(Bitmap bitmap) {
        }

        @Override
        public void showBusyLayer() {
        }

        @Override
        public void hideBusyLayer() {
        }

        @Override
        public void onRecordChange(int size) {
        }

        @Override
        public void onViewReady() {
        }

        @Override
        public void onSurfaceCreated() {
        }

        @Override
        public void onSurfaceCreatedStarts() {
        }

        @Override
        public void onSurfaceCreatedEnds() {
        }

        @Override
        public void onOverlaySelect(BaseOverlay overlay) {
        }

        @Override
        public void onOverlayRemoved(BaseOverlay overlay) {
        }

        @Override
        public void onOverlayMove(BaseOverlay overlay) {
        }
    }
}
