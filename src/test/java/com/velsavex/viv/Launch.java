/*
 * Drives the app as a scripted user session on Robolectric's device. launch builds the first
 * intent from system properties, starts it, then runs each step in turn. Every start and step ends
 * in follow, which idles the main looper and then takes up whatever the app asked for:
 * permissions, services, activities, and a finished activity returning to the one below. The
 * activity controllers and their request codes sit in two parallel lists used as a stack; the top
 * is the screen that steps act on and that report prints and draws. MediaStoreProvider and
 * videoDevice supply the media files and video metadata the app reads.
 */
package com.velsavex.viv;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavex.corephoto.editor4.EditorGLSurfaceView;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the manifest's launcher (or -Dlaunch.activity with -Dlaunch.extras; -Dlaunch.action,
 * -Dlaunch.data, -Dlaunch.type, -Dlaunch.stream and -Dlaunch.bundle make it the intent another app sends), runs
 * -Dlaunch.steps, follows the activities and services that the app starts, and after the start and each step
 * prints the shown screen and writes its picture to target/launch. -Dlaunch.media=DIR makes the files of DIR
 * the device's media store. Named so that the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    /**
     * Controllers of the started activities, oldest first, with the last being the shown screen.
     * requestCodes holds, at the same index, the request code each one was started with (-1 when
     * no result is wanted), so both lists are pushed and popped together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * One controller per service class name, reused across starts until that service stops itself.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Counter for the picture file names, so each report writes a new numbered file.
     */
    private int shots;
    /**
     * How many of the shown toasts were already printed; report prints only those after this
     * index.
     */
    private int toastsSeen;
    // the last intent that left the app for a result, and the activity that asked
    private ShadowActivity.IntentForResult forResult;
    /**
     * The activity that gets the result of an answer or cancel step, paired with forResult.
     */
    private Activity asker;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pictures from an earlier run are deleted first so the new numbering from 00 does not mix
        // with old files; listFiles gives null when the folder does not exist yet.
        File[] old = new File("target/launch").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Camera and codec shadows are registered before any screen can open a camera or an
        // encoder.
        CameraDevice.install();
        String media = System.getProperty("launch.media", "");
        // Without launch.media no provider is registered under the media authority.
        if (!media.isEmpty()) {
            MediaStoreProvider.dir = new File(media);
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
        String name = System.getProperty("launch.activity", "");
        // Without launch.activity the manifest's launcher intent is used; an unknown class name
        // makes Class.forName throw.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(name));
        String action = System.getProperty("launch.action", "");
        if (!action.isEmpty()) {
            // as another app sends it: the action, data and type, the shared file, the app action's bundle
            intent = new Intent(action).setComponent(intent.getComponent());
        }
        String data = System.getProperty("launch.data", ""), type = System.getProperty("launch.type", "");
        // An empty property keeps the intent's own data or type; setDataAndType is used because
        // setData and setType each clear the other.
        intent.setDataAndType(data.isEmpty() ? intent.getData() : uri(data), type.isEmpty() ? intent.getType() : type);
        String stream = System.getProperty("launch.stream", ""), file = System.getProperty("launch.bundle", "");
        if (!stream.isEmpty()) {
            // A stream given as a plain path becomes a file URI, as a share from another app would
            // carry.
            intent.putExtra(Intent.EXTRA_STREAM, uri(stream));
        }
        if (!file.isEmpty()) {
            Bundle bundle = new Bundle();
            // The bundle carries the absolute path under INTENT_FILE, the same key ClipPlayerTest
            // finds in the square-video send intent.
            bundle.putString("INTENT_FILE", new File(file).getAbsolutePath());
            intent.putExtra("INTENT_BUNDLE", bundle);
        }
        putExtras(intent, System.getProperty("launch.extras", ""));
        // videoDevice runs once all extras are in place, so each .mp4 path they name gets
        // metadata; start calls it again for the same intent, which only adds the same entries
        // again.
        videoDevice(intent, media);
        // -1 marks the first screen as started with no request code, so finishing it hands no
        // result back.
        start(intent, -1);
        report();
        // Steps are separated by semicolons, and empty pieces, as from a trailing semicolon or a
        // missing property, are skipped. For example, click:OK;back runs a click and then a back
        // press, each followed by a report.
        for (String step : System.getProperty("launch.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("-- " + step.trim());
                run(step.trim());
                report();
            }
        }
    }

    /**
     * Parses KEY=VALUE pairs separated by semicolons; a pair without = is skipped, and the key is
     * trimmed but the value is not. The value's form picks the extra's type: [a,b] gives a String
     * array with untrimmed elements and [] an empty one; int:, bool:, float:, class: and file:
     * give those types; anything else gives a String. For example, paths=[/a.mp4,/b.mp4];n=int:2
     * puts a two-path array and the int 2. A bad number or class name throws.
     */
    private static void putExtras(Intent intent, String extras) throws Exception {
        for (String extra : extras.split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = extra.substring(0, eq).trim();
            String value = extra.substring(eq + 1);
            if (value.startsWith("[") && value.endsWith("]")) {
                intent.putExtra(key, value.length() == 2 ? new String[0] : value.substring(1, value.length() - 1).split(","));
            } else if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else if (value.startsWith("float:")) {
                intent.putExtra(key, Float.parseFloat(value.substring(6)));
            } else if (value.startsWith("class:")) {
                intent.putExtra(key, Class.forName(value.substring(6)));
            } else if (value.startsWith("file:")) {
                intent.putExtra(key, new File(value.substring(5)));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** A URI as given, or the file URI of a path. */
    private static Uri uri(String value) {
        return value.contains(":") ? Uri.parse(value) : Uri.fromFile(new File(value).getAbsoluteFile());
    }

    /**
     * The device's video decoding: a media player takes any source as a 3 s clip, and each .mp4 named in
     * an intent that starts a screen or held in the media folder reads as 320x240, 3 s, with a grey frame.
     */
    private static void videoDevice(Intent intent, String media) {
        // Every source reports a 3000 ms duration, and the second MediaInfo argument makes
        // preparation take 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Paths come from the data URI, from String, String[] and Uri extras, and from a Bundle
        // extra's INTENT_FILE; extras of any other type are passed over.
        List<String> paths = new ArrayList<>();
        if (intent.getData() != null) {
            paths.add(intent.getData().getPath());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                if (value instanceof String) {
                    paths.add((String) value);
                } else if (value instanceof String[]) {
                    paths.addAll(Arrays.asList((String[]) value));
                } else if (value instanceof Uri) {
                    paths.add(((Uri) value).getPath());
                } else if (value instanceof Bundle) {
                    paths.add(((Bundle) value).getString("INTENT_FILE"));
                }
            }
        }
        // files is null when media is empty or not a readable folder; otherwise each file in it
        // gets the same metadata as the intent's paths.
        File[] files = media.isEmpty() ? null : new File(media).listFiles();
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        // One grey 320x240 bitmap is shared as the frame of every clip.
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff808080);
        for (String path : paths) {
            // The .mp4 test ignores case, and null entries, as from a bundle without INTENT_FILE,
            // are skipped.
            if (path != null && path.toLowerCase().endsWith(".mp4")) {
                DataSource source = DataSource.toDataSource(path);
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
                // Frame times are in microseconds, so 1500000 is the middle of the 3000 ms clip.
                ShadowMediaMetadataRetriever.addFrame(source, 1500000, frame);
            }
        }
    }

    /**
     * The shown activity, or null before anything has started.
     */
    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Stops the current top only if it is resumed, as a screen covering it would. The new activity
     * is built from the intent's component class and set up through create, start and resume, then
     * pushed with its request code. follow then takes up at once whatever the new screen asks for.
     */
    private void start(Intent intent, int requestCode) throws Exception {
        if (!stack.isEmpty() && top().isResumed()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The intent's .mp4 paths get metadata before the activity can read them; the empty media
        // argument skips the folder, which launch already covered.
        videoDevice(intent, "");
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
        follow();
    }

    /** Lets the app run until it is idle, then takes up what it started: permissions, activities, services. */
    private void follow() throws Exception {
        // The order matters. A pending permission request is answered first and the whole pass
        // redone; after that come started services, then one started activity. Only when none of
        // these is pending is a finishing top popped. Each branch that changes state calls follow
        // again, so it returns only once the app has nothing left to take up.
        settle();
        Activity top = top();
        if (top == null) {
            return;
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        if (asked != null) {
            // the user allows what is asked
            ReflectionHelpers.setField(shadowOf(top), "lastRequestedPermission", null);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // Every asked permission is reported granted in the same order; for example, two
            // permissions give {GRANTED, GRANTED}.
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            System.out.println("permissions granted: " + Arrays.toString(asked.requestedPermissions));
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            follow();
            return;
        }
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("service started: " + describe(service));
            // An implicit service intent names no class to build, so it is only printed.
            if (service.getComponent() == null) {
                continue;
            }
            String cls = service.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
                // a service that stopped itself is destroyed; the next start builds a new one
                controller.destroy();
                controller = null;
            }
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(cls);
                // A new service gets onCreate once, and later starts of the same class go to that
                // same instance.
                controller = Robolectric.buildService(serviceClass, service).create();
                services.put(cls, controller);
            }
            // startCommand passes flags 0 and, as start id, the number of service classes built so
            // far (2 once two different services exist). Settling after each start lets the
            // service's posted work run before the next intent is handled.
            controller.withIntent(service).startCommand(0, services.size());
            settle();
        }
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        // The platform's permission intent is not a screen to open: taking it off the queue and
        // following again is all it needs.
        if (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
            follow();
        } else if (started != null) {
            System.out.println("started: " + describe(started.intent));
            if (started.intent.getComponent() != null) {
                // An explicit intent opens the activity here, and the follow inside start handles
                // the rest, hence the return below.
                start(started.intent, started.requestCode);
            } else {
                // An intent with no component leaves the app; with a request code it is kept for a
                // later answer or cancel step.
                if (started.requestCode >= 0) {
                    forResult = started;
                    asker = top;
                } else if (started.intent.hasCategory(Intent.CATEGORY_HOME)) {
                    // the home screen covers the app
                    stack.get(stack.size() - 1).pause().stop();
                }
                follow();
            }
            return;
        }
        // A finishing top is popped only when another activity lies under it, so the first screen
        // stays on the stack to be reported even after it finishes.
        if (top.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            // The finished activity is taken down fully, then the one below gets the result before
            // its restart and resume, the order the platform uses when returning to an activity.
            done.pause().stop().destroy();
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            // Only an activity started for a result (request code 0 or more) hands its result code
            // and intent back.
            if (requestCode >= 0) {
                shadowOf(back.get()).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            back.restart().resume();
            follow();
        }
    }

    /**
     * Each round advances the main looper 100 ms of fake time and sleeps 20 ms of real time, so
     * work on other threads can post back. It returns once the looper is idle after three rounds
     * in a row, or after 100 rounds (10 s of looper time) when work keeps coming. A round that
     * finds queued work resets the count, so three quiet rounds must follow it.
     */
    private void settle() {
        for (int quiet = 0, round = 0; quiet < 3 && round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /**
     * Builds a one-line summary of an intent's action, class, package, type, data and each extra,
     * such as action=android.intent.action.SEND type=video/mp4. A nested Intent extra is described
     * recursively in braces, and object arrays are listed element by element. The trim removes the
     * leading space of the first field.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        if (intent.getAction() != null) text.append(" action=").append(intent.getAction());
        if (intent.getComponent() != null) text.append(" class=").append(intent.getComponent().getClassName());
        if (intent.getPackage() != null) text.append(" package=").append(intent.getPackage());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        if (intent.getData() != null) text.append(" data=").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=').append(value instanceof Intent ? "{" + describe((Intent) value) + " }"
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return text.toString().trim();
    }

    private void run(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        Activity top = top();
        if (verb.equals("click")) {
            View view = find(arg);
            if (view == null) throw new IllegalArgumentException("no view " + arg);
            // a label inside a cell: the cell takes the click (a list's cell: the list taps it)
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            // A view that still cannot be clicked and sits directly in a list is a cell. The list
            // gets an item click at that cell's adapter position: with a list scrolled so that row
            // 5 is first, its third visible row is position 7.
            if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int n = list.getPositionForView(view);
                list.performItemClick(view, n, list.getItemIdAtPosition(n));
            } else view.performClick();
        } else if (verb.equals("item")) {
            // item:NAME=N taps the cell N of the shown list, grid or RecyclerView with that id name
            int eq = arg.indexOf('=');
            // Only a shown list with a visible rectangle is taken, so the one on screen wins when
            // several views share the id; an argument without = makes substring throw.
            View shown = findShown(top.getWindow().getDecorView(), idOf(arg.substring(0, eq)));
            if (shown == null) throw new IllegalArgumentException("no list " + arg);
            int n = Integer.parseInt(arg.substring(eq + 1));
            if (shown instanceof ViewPager) {
                // a pager: the list on its shown page
                shown = findType(shown, RecyclerView.class);
            }
            if (shown instanceof RecyclerView) {
                // the cell is scrolled into view, then its view takes the tap
                ((RecyclerView) shown).scrollToPosition(n);
                // Settling lets the RecyclerView lay out the scrolled-to cell, so its view holder
                // exists when it is tapped.
                settle();
                ((RecyclerView) shown).findViewHolderForAdapterPosition(n).itemView.performClick();
            } else {
                AdapterView<?> list = (AdapterView<?>) shown;
                // getChildAt counts from the first visible row, so with row 4 first, cell 6 is
                // child 2; the cell has to be on screen for a child to be found.
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            }
        } else if (verb.equals("menu")) {
            menu(top, arg);
        } else if (verb.equals("text")) {
            int eq = arg.indexOf('=');
            // text:*=VALUE types into the one text box of the shown dialog
            View field = arg.startsWith("*=") ? findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class) : find(arg.substring(0, eq));
            ((EditText) field).setText(arg.substring(eq + 1));
        } else if (verb.equals("seek")) {
            // seek:NAME=N moves that slider to N as a drag does
            int eq = arg.indexOf('=');
            // The slider is found by id name or by shown text, as a click target is.
            SeekBar bar = (SeekBar) find(arg.substring(0, eq));
            SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
            if (listener != null) listener.onStartTrackingTouch(bar);
            // The hidden setProgressInternal is called with fromUser true, so the change listener
            // sees a user change; the last argument false asks for no animation.
            ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal", ClassParameter.from(int.class, Integer.parseInt(arg.substring(eq + 1))),
                    ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
            if (listener != null) listener.onStopTrackingTouch(bar);
        } else if (verb.equals("touch")) {
            // touch:NAME=X,Y taps that view at X,Y px from its top left (a drawn view such as the editors' GL views);
            // touch:NAME=X,Y,X2,Y2 drags from X,Y to X2,Y2
            int eq = arg.indexOf('=');
            View view = find(arg.substring(0, eq));
            String[] xy = arg.substring(eq + 1).split(",");
            // With four numbers the move and the up use the second point; with two, the up lands
            // where the down did and no move is sent. For example, 10,20,100,20 drags 90 px to the
            // right.
            int to = xy.length > 2 ? 2 : 0;
            // The events go through dispatchTouchEvent, so touch listeners and onTouchEvent see
            // them in order; the coordinates are view-local pixels.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
            if (to > 0) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, Float.parseFloat(xy[to]), Float.parseFloat(xy[to + 1]), 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, Float.parseFloat(xy[to]), Float.parseFloat(xy[to + 1]), 0));
        } else if (verb.equals("dialog")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // which is a dialog button constant, such as -1 for the positive button.
            int which = Integer.parseInt(arg);
            // The support and platform AlertDialogs are two classes with separate getButton
            // methods, so the shown dialog's class picks the cast; any other dialog class fails
            // the cast.
            Button button = dialog instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                    : ((android.app.AlertDialog) dialog).getButton(which);
            button.performClick();
        } else if (verb.equals("answer") || verb.equals("cancel")) {
            // the system's answer to the last intent that left the app for a result: a file, or cancel
            if (forResult == null) throw new IllegalStateException("no intent waits for a result");
            // answer:PATH hands back RESULT_OK with an intent whose data is that path's URI, and
            // cancel hands back RESULT_CANCELED with no intent. The pending result is then
            // cleared, so a second answer throws.
            Intent answer = verb.equals("answer") ? new Intent().setData(uri(arg)) : null;
            shadowOf(asker).callOnActivityResult(forResult.requestCode, answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
            forResult = null;
        } else if (verb.equals("notification")) {
            // the user opens the notification that the app posted last
            List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            // The last posted notification's content intent opens as a new screen with no request
            // code; this fails when nothing has been posted.
            start(shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent(), -1);
        } else if (verb.equals("back")) {
            // A back press that finishes the top is taken up by the follow after the step, which
            // pops it and resumes the screen below.
            top.onBackPressed();
        } else if (verb.equals("wait")) {
            // wait:N advances looper time by N ms and also sleeps N ms of real time, so other
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
            Thread.sleep(Long.parseLong(arg));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        follow();
    }

    /**
     * Resolves an id name in the app's package; getIdentifier gives 0 for an unknown name.
     */
    private static int idOf(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The shown view with that id name, else the one showing that text; in the dialog when one is shown. */
    private View find(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        // #N looks up a numeric id directly, which reaches views whose ids are made at run time
        // and so have no name.
        if (name.startsWith("#")) return findShown(root, Integer.parseInt(name.substring(1)));
        int id = idOf(name);
        // findViewById may return a hidden view with that id; only the text search below requires
        // the view to be shown.
        View view = id == 0 ? null : root.findViewById(id);
        return view != null ? view : findText(root, name);
    }

    /**
     * Depth-first search for the first view with that id that is shown and has a visible
     * rectangle, so hidden or off-screen copies are passed over; null when none matches.
     */
    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same search as findShown but by class, such as the one EditText of a dialog or the
     * RecyclerView on a pager's shown page.
     */
    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first shown TextView, buttons included, whose text equals the
     * given one exactly, with the same case and spaces.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The item with that id name or title in a drawer's or a toolbar's menu, else an options menu item by id. */
    private void menu(Activity activity, String name) {
        List<Menu> menus = new ArrayList<>();
        findMenus(activity.getWindow().getDecorView(), menus);
        for (Menu menu : menus) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // idOf gives 0 for a name that is not an id, so a title match is what finds the
                // item then; a matching item is run through its menu as a tap would be.
                if (item.getItemId() == idOf(name) || name.contentEquals(item.getTitle())) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                    return;
                }
            }
        }
        // Falls back to the activity's options menu; clickMenuItem gives false when no item has
        // that id.
        if (!shadowOf(activity).clickMenuItem(idOf(name))) {
            throw new IllegalArgumentException("no menu item " + name);
        }
    }

    /**
     * Collects the menus of every navigation drawer and support toolbar in the view tree, shown or
     * not, in tree order; menu takes the first matching item among them.
     */
    private static void findMenus(View view, List<Menu> menus) {
        if (view instanceof NavigationView) {
            menus.add(((NavigationView) view).getMenu());
        } else if (view instanceof android.support.v7.widget.Toolbar) {
            menus.add(((android.support.v7.widget.Toolbar) view).getMenu());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findMenus(((ViewGroup) view).getChildAt(i), menus);
            }
        }
    }

    /**
     * Prints the top's class and its shown view tree, each toast shown since the last report, and
     * the showing dialog's tree. It then draws the screen, with the dialog centred over it, into a
     * numbered PNG such as 03-GalleryActivity.png.
     */
    private void report() throws Exception {
        Activity top = top();
        System.out.println("== " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        View decor = top.getWindow().getDecorView();
        print(decor, "");
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toastsSeen keeps its count across reports, so each toast is printed once.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: \"" + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text") + "\"");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        File dir = new File("target/launch");
        dir.mkdirs();
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero size before
        // the window is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog is drawn centred: a 280 px wide dialog on a 720 px wide screen starts 220
            // px from the left.
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // %02d pads the counter to two digits, so the files sort in step order up to 99.
        File file = new File(dir, String.format("%02d-%s.png", shots++, top.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    /**
     * Prints one line per shown view with a visible rectangle, indented two more spaces per level;
     * the recursion stops at a hidden view, so its whole subtree is left out.
     */
    private static void print(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // ids made at run time (below 0x01000000) have no name
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // Non-empty text is printed in quotes, which shows the labels that click steps can name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // an editor's GL view draws blank here: its line names the images of its layers, in drawing order
        if (view instanceof EditorGLSurfaceView) {
            for (String layers : new String[]{"baseOverlays", "stickerOverlays", "textOverlays"}) {
                line.append(' ').append(layers).append(':');
                // Each of the three overlay lists is read by field name, and an overlay with no
                // image path prints as -.
                for (BaseOverlay part : ReflectionHelpers.<List<BaseOverlay>>getField(view, layers)) {
                    line.append(' ').append(part.getImagePath() == null ? "-" : new File(part.getImagePath()).getName());
                }
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The device's media store: the image and video files of one folder, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The folder that each query lists. It is static because Robolectric builds the provider
         * itself, so callers set it before registering the provider.
         */
        public static File dir;

        @Override
        public boolean onCreate() {
            // Nothing to load: the folder is listed again on each query.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            boolean video = uri.getPath().contains("/video/");
            // Without a projection these default columns are filled; with one, each asked column
            // is filled by value, and unknown ones are null.
            String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "mime_type",
                    "bucket_id", "bucket_display_name", "date_added", "orientation", "duration"};
            MatrixCursor cursor = new MatrixCursor(columns);
            File[] files = dir.listFiles();
            // A missing or unreadable folder gives an empty cursor.
            if (files == null) {
                return cursor;
            }
            // Sorting newest first by modification time is what fixes each file's id.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            String id = uri.getLastPathSegment();
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName().toLowerCase();
                boolean isVideo = fileName.endsWith(".mp4") || fileName.endsWith(".3gp");
                boolean isImage = fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png");
                if ((video ? !isVideo : !isImage) || (id != null && id.matches("\\d+") && Integer.parseInt(id) != i + 1)) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = value(columns[c], files[i], i + 1, isVideo);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Any column name containing count gives 1, as for a count(*) projection. date_added and
         * date_modified are the modification time in seconds, datetaken the same in milliseconds.
         * bucket_id is the hash of the parent folder's absolute path, so every file in the folder
         * shares one bucket.
         */
        private static Object value(String column, File file, int id, boolean video) {
            String name = column.toLowerCase();
            if (name.contains("count")) return 1;
            switch (name) {
                case "_id": return id;
                case "_data": return file.getAbsolutePath();
                case "_display_name": case "title": return file.getName();
                case "mime_type": return video ? "video/mp4" : file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
                case "bucket_id": return file.getParentFile().getAbsolutePath().hashCode();
                case "bucket_display_name": return file.getParentFile().getName();
                case "date_added": case "date_modified": return file.lastModified() / 1000;
                case "datetaken": return file.lastModified();
                case "_size": return file.length();
                case "orientation": case "duration": case "width": case "height": return 0;
                default: return null;
            }
        }

        @Override
        public String getType(Uri uri) {
            // Reading is all this provider serves: getType gives null, and insert, delete and
            // update leave the folder alone and report nothing changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}


