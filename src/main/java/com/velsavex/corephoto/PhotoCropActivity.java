/*
 * Lets the user crop one photo and saves the cut-out. onCreate decodes the input file into the
 * bitmap field through BitmapLoader.decodeSampledFile, asking for 1024 by 1024, and builds
 * CropView only when that works. CropView fits the bitmap into the view, keeps a crop frame in
 * view pixels and maps it back to bitmap pixels on request. saveCrop cuts that rectangle from the
 * decoded bitmap, not the file at full size, and writes it out. The result is set and the screen
 * closed only after the write succeeds.
 */
package com.velsavex.corephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.share.BitmapLoader;

import java.io.IOException;

/**
 * Crops the photo of INTENT_IN_PATH to the frame that the user drags (a corner resizes it, the
 * inside moves it) and writes the result to INTENT_OUT_PATH with RESULT_OK.
 */
public class PhotoCropActivity extends AppCompatActivity {

    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapLoader.initialize(this);
        setContentView(R.layout.activity_photo_crop);
        // CropView reads this field in onSizeChanged, onDraw and getCropRect, so it must be set
        // before the view is added.
        bitmap = BitmapLoader.decodeSampledFile(getIntent().getStringExtra("INTENT_IN_PATH"), 1024, 1024);
        // A failed decode ends the screen with no result, and the return keeps CropView from being
        // built over a null bitmap.
        if (bitmap == null) {
            finish();
            return;
        }
        cropView = new CropView(this);
        ((ViewGroup) findViewById(R.id.crop_fl)).addView(cropView);
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });

        initAdv();
    }

    protected void initAdv() {
        // ignore
    }

    private void saveCrop() {
        RectF r = cropView.getCropRect();
        // Example: a crop rect of (10.6, 20.2, 110.9, 70.5) gives x 10, y 20, width 100 and height
        // 50. Math.max(1, …) keeps a zero width or height away from createBitmap, which rejects
        // it.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (int) r.left, (int) r.top,
                Math.max(1, (int) r.width()), Math.max(1, (int) r.height()));
        try {
            BitmapLoader.getInstance().saveBitmap(cropped, getIntent().getStringExtra("INTENT_OUT_PATH"), false);
            // The result is set only on a successful write; on IOException the screen stays open
            // so the user can try again.
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
            BitmapLoader.showToast(this, getString(R.string.str_error_save_photo));
            return;
        }
        finish();
    }

    /**
     * Shows the photo fitted to the view with the crop frame over it, kept inside the photo.
     */
    private class CropView extends View {
        /**
         * Used both as the smallest frame side and as the grab distance around a corner, in view
         * pixels.
         */
        private static final float MIN_SIZE = 48;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF photo = new RectF();
        private final RectF frame = new RectF();
        /**
         * View pixels per bitmap pixel, the same on both axes.
         */
        private float scale;
        private int corner = -1; // 0 to 3 from top-left clockwise; 4 moves the frame
        /**
         * Previous touch position, used for the move deltas.
         */
        private float lastX, lastY;

        CropView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Example: a 1080×1500 view and a 1024×768 bitmap give scale min(1.0547, 1.953) =
            // 1.0547, pw 1080 and ph 810, so photo is (0, 345, 1080, 1155).
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float pw = bitmap.getWidth() * scale, ph = bitmap.getHeight() * scale;
            photo.set((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
            frame.set(photo);
            // The frame is reset on every size change, so a resize drops the user's frame. It
            // starts inset by a tenth on each side, e.g. (108, 426, 972, 1074) for the example
            // above.
            frame.inset(pw / 10, ph / 10);
        }

        /** The frame in the photo's pixels. */
        RectF getCropRect() {
            // Inverts the fitting: left 108 becomes (108 − 0) / 1.0547 ≈ 102.4.
            RectF r = new RectF((frame.left - photo.left) / scale, (frame.top - photo.top) / scale,
                    (frame.right - photo.left) / scale, (frame.bottom - photo.top) / scale);
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, photo, null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Corner order is top-left, top-right, bottom-right, bottom-left, matching
                    // indices 0 to 3.
                    float[] xs = {frame.left, frame.right, frame.right, frame.left};
                    float[] ys = {frame.top, frame.top, frame.bottom, frame.bottom};
                    // A touch inside gives 4, and a corner hit overrides it. Because the corner
                    // test reaches MIN_SIZE past the frame, a touch just outside a corner still
                    // grabs it. When the frame is small enough for two corners to match, the later
                    // index wins.
                    corner = frame.contains(x, y) ? 4 : -1;
                    for (int i = 0; i < 4; i++) {
                        if (Math.abs(x - xs[i]) < MIN_SIZE && Math.abs(y - ys[i]) < MIN_SIZE) {
                            corner = i;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastX and lastY are updated on every event, including DOWN, so the first
                    // MOVE measures from the DOWN point.
                    float dx = x - lastX, dy = y - lastY;
                    if (corner == 4) {
                        // The delta is clamped so the frame stays inside photo. Example:
                        // photo.left 0, frame.left 10 and dx −30 give dx −10.
                        dx = Math.max(photo.left - frame.left, Math.min(photo.right - frame.right, dx));
                        dy = Math.max(photo.top - frame.top, Math.min(photo.bottom - frame.bottom, dy));
                        frame.offset(dx, dy);
                    } else if (corner >= 0) {
                        // Corners 0 and 3 own the left edge, and corners 0 and 1 own the top edge.
                        if (corner == 0 || corner == 3) {
                            // The edge jumps to the finger rather than moving by the delta.
                            // Example: right 300 and x 280 give left 252, keeping MIN_SIZE.
                            frame.left = Math.max(photo.left, Math.min(frame.right - MIN_SIZE, x));
                        } else {
                            frame.right = Math.min(photo.right, Math.max(frame.left + MIN_SIZE, x));
                        }
                        if (corner < 2) {
                            frame.top = Math.max(photo.top, Math.min(frame.bottom - MIN_SIZE, y));
                        } else {
                            frame.bottom = Math.min(photo.bottom, Math.max(frame.top + MIN_SIZE, y));
                        }
                    }
                    invalidate();
                    break;
                default:
                    // UP, CANCEL and a second finger going down all end the drag.
                    corner = -1;
                    break;
            }
            lastX = x;
            lastY = y;
            // Returning true keeps MOVE and UP events coming after DOWN.
            return true;
        }
    }
}
