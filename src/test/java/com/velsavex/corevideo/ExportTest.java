/*
 * Runs the video export services end to end through VideoGenerator. Each test builds an intent
 * naming a service class and its inputs, then starts the activity. runServices feeds the services
 * every intent the app starts until the play button shows or an error dialog appears. The javacv
 * cases skip where javacv's natives do not load, and they read the output back with
 * FFmpegFrameGrabber. The Viv cases use the bundled red.mp4, with metadata registered on the
 * Robolectric retriever. GlRecorder records the fragment shader of each draw, and MediaDevice
 * records what was muxed. The photo and video helpers write solid-colour inputs, and pixel reads a
 * colour with each channel rounded.
 */
package com.velsavex.corevideo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.HelperUtils;
import com.velsavex.corevideo.export.VideoPartsExportService;
import com.velsavex.corevideo.export.VivExportService;
import com.velsavex.corevideo.model.BaseItem;
import com.velsavex.corevideo.model.StickerItem;
import com.velsavex.corevideo.model.VideoPart;
import com.velsavex.videolib.VideoGenerator;
import com.velsavex.videolib.service.SlideshowCodecService;
import com.velsavex.viv.CameraDevice;
import com.velsavex.viv.MediaDevice;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.OpenCVFrameConverter;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    /** javacv 1.4.4's natives are served for linux-x86_64 only (README): these cases run where they load. */
    private static void assumeJavacvNativesLoad() {
        // Loading opencv_core and calling tryLoad forces both native libraries to load. Any
        // Throwable, including a link error, becomes an assumption failure, so the test is
        // reported as skipped rather than failed.
        try {
            Loader.load(opencv_core.class);
            FFmpegFrameRecorder.tryLoad();
        } catch (Throwable e) {
            Assume.assumeNoException("javacv's natives don't load on this machine", e);
        }
    }

    @Test
    public void generatorRunsTheSlideshowServiceToAnMp4() throws Exception {
        assumeJavacvNativesLoad();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The two photos are solid red and solid blue, so the colour of the first frame shows
        // which photo comes first.
        String red = photo(dir, "red.jpg", Color.RED);
        String blue = photo(dir, "blue.jpg", Color.BLUE);
        String out = new File(dir, "slideshow.mp4").getPath();
        // as PhotoVideoEditorActivity.goVideoGenerator and BaseVideoActivity put them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoGenerator.class)
                .putExtra("INTENT_SERVICE_CLASS", SlideshowCodecService.class)
                .putExtra("INTENT_PATHS", new String[]{red, blue})
                .putExtra("INTENT_SCALE_TYPE", ImageView.ScaleType.CENTER_CROP)
                .putExtra("INTENT_VIDEO_BG_COLOR", Color.BLACK)
                .putExtra("INTENT_INTERVAL", 1f)
                .putExtra("INTENT_VIDEO_WIDTH", 160).putExtra("INTENT_VIDEO_HEIGHT", 160)
                .putExtra("INTENT_OUT_PATH", out);
        // the user runs it in the background
        ActivityController<VideoGenerator> controller = Robolectric.buildActivity(VideoGenerator.class, intent).setup().pause();
        // The activity is already paused from the chained setup call, so the export finishes with
        // it in the background.
        VideoGenerator generator = controller.get();

        // The play button serves as the done view, and success is expected.
        runServices(SlideshowCodecService.class, generator.findViewById(R.id.video_play_ib), true);

        assertEquals(View.VISIBLE, generator.findViewById(R.id.share_menu_ll).getVisibility());
        // the result notification opens the generator again
        Notification notification = shadowOf((NotificationManager) generator.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
        // The notification's pending intent is read back as the intent it would send.
        Intent notiIntent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoGenerator.class.getName(), notiIntent.getComponent().getClassName());
        // The reopening intent must carry status 5 and, checked below, the output path.
        assertEquals(5, notiIntent.getIntExtra("INTENT_SERVICE_STATUS", 0));
        // and still does once that screen has closed
        controller.stop().destroy();
        // Even after the first activity is destroyed, the notification intent is enough to rebuild
        // a generator that shows the share menu.
        assertEquals(out, notiIntent.getStringExtra("INTENT_OUT_PATH"));
        VideoGenerator reopened = Robolectric.buildActivity(VideoGenerator.class, notiIntent).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.share_menu_ll).getVisibility());
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(out);
        grabber.start();
        // two photos of one second each
        assertEquals(2.0, grabber.getLengthInTime() / 1e6, 0.2);
        // The centre of the first frame is red because the red photo was passed first.
        assertEquals(Color.RED, color(grabber.grabImage()));
        grabber.stop();
    }

    @Test
    public void videoPartsWithAStickerBecomeOneVideo() throws Exception {
        assumeJavacvNativesLoad();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The clip is one second of pure green at 10 fps, made with the video helper below.
        String video = video(dir, "green.mp4", 0, 255, 0);
        String sticker = photo(dir, "sticker.png", Color.BLUE);
        String out = new File(dir, "collage.mp4").getPath();
        // two cells side by side, as VideoGridView.buildVideoParts gives them
        ArrayList<VideoPart> parts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Cell i starts at x = i * 0.5, and both cells play the same green clip.
            VideoPart part = new VideoPart(new RectF(i * 0.5f, 0, 0.5f, 1));
            part.setVideo(true);
            part.setMediaPath(video);
            parts.add(part);
        }
        // a sticker placed on the 320 preview's top left corner, half its size
        BaseItem item = new StickerItem(sticker);
        View view = new View(RuntimeEnvironment.getApplication());
        // With the default centre pivot, the 0.5 X scale narrows the 32 px view to x 8..24. The -8
        // shift then puts its left edge at 0 and its top at -8.
        view.layout(0, 0, 32, 32);
        view.setScaleX(0.5f);
        view.setTranslationX(-8);
        view.setTranslationY(-8);
        item.setView(view);
        // scaleToVideo maps the 320 px preview onto the 160 px video, halving positions, so the
        // video pixel (2,2) falls under the sticker.
        item.scaleToVideo(320, 320, 160, 160);
        ArrayList<BaseItem> stickers = new ArrayList<>();
        stickers.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoGenerator.class)
                .putExtra("INTENT_SERVICE_CLASS", VideoPartsExportService.class)
                .putParcelableArrayListExtra("INTENT_VIDEO_PARTS", parts)
                .putParcelableArrayListExtra("INTENT_STICKERS", stickers)
                .putExtra("INTENT_VIDEO_WIDTH", 160).putExtra("INTENT_VIDEO_HEIGHT", 160)
                .putExtra("INTENT_OUT_PATH", out);
        // Unlike the slideshow case, the generator stays resumed here.
        VideoGenerator generator = Robolectric.buildActivity(VideoGenerator.class, intent).setup().get();

        runServices(VideoPartsExportService.class, generator.findViewById(R.id.video_play_ib), true);

        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(out);
        grabber.start();
        // Both cells share the one-second clip, so the output lasts about 1 s.
        assertEquals(1.0, grabber.getLengthInTime() / 1e6, 0.2);
        opencv_core.IplImage image = new OpenCVFrameConverter.ToIplImage().convert(grabber.grabImage());
        // Pixel (2,2) lies under the blue sticker, and (120,80) lies in the right-hand cell, away
        // from the sticker, so it shows the green clip.
        assertEquals(Color.BLUE, pixel(image, 2, 2));
        assertEquals(Color.GREEN, pixel(image, 120, 80));
        grabber.stop();
    }

    @Test
    @Config(shadows = GlRecorder.class)
    public void vivVideoIsDrawnWithItsTemplateAndEffects() throws Exception {
        // CameraDevice is installed here too, before the Viv export runs.
        CameraDevice.install();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // one second of red, 64x48 at 10 fps, with a second of silence (made once with javacv): a file, so
        // that this export runs without javacv's natives, served for linux-x86_64 only
        String clip = new File(ExportTest.class.getResource("red.mp4").toURI()).getPath();
        // Robolectric's retriever answers only metadata registered for a data source, so the
        // clip's width, height and duration (1000 ms) are given here.
        DataSource source = DataSource.toDataSource(clip);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // The effect list is built here so that indexes 3 and 22, the same values as the front and
        // back effect extras, give the descriptions to search for in the recorded shader sources.
        List<ImageSource> effects = HelperUtils.createEffects(true, false);
        ArrayList<BaseItem> stickers = new ArrayList<>();
        stickers.add(new StickerItem(photo(dir, "sticker.png", Color.BLUE)));
        // as VideoEditorActivity.goVideoGenerator puts them: two areas, Warm in front, Matte behind
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoGenerator.class)
                .putExtra("INTENT_SERVICE_CLASS", VivExportService.class)
                .putExtra("INTENT_VIDEO_PATH", clip)
                .putExtra("INTENT_VIV_INDEX", 201)
                .putExtra("INTENT_VIV_FG_EFFECT_INDEX", 3).putExtra("INTENT_VIV_BG_EFFECT_INDEX", 22)
                .putParcelableArrayListExtra("INTENT_STICKERS", stickers)
                .putExtra("INTENT_VIDEO_WIDTH", 720).putExtra("INTENT_VIDEO_HEIGHT", 720)
                .putExtra("INTENT_OUT_PATH", new File(dir, "viv.mp4").getPath());
        VideoGenerator generator = Robolectric.buildActivity(VideoGenerator.class, intent).setup().get();

        runServices(VivExportService.class, generator.findViewById(R.id.video_play_ib), true);

        // ten frames, each through the template's two stencil areas, the front one with Warm and the
        // first with Matte, and the sticker over them
        assertEquals(20, GlRecorder.draws("stencilAlpha"));
        // Each effect is counted by finding its description inside the combined source of the
        // program used for a draw.
        assertEquals(10, GlRecorder.draws(effects.get(3).getDescription()));
        assertEquals(10, GlRecorder.draws(effects.get(22).getDescription()));
        assertEquals(10, GlRecorder.draws("flipH"));
        // The last muxed output is checked. Its tracks are audio then video, and the video track's
        // timestamps step by 100,000 µs from 0 to 900,000, which is ten frames at 10 fps. The
        // audio track must have more than 40 samples.
        MediaDevice.Muxed muxed = MediaDevice.muxed.get(MediaDevice.muxed.size() - 1);
        assertEquals(Arrays.asList("audio/mp4a-latm", "video/avc"), muxed.mimes);
        assertEquals(Arrays.asList(0L, 100000L, 200000L, 300000L, 400000L, 500000L, 600000L, 700000L, 800000L, 900000L), muxed.times.get(1));
        assertTrue(muxed.times.get(0).size() > 40);
    }

    @Test
    public void vivExportTellsOfAClipThatTheDeviceCannotDecode() throws Exception {
        CameraDevice.install();
        // a device whose decoder takes smaller pieces than the clip's pictures
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16, 16,
                (in, out) -> out.put(in)));
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // red.mp4's pictures alone: a clip without sound
        Movie movie = new Movie();
        for (Track track : MovieCreator.build(new File(ExportTest.class.getResource("red.mp4").toURI()).getPath()).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                movie.addTrack(track);
            }
        }
        String clip = new File(dir, "silent.mp4").getPath();
        // try-with-resources closes the file once the container has been written through its
        // channel.
        try (FileOutputStream file = new FileOutputStream(clip)) {
            new DefaultMp4Builder().build(movie).writeContainer(file.getChannel());
        }
        DataSource source = DataSource.toDataSource(clip);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoGenerator.class)
                .putExtra("INTENT_SERVICE_CLASS", VivExportService.class)
                .putExtra("INTENT_VIDEO_PATH", clip).putExtra("INTENT_VIV_INDEX", 201)
                .putExtra("INTENT_VIDEO_WIDTH", 720).putExtra("INTENT_VIDEO_HEIGHT", 720)
                .putExtra("INTENT_OUT_PATH", new File(dir, "viv.mp4").getPath());
        VideoGenerator generator = Robolectric.buildActivity(VideoGenerator.class, intent).setup().get();

        // Failure is expected: the done view must stay hidden and an error dialog must appear.
        runServices(VivExportService.class, generator.findViewById(R.id.video_play_ib), false);
    }

    /**
     * GL's part for the test: the fragment shader source of each draw.
     */
    @Implements(GLES20.class)
    public static class GlRecorder extends ShadowGLES20 {
        /**
         * The maps link shader ids to their source text and program ids to the joined text of
         * their shaders. drawn holds, for each draw, the text of the program in use; all of these
         * are static, so they are shared by every use of the shadow.
         */
        private static final Map<Integer, String> sources = new HashMap<>();
        private static final Map<Integer, String> programs = new HashMap<>();
        private static final List<String> drawn = new ArrayList<>();
        private static int program;

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            sources.put(shader, source);
        }

        @Implementation
        protected static void glAttachShader(int program, int shader) {
            // merge with concat appends each further shader's source, so a program's text is its
            // shaders joined in attach order.
            programs.merge(program, sources.get(shader), String::concat);
        }

        @Implementation
        protected static void glUseProgram(int id) {
            program = id;
        }

        @Implementation
        protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
            // A draw with no program entry adds null, which draws skips.
            drawn.add(programs.get(program));
        }

        /**
         * Counts the draws whose recorded source contains part as a substring.
         */
        static int draws(String part) {
            int n = 0;
            for (String source : drawn) {
                n += source != null && source.contains(part) ? 1 : 0;
            }
            return n;
        }
    }

    /**
     * Gives the started services their intents, as the device does, until the screen shows
     * doneView, or the error dialog.
     */
    static <T extends Service> void runServices(Class<T> serviceClass, View doneView, boolean succeeds) throws Exception {
        // A single ServiceController is built from the first started intent and reused, so every
        // later intent goes to the same service instance. The loop runs at most 1200 rounds of
        // about 50 ms, roughly 60 s, and stops once the done view is visible or any dialog exists.
        ServiceController<T> service = null;
        for (int i = 0; i < 1200 && doneView.getVisibility() != View.VISIBLE && ShadowDialog.getLatestDialog() == null; i++) {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(serviceClass, started).create();
                }
                // Every intent is started with flags 0 and start id 1.
                service.withIntent(started).startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Success needs a visible done view and no dialog, and failure needs the reverse; a
        // timeout with neither fails in both cases.
        assertEquals(succeeds, doneView.getVisibility() == View.VISIBLE);
        assertEquals(succeeds, ShadowDialog.getLatestDialog() == null);
    }

    static String photo(File dir, String name, int color) throws Exception {
        // The 64x48 bitmap is filled with one colour before it is saved under name in dir.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        String path = new File(dir, name).getPath();
        BitmapLoader.initialize(RuntimeEnvironment.getApplication()).saveBitmap(bitmap, path, false);
        return path;
    }

    /**
     * One second of a single colour at 10 fps.
     */
    static String video(File dir, String name, int r, int g, int b) throws Exception {
        String path = new File(dir, name).getPath();
        // An audio channel count of 0 gives a video-only file.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(path, 64, 48, 0);
        recorder.setFormat("mp4");
        recorder.setFrameRate(10);
        recorder.start();
        Frame frame = new Frame(64, 48, Frame.DEPTH_UBYTE, 3);
        ByteBuffer buffer = (ByteBuffer) frame.image[0];
        // The frame's three unsigned-byte channels are written in b, g, r order, which is OpenCV's
        // channel order. The i + 2 bound keeps the last write inside the buffer.
        for (int i = 0; i + 2 < buffer.capacity(); i += 3) {
            buffer.put(i, (byte) b).put(i + 1, (byte) g).put(i + 2, (byte) r);
        }
        // Ten identical frames at 10 fps make one second.
        for (int i = 0; i < 10; i++) {
            recorder.record(frame);
        }
        recorder.stop();
        recorder.release();
        return path;
    }

    private static int color(Frame frame) {
        opencv_core.IplImage image = new OpenCVFrameConverter.ToIplImage().convert(frame);
        // The centre pixel avoids edge artefacts from encoding.
        return pixel(image, image.width() / 2, image.height() / 2);
    }

    /**
     * The pixel's colour, each channel rounded to 0 or 255 against the encoder's loss.
     */
    private static int pixel(opencv_core.IplImage image, int x, int y) {
        ByteBuffer buffer = image.getByteBuffer();
        // The offset is y rows of widthStep bytes plus x pixels of nChannels bytes. For example,
        // with a 160-wide 3-channel image whose widthStep is 480, the pixel (2,2) sits at byte 2 *
        // 480 + 2 * 3 = 966.
        int pos = y * image.widthStep() + x * image.nChannels();
        // Values above 127 round to 255 and the rest to 0, so a channel the encoder left at 250 or
        // 5 still compares equal to a pure colour.
        int b = (buffer.get(pos) & 0xff) > 127 ? 255 : 0;
        int g = (buffer.get(pos + 1) & 0xff) > 127 ? 255 : 0;
        int r = (buffer.get(pos + 2) & 0xff) > 127 ? 255 : 0;
        return Color.rgb(r, g, b);
    }
}
