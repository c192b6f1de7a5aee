/*
 * Opens the square editor on a saved 320x240 photo, goes to its settings screen and changes the
 * random-operations preference there to frame only. Back in the editor, it presses Random until
 * the frame changes, checking after every press that the current effect is still the same object.
 * The editor's helper is read by reflection, so its field names are part of what the test relies
 * on.
 */
package com.velsavex.videolib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavex.corephoto.share.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap and Canvas do real pixel work, so the photo can be saved and
 * decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSettingsTest {

    @Test
    public void theSquareEditorsRandomDoesWhatItsSettingsChose() throws Exception {
        String photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.jpg").getPath();
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareEditorActivity.class).putExtra("INTENT_PATHS", new String[]{photo});
        ActivityController<SquareEditorActivity> editor = Robolectric.buildActivity(SquareEditorActivity.class, intent).setup();
        // Idling the main looper runs the work the editor posted while loading the photo.
        shadowOf(Looper.getMainLooper()).idle();

        editor.get().findViewById(R.id.action_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settingsIntent = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(EditorAndCameraSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // The editor is paused while the settings screen is up and resumed after the change, so
        // anything it reads on resume sees the new setting.
        editor.pause();
        EditorAndCameraSettingsActivity settings = Robolectric.buildActivity(EditorAndCameraSettingsActivity.class, settingsIntent).setup().get();
        // the user leaves only Frame ticked (the square editor's default is effect, layout and background)
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference randomOps = fragment.findPreference("PREF_RANDOM_OPERATIONS");
        // The change listener is called as the preference screen does when the user confirms a
        // choice; the set holds only the value "1", the Frame option.
        randomOps.getOnPreferenceChangeListener().onPreferenceChange(randomOps, new HashSet<>(Collections.singleton("1")));
        editor.resume();

        Object helper = ReflectionHelpers.getField(editor.get(), "helper");
        Object effect = ReflectionHelpers.getField(helper, "curEffect");
        // The first frame in the helper's list is the reference: the loop ends as soon as curFrame
        // is any other object.
        Object firstFrame = ((List<?>) ReflectionHelpers.getField(helper, "frames")).get(0);
        boolean frameChanged = false;
        // Random picks at random, so up to 20 presses are tried, and the test fails only when none
        // of them leaves a frame other than the first.
        for (int i = 0; i < 20 && !frameChanged; i++) {
            // Each press first waits 400 ms of looper time, so work delayed by the previous press
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            find(editor.get().getWindow().getDecorView(), "Random").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Effect is not among the chosen operations, so every press must leave the very same
            // effect object in place.
            assertSame(effect, ReflectionHelpers.getField(helper, "curEffect"));
            frameChanged = ReflectionHelpers.getField(helper, "curFrame") != firstFrame;
        }
        assertTrue(frameChanged);
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given text; it is how
     * the Random button is found, and it gives null when no shown view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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
