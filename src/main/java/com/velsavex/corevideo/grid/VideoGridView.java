/*
 * Grid editor whose cells are VideoOverlay instances, each holding a still image or a video that
 * is shown through a thumbnail. addBaseImages creates one overlay per path, and replaceSelected
 * and fillEmptySlots put media into existing overlays. All three go through applyPath, which for a
 * video writes a thumbnail into the cache directory, reads the duration and resets the pan and
 * scale. buildVideoParts pairs overlay i with layout cell i and records the media path and the pan
 * offset as a fraction of the cover-scaled image.
 */
package com.velsavex.corevideo.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.editor3.PhotoGLView;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.FileUtils;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve;
import com.velsavex.corevideo.model.VideoPart;
import com.velsavex.corevideo.overlay.VideoOverlay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoGridView extends PhotoGLView {
    public VideoGridView(Context context, EditorListener listener) {
        super(context, listener);
    }

    /**
     * Null input adds nothing. Overlays are appended to baseOverlays without clearing it.
     */
    @Override
    public void addBaseImages(String... imagePaths) {
        if(imagePaths != null) {
            // idx advances for every path, so each thumbnail index matches the overlay's slot.
            int idx = 0;
            for(String imagePath : imagePaths) {
                // An overlay is created even for an empty path, so list positions stay matched to
                // layout cells.
                ShaderOverlay overlay = new VideoOverlay(imagePath, 0);
                //only a non-empty path sets an image or a video
                if (!TextUtils.isEmpty(imagePath)) {
                    // Any path that FileUtils does not recognise as an image is treated as a
                    // video.
                    boolean isVideo = !FileUtils.isImageFile(imagePath);

                    Logger.log("CmGLSV", "isVideo:" + isVideo + " path:" + imagePath);

                    applyPath((VideoOverlay) overlay, idx, imagePath, isVideo);
                }
                idx++;

                baseOverlays.add(overlay);
            }

            // imageRenderer is always the first overlay in the list, which may come from an
            // earlier call.
            imageRenderer = (ShaderOverlay) baseOverlays.get(0);
        }
    }

    /**
     * Replaces the media of the selected overlay.
     */
    public void replaceSelected(String mediaPath, boolean video) {
        // An out-of-range selectedIndex does nothing. The listener is notified only after the
        // media is applied.
        if(selectedIndex >= 0 && selectedIndex < baseOverlays.size()) {
            VideoOverlay overlay = (VideoOverlay) baseOverlays.get(selectedIndex);
            applyPath(overlay, selectedIndex, mediaPath, video);

            listener.onOverlaySelect(overlay);
        }
    }

    /**
     * Puts each video into the first overlay that has no source yet.
     */
    public void fillEmptySlots(String[] paths ) {
        // Each path scans from the first overlay and takes the first one without a source, always
        // as a video. Paths left over after the empty slots are used up are dropped. Example:
        // slots [full, empty, empty] with paths a, b, c put a in slot 1 and b in slot 2, and drop
        // c, provided hasSource reflects the newly set path.
        for (String path : paths) {
            int idx = 0;
            for (BaseOverlay overlay : baseOverlays) {
                if (!((VideoOverlay)overlay).hasSource()) {
                    applyPath((VideoOverlay) overlay, idx, path, true);
                    break;
                }
                idx++;
            }
        }
    }


    /**
     * Sets the media of an overlay and resets its position and scale.
     */
    private void applyPath(VideoOverlay overlay, int idx, String mediaPath, boolean video) {
        if(overlay == null) {
            return;
        }

        String imagePath = mediaPath;

        // For a video, the displayed image becomes the thumbnail file; it is an empty string if
        // saving failed.
        if(video) {
            overlay.setVideoPath(mediaPath);
            //update image path as thumbnail
            imagePath = createThumbnailPath(mediaPath, idx);

            // MediaPlayer.create returns null when the source cannot be opened, and the duration
            // is then left as it was. The player is released right after the duration is read.
            MediaPlayer mp = MediaPlayer.create(getContext(), Uri.parse(mediaPath));
            if (mp != null) {
                long d = mp.getDuration();
                overlay.setVideoDuration((int) d);
                mp.release();
            }

        }

        overlay.setImagePath(imagePath);
        overlay.setVideo(video);

        // New media starts centred and unscaled in its cell.
        overlay.setCenterX(0f);
        overlay.setCenterY(0f);
        overlay.setScaleX(1f);
        overlay.setScaleY(1f);

    }

    /**
     * Counts overlays whose hasSource is false.
     */
    public int getNumOfEmpty() {
        int num = 0;
        for (BaseOverlay overlay : baseOverlays) {
            if (!((VideoOverlay)overlay).hasSource()) {
                num++;
            }
        }
        return num;
    }

    public int countVideos() {
        int num = 0;
        for (BaseOverlay overlay : baseOverlays) {
            if (((VideoOverlay)overlay).isVideo()) {
                num++;
            }
        }

        return num;
    }

    public ToneCurve getGrid() {
        return layout;
    }

    /**
     * for video export parameters
     * @return one part per overlay
     */
    public List<VideoPart> buildVideoParts() {
        List<VideoPart> parts = new ArrayList<>(baseOverlays.size());

        // Part i uses layout cell i, so the order of baseOverlays must match the layout's parts.
        for(int idx=0; idx<baseOverlays.size(); idx++) {
            RectF gridRect = layout.getPartRect(idx);
            VideoPart videoPart = new VideoPart(gridRect);
            //get VideoOverlay
            VideoOverlay overlay = (VideoOverlay) baseOverlays.get(idx);
            float offsetX = overlay.getCenterX();
            float offsetY = overlay.getCenterY();

            Logger.log("CmGLSV", "centerX:"+offsetX+" centerY:"+offsetY+
                    " widthRatio:"+overlay.getWidthRatio()+" heightRatio:"+overlay.getHeightRatio()+
                    " scale:"+overlay.getScaleX()+
                    " surfaceView width:"+getWidth()+" surfaceView height:"+getHeight()+
                    " Image Width:"+overlay.getImageWidth()+" Image Height:"+overlay.getImageHeight());
            float iW = overlay.getImageWidth();
            float iH = overlay.getImageHeight();
            // Cell size in pixels, using gridRect.right and bottom as width and height fractions
            // of the view.
            float dW = viewWidth * gridRect.right;
            float dH = viewHeight * gridRect.bottom;
            float offsetXFactor=0, offsetYFactor=0;
            float scaleFactor;
            // Uses a cover scale, fitting the image's shorter side relative to the cell. Example:
            // image 1000x500 (2.0) in cell 540x960 (0.5625) gives scale 960/500=1.92, so the
            // scaled image is 1920x960.
            if(iW/iH > dW/dH) {
                scaleFactor = dH/iH;
            }else{
                scaleFactor = dW/iW;
            }
            //offset as a fraction of the image size scaled to fill the grid part
            offsetXFactor =  offsetX/(iW*scaleFactor);
            offsetYFactor =  offsetY/(iH*scaleFactor);

            // Continuing the example, centerX 192 gives 192/1920 = 0.1. An image size of 0 makes
            // these factors infinite or NaN rather than throwing.
            Logger.log("CmGLSV", "imgSXF:"+offsetXFactor+" imgSYF:"+offsetYFactor);
            videoPart.setOffsetXFactor(offsetXFactor);
            videoPart.setOffsetYFactor(offsetYFactor);
            videoPart.setVideo(overlay.isVideo());
            // A video exports its source file; its imagePath is only the thumbnail.
            if(overlay.isVideo()) {
                videoPart.setMediaPath(overlay.getVideoPath());
            }else {
                videoPart.setMediaPath(overlay.getImagePath());
            }

            parts.add(videoPart);
        }

        return parts;
    }

    /**
     * The file is named only by idx, so later thumbnails for the same slot overwrite earlier ones.
     * Returns an empty string when saving throws IOException.
     */
    private String createThumbnailPath(String mediaPath, int idx){
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Video.Thumbnails.MINI_KIND);
        //create a file to write bitmap data
        File thumbnailFile = new File(getContext().getCacheDir(), "."+idx+".jpg");
        String thumbnailPath = "";
        try{
            BitmapLoader.getInstance().saveBitmap(bitmap, thumbnailFile.getAbsolutePath(), false);
            thumbnailPath = thumbnailFile.getAbsolutePath();
        }catch (IOException e) {
            e.printStackTrace();
        }

        return thumbnailPath;
    }
}
