/*
 * Exercises the GL editor views against a 200x200 photo saved in setUp. One test drags, pinches
 * and turns the photo on EditorGLSurfaceView and reads the selected overlay's centre, scale and
 * angle. The other test checks how ShapeSurfaceView's background choices set SplitPatternFilter's
 * background mode. show attaches a view at 400x400 after adding the photo, and touch turns
 * coordinate pairs into multi-pointer MotionEvents. Both helpers idle the main looper, so each
 * step's posted work has run before the next.
 */
package com.velsavex.corephoto.editor4;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velsavex.corephoto.editor.operation.source.blur.BlurImageSource;
import com.velsavex.corephoto.editor.operation.source.pattern.PatternImageSource;
import com.velsavex.corephoto.editor3.ShapeSurfaceView;
import com.velsavex.corephoto.filter.split.SplitPatternFilter;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.share.BitmapLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorViewsTest {

    private Activity activity;
    private String photo;
    private EditorGLSurfaceView view;
    private BaseOverlay selected;
    /**
     * Only onOverlaySelect does anything: it stores the overlay the view reports, which the
     * gesture test reads as selected; every other callback is a no-op.
     */
    private final EditorListener listener = new EditorListener() {
        public void onSurfaceCreated() {}
        public void onImageReady(Bitmap bitmap) {}
        public void showBusyLayer() {}
        public void hideBusyLayer() {}
        public void onRecordChange(int state) {}
        public void onViewReady() {}
        public void onSurfaceCreatedStarts() {}
        public void onSurfaceCreatedEnds() {}
        public void onOverlaySelect(BaseOverlay overlay) { selected = overlay; }
        public void onOverlayRemoved(BaseOverlay overlay) {}
        public void onOverlayMove(BaseOverlay overlay) {}
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        photo = new File(activity.getCacheDir(), "photo.jpg").getPath();
        BitmapLoader.initialize(activity).saveBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), photo, false);
    }

    /**
     * The base image is added before the view is attached, and the looper is idled so that the
     * view's posted setup has run before any touch.
     */
    private void show(EditorGLSurfaceView editorView) {
        view = editorView;
        view.addBaseImages(photo);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneFingerPansTwoFingersPinchAndTurnThePhoto() {
        show(new EditorGLSurfaceView(activity, listener));
        // The drag goes from (200,200) to (230,220), 30 px right and 20 px down; the asserts
        // expect the centre to read exactly those amounts.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 230, 220);
        touch(MotionEvent.ACTION_UP, 230, 220);
        assertEquals(30, selected.getCenterX(), 0.01);
        assertEquals(20, selected.getCenterY(), 0.01);
        // The scale after the drag is kept so the pinch can be checked as a ratio rather than an
        // absolute value.
        float scale = selected.getScaleX();
        // a tap just inside the moved photo's right edge, past where the edge was, finds it
        assertTrue(selected.containsPoint(30 + selected.getImageWidth() * scale / 2 - 1, 20));

        // the fingers go from 100 to 150 px apart
        touch(MotionEvent.ACTION_DOWN, 180, 200);
        // The second finger goes down as pointer index 1, which is shifted into the action's
        // pointer-index bits; both pointers' coordinates are passed.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 200, 280, 200);
        // The second finger moves from x 280 to 330 while the first stays at 180, so the gap grows
        // from 100 to 150 px and the scale should grow by 150 / 100 = 1.5. The centre X staying at
        // 30 shows that a pinch does not pan.
        touch(MotionEvent.ACTION_MOVE, 180, 200, 330, 200);
        assertEquals(scale * 1.5f, selected.getScaleX(), 0.01);
        assertEquals(30, selected.getCenterX(), 0.01);

        // then the second finger turns a quarter round the first
        touch(MotionEvent.ACTION_MOVE, 180, 200, 180, 350);
        // The fingers are released in order, pointer 1 and then pointer 0, so the gesture ends
        // cleanly before the angle is read.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 200, 180, 350);
        touch(MotionEvent.ACTION_UP, 180, 200);
        assertEquals(Math.PI / 2, selected.getAngle(), 0.01);
    }

    @Test
    public void shapeBackgroundsSetTheSplitModes() throws Exception {
        ShapeSurfaceView shapes = new ShapeSurfaceView(activity, listener);
        show(shapes);
        // The shape view's imageRenderer is cast to the split filter so the background mode it was
        // given can be read back.
        SplitPatternFilter split = (SplitPatternFilter) shapes.imageRenderer;
        String pattern = new File(activity.getCacheDir(), "pattern.png").getPath();
        BitmapLoader.getInstance().saveBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), pattern, false);

        // Expected modes: a pattern image gives 0, a blur of the photo gives 0.1, no source with
        // -1 gives 0.5, and no source with opaque green gives 1. The looper is idled after each
        // image source, while the colour cases are asserted directly.
        shapes.setBackground(new PatternImageSource(pattern), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, split.getBgMode(), 0);
        shapes.setBackground(new BlurImageSource(photo), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.1f, split.getBgMode(), 0);
        shapes.setBackground(null, -1);
        assertEquals(0.5f, split.getBgMode(), 0);
        shapes.setBackground(null, 0xff00ff00);
        assertEquals(1f, split.getBgMode(), 0);
    }

    /**
     * Each pair of floats becomes one pointer, with ids 0 to n-1; an odd trailing value is dropped
     * by the integer division.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event uses time 0, no meta state, precision 1 and zero device, edge and source
        // flags. It is delivered straight to the view's onTouchEvent, bypassing the activity's
        // dispatch.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
