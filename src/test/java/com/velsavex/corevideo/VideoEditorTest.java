/*
 * Robolectric tests for the slideshow, single-clip and collage editors, each driven through its UI
 * up to the done action and then checked through the intent that action starts, which names an
 * export service class and carries the paths, timings and items the editor collected. start()
 * opens an editor by explicit component and drains the main looper so work posted during setup has
 * run. clip() registers shadow metadata, one frame and a player duration for a cache-directory
 * path, so the media classes report a 3 s 320x240 video although no file is written. Photos are
 * real bitmaps saved through BitmapLoader into the cache directory.
 */
package com.velsavex.corevideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.export.VideoPartsExportService;
import com.velsavex.corevideo.model.BaseItem;
import com.velsavex.corevideo.export.VivExportService;
import com.velsavex.videolib.CollageVideoActivity;
import com.velsavex.videolib.Photo2VideoActivity;
import com.velsavex.videolib.VideoGenerator;
import com.velsavex.videolib.service.SlideshowCodecService;
import com.velsavex.viv.VivMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode runs real bitmap and canvas code, so the saved photos hold pixels and views
 * are drawn and measured for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditorTest {

    @Test
    public void slideshowDoneStartsTheGeneratorWithThePhotos() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[] photos = {new File(dir, "a.jpg").getPath(), new File(dir, "b.jpg").getPath()};
        for (String photo : photos) {
            BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        }
        Activity editor = start(Photo2VideoActivity.class, new Intent().putExtra("INTENT_PATHS", photos));

        editor.findViewById(R.id.action_done).performClick();
        Intent generator = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoGenerator.class.getName(), generator.getComponent().getClassName());
        // The service is passed as a Class object in a Serializable extra and compared with
        // equals.
        assertEquals(SlideshowCodecService.class, generator.getSerializableExtra("INTENT_SERVICE_CLASS"));
        assertArrayEquals(photos, generator.getStringArrayExtra("INTENT_PATHS"));
        // A delta of 0 demands exactly 2 seconds, the interval the editor starts with.
        assertEquals(2f, generator.getFloatExtra("INTENT_INTERVAL", 0), 0);
    }

    @Test
    public void thePhotoEditedDuringPlaybackTakesItsOwnSlot() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[] photos = {new File(dir, "a.jpg").getPath(), new File(dir, "b.jpg").getPath()};
        for (String photo : photos) {
            BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        }
        Activity editor = start(Photo2VideoActivity.class, new Intent().putExtra("INTENT_PATHS", photos));
        // played up to the last photo (2 s each), edited there while playback would run on to its end
        editor.findViewById(R.id.play_iv).performClick();
        // 2500 ms is past the first photo's 2 s, so playback is showing the second photo, index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        editor.findViewById(R.id.interval_edit_btn).performClick();
        // The 3 s idle runs playback on past the slideshow's 4 s end before the photo editor's
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent photoEditor = shadowOf(editor).getNextStartedActivity();
        // Only the photo showing when edit was pressed is sent, not whichever one is current after
        // the extra idle.
        assertArrayEquals(new String[]{photos[1]}, photoEditor.getStringArrayExtra("INTENT_PATHS"));
        String edited = photoEditor.getStringExtra("INTENT_OUT_PATH");
        // The result must go back with the very intent that was started, so the one just read is
        // reused.
        shadowOf(editor).receiveResult(photoEditor, Activity.RESULT_OK, new Intent().putExtra("INTENT_OUT_PATH", edited));

        editor.findViewById(R.id.action_done).performClick();
        // The first photo is unchanged and the edited file takes the second slot, keeping the
        // order.
        assertArrayEquals(new String[]{photos[0], edited}, shadowOf(editor).getNextStartedActivity().getStringArrayExtra("INTENT_PATHS"));
    }

    @Test
    public void vivDoneHandsTheVideoAndTemplateToItsService() throws Exception {
        String clip = clip();
        Activity editor = start(VivMediaActivity.class, new Intent().putExtra("INTENT_VIDEO_PATH", clip)
                .putExtra("INTENT_OUT_PATH", new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4").getPath()));

        editor.findViewById(R.id.action_done).performClick();
        Intent generator = shadowOf(editor).getNextStartedActivity();
        assertEquals(VivExportService.class, generator.getSerializableExtra("INTENT_SERVICE_CLASS"));
        // The video path is forwarded exactly as the editor received it.
        assertEquals(clip, generator.getStringExtra("INTENT_VIDEO_PATH"));
        // the sixth template is the one chosen at first
        assertEquals(606, generator.getIntExtra("INTENT_VIV_INDEX", 0));
    }

    @Test
    public void vivMusicTabTakesATrackThatTheExportGets() throws Exception {
        Activity editor = start(VivMediaActivity.class, new Intent().putExtra("INTENT_VIDEO_PATH", clip()));

        editor.findViewById(R.id.btn_editor_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment music = editor.getFragmentManager().findFragmentById(R.id.editor_fl);
        // 3000 is the clip's duration in milliseconds as clip() reports it, handed to the music
        // fragment as a float argument.
        assertEquals(3000f, music.getArguments().getFloat("BUNDLE_VIDEO_LENGTH"), 0);
        music.getView().findViewById(R.id.music_add).performClick();
        // the system's audio picker answers with a track
        String song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.m4a").getPath();
        // The picker's intent is taken from the started queue and answered with a file Uri; the
        // export later carries that Uri's plain path.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(song))));

        // the editor drops taps less than 300 ms apart
        Thread.sleep(300);
        editor.findViewById(R.id.action_done).performClick();
        assertEquals(song, shadowOf(editor).getNextStartedActivity().getStringExtra("INTENT_AUDIO_PATH"));
    }

    @Test
    public void aTrackAddedAfterARemovedOneStartsAtItsBeginning() throws Exception {
        String photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg").getPath();
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        // clip() is called only for its side effect: the media info provider it installs ignores
        // the source, so the song also reads as 3000 ms long.
        clip();
        Activity editor = start(Photo2VideoActivity.class, new Intent().putExtra("INTENT_PATHS", new String[]{photo}));
        editor.findViewById(R.id.btn_editor_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View music = editor.getFragmentManager().findFragmentById(R.id.editor_fl).getView();
        Intent song = new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.m4a")));
        music.findViewById(R.id.music_add).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, song);
        // the range bar moved half a second into the first track, which is then removed for another
        ((com.velsavex.corevideo.base.BaseVideoActivity) editor).onMusicRangeChange(500);
        music.findViewById(R.id.music_remove).performClick();
        music.findViewById(R.id.music_add).performClick();
        // The same file is added again after the removal, so only the reset of the start can make
        // the assertion pass.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, song);

        Thread.sleep(300);
        editor.findViewById(R.id.action_done).performClick();
        // A default of -1 tells a missing extra apart from a start of 0.
        assertEquals(0, shadowOf(editor).getNextStartedActivity().getIntExtra("INTENT_AUDIO_START", -1));
    }

    @Test
    public void aTextWiderThanThePreviewIsScaledDownToFit() throws Exception {
        Activity editor = start(VivMediaActivity.class, new Intent().putExtra("INTENT_VIDEO_PATH", clip()));

        editor.findViewById(R.id.btn_editor_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) editor.findViewById(R.id.text_et)).setText("Happy birthday to you my dear friend");
        editor.findViewById(R.id.text_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup items = (ViewGroup) editor.findViewById(R.id.items_container);
        View text = items.getChildAt(0);
        assertTrue(text.getScaleX() < 1);
        // Width times scaleX is the drawn width, which must not exceed the container's width.
        assertTrue(text.getWidth() * text.getScaleX() <= items.getWidth());
    }

    @Test
    public void aTextScaledAndTurnedByItsHandleIsExportedSo() throws Exception {
        Activity editor = start(VivMediaActivity.class, new Intent().putExtra("INTENT_VIDEO_PATH", clip()));
        editor.findViewById(R.id.btn_editor_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) editor.findViewById(R.id.text_et)).setText("Hi");
        editor.findViewById(R.id.text_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the handle dragged a quarter turn around the text's centre, twice as far from it (the touch's screen place)
        ViewGroup items = (ViewGroup) editor.findViewById(R.id.items_container);
        int[] at = new int[2];
        items.getLocationOnScreen(at);
        View text = items.getChildAt(0);
        // The text's centre in screen coordinates: the container's screen position plus the text's
        // offset inside it plus half its size, with integer halves of width and height.
        float cx = at[0] + text.getX() + text.getWidth() / 2, cy = at[1] + text.getY() + text.getHeight() / 2;
        View handle = text.findViewWithTag("iv_scale");
        // Touch goes down 50 px right of the centre, at an angle of 0 degrees.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 50, cy, 0));
        // It moves to 100 px below the centre: the distance doubles from 50 to 100, giving scale
        // 2, and the angle turns from 0 to 90 degrees, clockwise on screen since y grows downward.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cx, cy + 100, 0));
        assertEquals(2f, text.getScaleX(), 0.01f);
        assertEquals(90f, text.getRotation(), 0.01f);

        Thread.sleep(1500);
        editor.findViewById(R.id.action_done).performClick();
        // The exported text items come as a parcelable list of BaseItem; only the rotation is
        // checked after export.
        BaseItem item = (BaseItem) shadowOf(editor).getNextStartedActivity().getParcelableArrayListExtra("INTENT_TEXTS").get(0);
        assertEquals(90f, item.getRotation(), 0.01f);
    }

    @Test
    public void musicDraggedPastItsLastStartStartsWhereTheBarStops() throws Exception {
        String photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg").getPath();
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), photo, false);
        clip();
        Activity editor = start(Photo2VideoActivity.class, new Intent().putExtra("INTENT_PATHS", new String[]{photo}));
        // one photo of half a second, with a 3 s track
        ((SeekBar) editor.findViewById(R.id.interval_sb)).setProgress(0);
        editor.findViewById(R.id.btn_editor_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View music = editor.getFragmentManager().findFragmentById(R.id.editor_fl).getView();
        music.findViewById(R.id.music_add).performClick();
        Intent song = new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.m4a")));
        // The song reads as 3000 ms long through the provider clip() installed.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, song);
        shadowOf(Looper.getMainLooper()).idle();
        // the start, at the bar's left end, dragged to its right end stops at 2.5 s, where the half second still fits in the track
        View bar = music.findViewById(R.id.range_sb);
        // Touch coordinates are in the bar's own frame: y 20 lies inside it, and x runs from its
        // left edge at 0 to its full width.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth(), 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 20, 0));

        Thread.sleep(300);
        editor.findViewById(R.id.action_done).performClick();
        // 3000 ms of track minus 500 ms of video gives 2500, the latest start at which the whole
        // video still fits.
        assertEquals(2500, shadowOf(editor).getNextStartedActivity().getIntExtra("INTENT_AUDIO_START", -1));
    }

    @Test
    public void collageOfOneClipExportsTwoParts() throws Exception {
        Activity editor = start(CollageVideoActivity.class, new Intent().putExtra("INTENT_PATHS", new String[]{clip()}));

        editor.findViewById(R.id.action_done).performClick();
        Intent generator = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoPartsExportService.class, generator.getSerializableExtra("INTENT_SERVICE_CLASS"));
        // Two parts are exported for a single clip.
        assertEquals(2, generator.getParcelableArrayListExtra("INTENT_VIDEO_PARTS").size());
    }

    /**
     * Starts an editor and returns it with its setup work done.
     */
    private static Activity start(Class<? extends Activity> cls, Intent intent) {
        // setClass gives the intent an explicit component, the same class that buildActivity
        // creates.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what the activity posted to the main looper during setup, such as layout-dependent
        // work, before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A 3 s 320x240 clip as the device's decoders see it.
     */
    private static String clip() {
        // No file is written at this path; only the shadows below know it.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        // The provider ignores its source, so every media player in the test reports 3000 ms, not
        // only this clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Metadata is keyed by this DataSource, so a lookup must use the same path string.
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The frame time is in microseconds: 1,500,000 is 1.5 s, the middle of the 3 s clip.
        ShadowMediaMetadataRetriever.addFrame(source, 1500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return path;
    }
}
