/*
 * Runs the filter camera under Robolectric with native graphics. After CameraDevice.install it
 * builds FiltersCameraActivity, checks the frame button's visibility, presses capture and checks
 * that a PhotoPreviewActivity is started with a non-empty file at INTENT_OUT_PATH.
 */
package com.velsavex.corephoto;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velsavex.viv.CameraDevice;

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
public class BlenderCameraTest {

    @Test
    public void theFilterCameraSavesACaptureAndPreviewsIt() {
        // This must run before the activity is built, because setup() drives the whole start-up
        // lifecycle.
        CameraDevice.install();
        BlenderActivity camera = Robolectric.buildActivity(com.velsavex.videolib.FiltersCameraActivity.class).setup().get();
        // Idling the main looper runs work posted during setup before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // effects only: the frame button keeps its place but is not shown
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.camera_frame_btn).getVisibility());

        camera.findViewById(R.id.camera_capture_ib).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started intent without launching the preview, so the test reads
        // it directly.
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(com.velsavex.videolib.PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // File.length is 0 for a missing file, so this checks both that the capture was saved and
        // that it is not empty.
        assertTrue(new File(preview.getStringExtra("INTENT_OUT_PATH")).length() > 0);
    }
}
