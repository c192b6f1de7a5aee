/*
 * Extends the frame filter, built from an image path and a texture id, with data about a video
 * source: its path, a flag marking the item as a video, and an integer duration. This class only
 * stores these values and returns them.
 */
package com.velsavex.corevideo.overlay;

import com.velsavex.corephoto.overlay.effect.FitFrameFilter;

public class VideoOverlay extends FitFrameFilter {
    private String videoPath;

    private boolean video;

    private int videoDuration;

    public VideoOverlay(String imagePath, int textureId) {
        super(null, imagePath, textureId);
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoDuration(int duration) {
        videoDuration = duration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }
}
