/*
 * Follows a clip from the gallery grid through the video player to the square-video hand-off.
 * Tapping the first grid cell starts the player for a result, and the player's square-video button
 * sets that result. The gallery, fed the result, must then start a send intent whose bundle holds
 * the clip's absolute path.
 */
package com.velsavex.videolib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.velsavex.corephoto.share.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipPlayerTest {

    @Test
    public void playersSquareVideoHandsTheClipToTheSquareVideoApp() throws Exception {
        BitmapLoader loader = BitmapLoader.initialize(RuntimeEnvironment.getApplication());
        File clip = new File(loader.getOutputDir(), "clip.mp4");
        // The empty clip in the loader's output folder is what the gallery's first cell is
        // expected to show.
        clip.createNewFile();

        // My clips opens the clip in the player
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        ((GridView) gallery.get().findViewById(R.id.photo_gv)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult play = shadowOf(gallery.get()).getNextStartedActivityForResult();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play.intent).setup().get();
        player.findViewById(R.id.btn_editor_squarevideo).performClick();

        // The gallery is paused before the result is delivered and resumed after, as the platform
        // does when an activity returns to the one that started it.
        gallery.pause();
        shadowOf(gallery.get()).receiveResult(play.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        gallery.resume();

        Intent sent = shadowOf(gallery.get()).getNextStartedActivity();
        assertEquals("com.velsavex.squarevideo.action.SEND", sent.getAction());
        Bundle bundle = sent.getBundleExtra("INTENT_BUNDLE");
        assertEquals(clip.getAbsolutePath(), bundle.getString("INTENT_FILE"));
    }
}
