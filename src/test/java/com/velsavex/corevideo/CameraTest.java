/*
 * Drives two camera screens against CameraDevice, which is installed before each test. The
 * template camera records a clip and opens it in the gallery. After the lifecycle is cycled back
 * to the camera, the next recording gets a new file and the old one is kept. The plain video
 * camera swaps its capture icon to stop while recording and back afterwards, and starts nothing.
 * Clicks are kept at least 350 ms apart because the capture button ignores clicks closer than 300
 * ms.
 */
package com.velsavex.corevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import com.velsavex.viv.CameraDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @Before
    public void device() {
        CameraDevice.install();
    }

    @Test
    public void templateCameraRecordsAndOpensTheClipInTheGallery() throws Exception {
        // The controller is kept so the test can drive the camera's lifecycle after the gallery
        // opens.
        ActivityController<com.velsavex.viv.VivCaptureActivity> controller = Robolectric.buildActivity(com.velsavex.viv.VivCaptureActivity.class).setup();
        Activity camera = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        record(camera);

        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(com.velsavex.videolib.GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the recorded clip's path as INTENT_OUT_PATH, which must name an
        // existing .mp4.
        String clip = gallery.getStringExtra("INTENT_OUT_PATH");
        assertTrue(clip.endsWith(".mp4"));
        assertTrue(new File(clip).exists());

        // the player is shown, then back in the camera the next recording goes to a new file
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(350);
        record(camera);
        // The second recording must start another activity with a different path, and the first
        // file must still exist.
        assertNotEquals(clip, shadowOf(camera).getNextStartedActivity().getStringExtra("INTENT_OUT_PATH"));
        assertTrue(new File(clip).exists());
    }

    @Test
    public void videoCameraShowsStopWhileRecording() throws Exception {
        Activity camera = Robolectric.buildActivity(com.velsavex.videolib.CollageTemplateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageButton capture = (ImageButton) camera.findViewById(R.id.camera_capture_ib);

        capture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getCreatedFromResId tells which drawable the button now shows, so a started recording is
        // detected by the stop icon.
        assertEquals(R.drawable.record_stop, shadowOf(capture.getDrawable()).getCreatedFromResId());

        // The sleep is longer than 300 ms, so the second click is not dropped as a repeat.
        Thread.sleep(350);
        capture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After stopping, the button shows the capture icon again.
        assertEquals(R.drawable.btn_capture, shadowOf(capture.getDrawable()).getCreatedFromResId());
        // a plain recorder: nothing opens after the recording
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    /**
     * Starts and stops recording with the capture button; clicks closer than 300 ms are dropped.
     */
    private static void record(Activity camera) throws InterruptedException {
        // Sleeping 350 ms between the clicks gives a recording of about that length and keeps the
        // stop click outside the 300 ms window.
        camera.findViewById(R.id.camera_capture_ib).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(350);
        camera.findViewById(R.id.camera_capture_ib).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
