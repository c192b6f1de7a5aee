/*
 * Covers two template flows. One test checks that picking a two-part shape layout starts the shape
 * collage editor with that layout's index, and that the editor shows two empty slots. The other
 * test saves a photo and opens it in the PiP editor. Pressing done starts the preview with a
 * rendered file, and the preview's done result is routed back so that the editor finishes. Each
 * flow idles the main looper after every click so that posted work has run before the asserts.
 */
package com.velsavex.corephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velsavex.corephoto.editor3.CollageSurfaceView;
import com.velsavex.corephoto.share.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateTest {

    @Test
    public void aPickedShapeLayoutOpensTheShapeCollageWithItsEmptySlots() {
        TemplateActivity picker = Robolectric.buildActivity(com.velsavex.videolib.TemplateActivity.class).setup().get();
        // The 3D button shows the shape layouts; the grid is then looked up inside template_3d_vp
        // so the right ops_gv is used.
        picker.findViewById(R.id.btn_template_3d).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the shape layouts go by part count: 6 of one part, then those of two parts
        GridView grid = picker.findViewById(R.id.template_3d_vp).findViewById(R.id.ops_gv);
        // Position 7 is past the six one-part layouts at 0 to 5, so it is the second two-part
        // layout: 7 - 6 = 1, the template index asserted below.
        grid.performItemClick(grid.getChildAt(7), 7, 7);

        // getNextStartedActivity gives the intent the picker started without launching anything;
        // the editor is then built from that same intent.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(com.velsavex.videolib.CollageSEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("INTENT_TEMPLATE_INDEX", -1));
        Activity editor = Robolectric.buildActivity(com.velsavex.videolib.CollageSEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The collage surface is expected as the first child of preview_rl, hence the cast.
        CollageSurfaceView surface = (CollageSurfaceView) ((ViewGroup) editor.findViewById(R.id.preview_rl)).getChildAt(0);
        // No photos are passed in the intent, so both parts of the two-part layout stay empty.
        assertEquals(2, surface.getNumOfEmptyOverlays());
    }

    @Test
    public void aSavedPhotoIsPreviewedAndDoneClosesTheEditor() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String photo = new File(dir, "in.jpg").getPath();
        // A 320x240 blank bitmap is enough input; the test only needs a real file the editor can
        // load.
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        // The editor receives the photo through the same INTENT_PATHS string array that the picker
        // returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PipActivity.class)
                .putExtra("INTENT_PATHS", new String[]{photo});
        PipActivity editor = Robolectric.buildActivity(PipActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.action_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent previewIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(com.velsavex.videolib.PhotoPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        // A non-empty file at INTENT_OUT_PATH shows that the render was written before the preview
        // was started.
        assertTrue(new File(previewIntent.getStringExtra("INTENT_OUT_PATH")).length() > 0);
        PhotoPreviewActivity preview = Robolectric.buildActivity(com.velsavex.videolib.PhotoPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.btn_preview_done).performClick();
        assertTrue(preview.isFinishing());
        // Robolectric does not route activity results, so the preview's result code and intent are
        // handed to the editor by hand; the editor finishing afterwards is the behaviour under
        // test.
        shadowOf(editor).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(editor.isFinishing());
    }
}
