package com.velsavex.corevideo.model;

/**
 * The size of the video shown in a preview.
 */
public class VideoInfo {

    private int width;
    private int height;

    public VideoInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
