/*
 * Holds one self-timer choice as an ImageSource: getBitmap decodes the icon from resources,
 * getTitle shows the delay, and every other member returns null or 0.
 */
package com.velsavex.corephoto.graphics.operation.timer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * A self-timer choice of the camera: its icon and its delay.
 */
public class TimerOperation implements ImageSource {

    private int drawableId;
    private int seconds;
    private Resources resources;

    public TimerOperation(int drawableId, int seconds, Resources resources) {
        this.drawableId = drawableId;
        this.seconds = seconds;
        this.resources = resources;
    }

    @Override
    public Bitmap getBitmap() {
        // Decodes anew on every call; nothing is cached here.
        return BitmapFactory.decodeResource(resources, drawableId);
    }

    @Override
    public String getTitle() {
        // A delay of 0 reads Off; 10 reads "10 s".
        return seconds == 0 ? "Off" : seconds + " s";
    }

    @Override
    public String getThumbPath() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        return null;
    }
}
