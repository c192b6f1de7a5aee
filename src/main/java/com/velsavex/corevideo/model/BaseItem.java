package com.velsavex.corevideo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.velsavex.corephoto.share.BitmapLoader;

import org.bytedeco.javacpp.opencv_core;

import java.nio.ByteBuffer;

/**
 * A sticker or a text placed over the video: an image file shown from startRatio to endRatio of
 * the video length. In the editor it holds the view that shows it on the preview; scaleToVideo
 * turns the view's place into output pixels before the item is parcelled to the export service,
 * which draws it into each frame.
 */
public abstract class BaseItem implements Parcelable {

    protected String path;
    private float startRatio = 0;
    private float endRatio = 1;

    // centre, scale and rotation in output pixels, set by scaleToVideo
    private float centerX;
    private float centerY;
    private float scale = 1;
    private float rotation;

    private View view;

    // the image ready to draw (ARGB), and its place clipped to the video
    private int[] pixels;
    private int imageWidth;
    private int left, top, right, bottom;

    protected BaseItem(String path) {
        this.path = path;
    }

    protected BaseItem(Parcel in) {
        path = in.readString();
        startRatio = in.readFloat();
        endRatio = in.readFloat();
        centerX = in.readFloat();
        centerY = in.readFloat();
        scale = in.readFloat();
        rotation = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeFloat(startRatio);
        dest.writeFloat(endRatio);
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public float getStartRatio() {
        return startRatio;
    }

    public void setStartRatio(float startRatio) {
        this.startRatio = startRatio;
    }

    public float getEndRatio() {
        return endRatio;
    }

    public void setEndRatio(float endRatio) {
        this.endRatio = endRatio;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Shows the view while the playback progress (0 to 1) is inside the item's range.
     */
    public void setProgress(float progress) {
        if (view != null) {
            view.setVisibility(progress >= startRatio && progress <= endRatio ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The view shows the image at its own size times the view's scale, centred on the view. For
     * example, a view centred at 540,270 with scale 0.5 on a 1080 preview gives, for a 720 video,
     * centre 360,180 and scale 0.333.
     */
    public void scaleToVideo(int previewWidth, int previewHeight, int videoWidth, int videoHeight) {
        float sx = videoWidth * 1f / previewWidth;
        float sy = videoHeight * 1f / previewHeight;
        centerX = (view.getX() + view.getWidth() / 2f) * sx;
        centerY = (view.getY() + view.getHeight() / 2f) * sy;
        scale = view.getScaleX() * sx;
        rotation = view.getRotation();
    }

    /**
     * Export side: loads the image, scales and rotates it to its output size, and keeps the part
     * of it that falls inside the video.
     */
    public void init(int videoWidth, int videoHeight, Context context) {
        BitmapLoader.initialize(context);
        Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(path);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        pixels = new int[imageWidth * imageHeight];
        image.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        if (image != bitmap) {
            image.recycle();
        }
        bitmap.recycle();

        left = Math.round(centerX - imageWidth / 2f);
        top = Math.round(centerY - imageHeight / 2f);
        right = Math.min(left + imageWidth, videoWidth);
        bottom = Math.min(top + imageHeight, videoHeight);
    }

    /**
     * Blends the image over the frame (8-bit BGR or BGRA) when curF, the frame's place in the
     * video from 0 to 1, is inside the item's range.
     */
    public void draw(opencv_core.IplImage image, float curF) {
        if (pixels == null || curF < startRatio || curF > endRatio) {
            return;
        }
        ByteBuffer buffer = image.getByteBuffer();
        int step = image.widthStep();
        int channels = image.nChannels();
        for (int y = Math.max(top, 0); y < bottom; y++) {
            for (int x = Math.max(left, 0); x < right; x++) {
                int color = pixels[(y - top) * imageWidth + (x - left)];
                int alpha = color >>> 24;
                if (alpha == 0) {
                    continue;
                }
                int pos = y * step + x * channels;
                blend(buffer, pos, color & 0xff, alpha);
                blend(buffer, pos + 1, (color >> 8) & 0xff, alpha);
                blend(buffer, pos + 2, (color >> 16) & 0xff, alpha);
            }
        }
    }

    private static void blend(ByteBuffer buffer, int pos, int value, int alpha) {
        int dst = buffer.get(pos) & 0xff;
        buffer.put(pos, (byte) ((value * alpha + dst * (255 - alpha)) / 255));
    }

    public void release() {
        pixels = null;
    }
}
