/*
 * Drives the photo editors under Robolectric with native graphics. Each test writes 320x240 photos
 * into the cache folder, launches an editor with INTENT_PATHS and INTENT_OUT_PATH, idles the main
 * looper after each action, and then checks a saved file, a toast, a started intent or the
 * collage's state. Buttons are found by their shown text with find, views by class with findType,
 * and taps are sent by tap as a down and up pair. Activities that an editor starts are not
 * launched: the tests read their intents and feed results back with receiveResult.
 */
package com.velsavex.corephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor3.CollageGLView;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.share.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /**
     * Text typed into the Text tool becomes an overlay that is selected, and Done writes the
     * output photo.
     */
    @Test
    public void typedTextBecomesAnOverlayAndDoneSavesThePhoto() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String photo = new File(dir, "in.jpg").getPath();
        String out = new File(dir, "out.jpg").getPath();
        // The input photo has to exist before the editor is built, because setup() runs the
        // start-up lifecycle with INTENT_PATHS already in the intent.
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PipActivity.class)
                .putExtra("INTENT_PATHS", new String[]{photo}).putExtra("INTENT_OUT_PATH", out);
        PipActivity editor = Robolectric.buildActivity(PipActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The menu is found by its exact label, so renaming the string breaks this lookup, and a
        // null result throws on performClick.
        find(editor.getWindow().getDecorView(), "Text").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.text_et)).setText("Hello");
        editor.findViewById(R.id.text_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the text overlay is selected: its handles come from off screen (x -3000) to it
        assertTrue(editor.findViewById(R.id.overlay_handle_remove).getX() > -3000);

        editor.findViewById(R.id.action_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // File.length is 0 for a missing file, so a positive length shows that Done finished the
        // save during the idle before it.
        assertTrue(new File(out).length() > 0);
    }

    /**
     * A save into a folder that does not exist must end in the save-error toast rather than a
     * crash.
     */
    @Test
    public void aPhotoThatCannotBeSavedIsToldOf() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String photo = new File(dir, "in.jpg").getPath();
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        // the folder to save in is gone, as on a removed card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PipActivity.class)
                .putExtra("INTENT_PATHS", new String[]{photo}).putExtra("INTENT_OUT_PATH", new File(dir, "gone/out.jpg").getPath());
        PipActivity editor = Robolectric.buildActivity(PipActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Done is pressed without any edit; the failed write must surface as the latest toast,
        // with text equal to str_error_save_photo.
        editor.findViewById(R.id.action_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.str_error_save_photo), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adjust, then FillLight, must bring up a slider.
     */
    @Test
    public void fillLightIsAdjustedWithASlider() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String photo = new File(dir, "in.jpg").getPath();
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PipActivity.class)
                .putExtra("INTENT_PATHS", new String[]{photo}).putExtra("INTENT_OUT_PATH", new File(dir, "out.jpg").getPath());
        PipActivity editor = Robolectric.buildActivity(PipActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        find(editor.getWindow().getDecorView(), "Adjust").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(editor.getWindow().getDecorView(), "FillLight").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the slider's presence is checked, not its value or range.
        assertNotNull(editor.findViewById(R.id.operation_sb));
    }

    /**
     * Crop opens the crop screen with the editor's photo, and pressing done there writes the
     * framed part.
     */
    @Test
    public void cropFromTheEditorWritesTheFramedPart() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String photo = new File(dir, "in.jpg").getPath();
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.velsavex.corevideo.SquareEditorActivity.class)
                .putExtra("INTENT_PATHS", new String[]{photo}).putExtra("INTENT_OUT_PATH", new File(dir, "out.jpg").getPath());
        BaseEditorActivity editor = Robolectric.buildActivity(com.velsavex.corevideo.SquareEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        find(editor.getWindow().getDecorView(), "Crop").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor's crop intent is handed to a crop activity that the test builds itself, since
        // Robolectric does not launch started activities.
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        // visible() lays out the crop view so its frame has a size before done is pressed.
        PhotoCropActivity crop = Robolectric.buildActivity(com.velsavex.videolib.PhotoCropActivity.class, cropIntent).setup().visible().get();
        crop.findViewById(R.id.btn_crop_done).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // the frame starts a tenth inside each edge
        Bitmap cropped = BitmapLoader.decodeSampledFile(cropIntent.getStringExtra("INTENT_OUT_PATH"), 1);
        // A tenth off each edge: 320 - 2*32 = 256 wide and 240 - 2*24 = 192 high.
        assertEquals(256, cropped.getWidth());
        assertEquals(192, cropped.getHeight());
    }

    /**
     * Editing one part of a three-photo free collage swaps that part's image path for the edited
     * copy's and leaves the part count at three.
     */
    @Test
    public void aFreeCollagePartEditedReplacesThatPart() throws Exception {
        BaseEditorActivity editor = collage(com.velsavex.videolib.CollageFEditorActivity.class, 3, new Intent());
        CollageGLView collage = (CollageGLView) findType(editor.getWindow().getDecorView(), CollageGLView.class);
        // a tap on the second part
        BaseOverlay second = collage.getOverlays().get(1);
        // Half the view's size is added, so the overlay centre is measured from the view's centre;
        // for example a centre of (-50, 0) on a 400x300 view is tapped at (150, 150).
        tap(collage, collage.getWidth() / 2f + second.getCenterX(), collage.getHeight() / 2f + second.getCenterY());

        find(editor.getWindow().getDecorView(), "Edit").performClick();
        // The intent that Edit starts carries the part's source path and the path the part editor
        // should write to.
        Intent partEditor = shadowOf(editor).getNextStartedActivity();
        String part = partEditor.getStringArrayExtra("INTENT_PATHS")[0];
        String copy = partEditor.getStringExtra("INTENT_OUT_PATH");
        // The test writes the edited copy itself and then returns RESULT_OK with its path, as a
        // part editor would.
        BitmapLoader.getInstance().saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), copy, false);
        shadowOf(editor).receiveResult(partEditor, android.app.Activity.RESULT_OK, new Intent().putExtra("INTENT_OUT_PATH", copy));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> parts = new ArrayList<>();
        for (BaseOverlay overlay : collage.getOverlays()) {
            parts.add(overlay.getImagePath());
        }
        // Three paths with the copy present and the old path absent show that the part was
        // replaced, not added.
        assertEquals(3, parts.size());
        assertTrue(parts.contains(copy));
        assertFalse(parts.contains(part));
    }

    /**
     * A tap on the bottom-right pixel of a shape collage must not close the editor.
     */
    @Test
    public void aTapOnTheShapeCollagesLastPixelReadsThatPixel() throws Exception {
        BaseEditorActivity editor = collage(com.velsavex.videolib.CollageSEditorActivity.class, 2, new Intent());
        // With one byte a pixel in row order, pixel (w-1, h-1) has index (h-1)*w + (w-1) = w*h -
        // 1; on a 4x3 view that is byte 11 of 12, the last one.
        View collage = findType(editor.getWindow().getDecorView(), com.velsavex.corephoto.editor3.CollageSurfaceView.class);
        // the hit map has a byte a pixel: the bottom right one is its last
        tap(collage, collage.getWidth() - 1, collage.getHeight() - 1);
        // isFinishing stays false only if the tap did not end the activity.
        assertFalse(editor.isFinishing());
    }

    /**
     * After the ratio is set to 3:2, the left half's part editor must get half the collage width
     * over its height as INTENT_EDITOR_RATIO.
     */
    @Test
    public void aShapeCollagePartIsEditedAtThatPartsRatio() throws Exception {
        // layout 6 of two parts: a left and a right half
        BaseEditorActivity editor = collage(com.velsavex.videolib.CollageSEditorActivity.class, 2, new Intent().putExtra("INTENT_TEMPLATE_INDEX", 6));
        find(editor.getWindow().getDecorView(), "Ratio").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the ratio list 1:1, 4:3, 3:2...
        ViewGroup ratios = (ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.operations_ll)).getChildAt(0)).getChildAt(0);
        // Child 2 of the ratio row, inside operations_ll's first child's first child, is 3:2 in
        // the order 1:1, 4:3, 3:2.
        ratios.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View collage = findType(editor.getWindow().getDecorView(), com.velsavex.corephoto.editor3.CollageSurfaceView.class);
        // An eighth of the width at mid height lands inside the left half.
        tap(collage, collage.getWidth() / 8f, collage.getHeight() / 2f);

        find(editor.getWindow().getDecorView(), "Edit").performClick();
        Intent partEditor = shadowOf(editor).getNextStartedActivity();
        // A 3:2 collage gives 1.5; its left half is 1.5 / 2 = 0.75, the ratio that the following
        // check expects.
        assertEquals(1.5f, (float) collage.getWidth() / collage.getHeight(), 0.05f);
        // the left half: half the width over the height
        assertEquals(collage.getWidth() / 2f / collage.getHeight(), partEditor.getFloatExtra("INTENT_EDITOR_RATIO", 0), 0.05f);
    }

    /**
     * The border width set on a grid collage must survive opening the Layout tool.
     */
    @Test
    public void aGridCollagesBorderStaysWhenTheLayoutsAreShown() throws Exception {
        BaseEditorActivity editor = collage(com.velsavex.videolib.CollageDEditorActivity.class, 2, new Intent().putExtra("INTENT_TEMPLATE_INDEX", 0));
        find(editor.getWindow().getDecorView(), "Border").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the border slider shows 20 times the width: 80 is 0.04
        ((android.widget.SeekBar) editor.findViewById(R.id.operation_sb)).setProgress(80);
        com.velsavex.corephoto.editor3.PhotoGLView collage = (com.velsavex.corephoto.editor3.PhotoGLView) findType(editor.getWindow().getDecorView(), com.velsavex.corephoto.editor3.PhotoGLView.class);
        // The private field named layout is read by reflection, so renaming that field breaks this
        // test.
        com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve layout = org.robolectric.util.ReflectionHelpers.getField(collage, "layout");
        // Part 0's left edge after the border change is the value that showing the layouts must
        // keep.
        float left = layout.getPartRect(0).left;

        find(editor.getWindow().getDecorView(), "Layout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A reset border would move part 0's left edge by more than the 0.001 tolerance.
        assertEquals(left, layout.getPartRect(0).left, 0.001f);
    }

    /** The collage editor cls on count photos, shown. */
    private static BaseEditorActivity collage(Class<? extends BaseEditorActivity> cls, int count, Intent intent) throws Exception {
        // Photos are named 0.jpg, 1.jpg and so on in the cache folder, so each call overwrites the
        // files of the previous one.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[] photos = new String[count];
        for (int i = 0; i < count; i++) {
            photos[i] = new File(dir, i + ".jpg").getPath();
            BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photos[i], false);
        }
        // setClass keeps the extras the caller already put in, such as INTENT_TEMPLATE_INDEX.
        intent.setClass(RuntimeEnvironment.getApplication(), cls).putExtra("INTENT_PATHS", photos).putExtra("INTENT_OUT_PATH", new File(dir, "out.jpg").getPath());
        // visible() lays the views out, so the getWidth and getHeight that the tests use for taps
        // are not zero.
        BaseEditorActivity editor = Robolectric.buildActivity(cls, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Both events use time 0 and the same point, so the view sees a press with no movement; the
     * coordinates are in the view's own space, since the events go to it directly.
     */
    private static void tap(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in pre-order: the root is checked first, then each child subtree in order, and
     * the first match or null is returned.
     */
    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // The loop condition tests instanceof each round, so a plain View ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * contentEquals compares the whole text, so "Text" does not match a longer label; the first
     * match in depth-first order wins, and null means no such label is shown.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
