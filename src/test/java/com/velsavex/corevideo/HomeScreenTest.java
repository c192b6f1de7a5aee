/*
 * Robolectric tests that drive HomeActivity through its launch, its navigation drawer and the
 * share intents it accepts, then check which permissions it asked for and which intents it
 * started. Each test builds its own activity, and the activity's shadow records permission
 * requests and started activities, which the assertions read back in the order they were started.
 * The third test grants both permissions to the application shadow and creates a real file on the
 * emulated external storage before launching, so the activity can act on the incoming file at
 * once.
 */
package com.velsavex.corevideo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.velsavex.viv.HomeActivity;
import com.velsavex.viv.VivMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The permissions are compared as an ordered list, so a change in request order fails the test
     * as well as a change in which permissions are asked for.
     */
    @Test
    public void startShowsTheHomeAndAsksForStorageAndCamera() {
        // setupActivity runs create, start and resume, so anything the activity does in those
        // steps has already happened.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        // Only the most recent request is returned; an earlier, separate request would not be seen
        // here.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        assertTrue(home.findViewById(R.id.btn_video_viv).isShown());
        // The version label sits in the drawer's first header view, not in the activity's own
        // layout, so it is reached through getHeaderView(0).
        TextView version = ((NavigationView) home.findViewById(R.id.home_nv)).getHeaderView(0).findViewById(R.id.header_version_tv);
        assertEquals("1.0", version.getText().toString());
    }

    @Test
    public void drawerItemsSendFeedbackShareAndFollowIntents() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The click starts an animated open, and isDrawerOpen reports true only after the slide
        // has run.
        home.findViewById(R.id.btn_home_drawer).performClick();
        // Twenty steps of 50 ms give one second of main-looper time, with a draw after each step
        // so the animation advances.
        for (int frame = 0; frame < 20; frame++) {
            // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing the decor view into a 1x1 bitmap forces a draw pass without a visible
            // surface.
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.home_dl)).isDrawerOpen(GravityCompat.START));

        NavigationView drawer = home.findViewById(R.id.home_nv);
        drawer.getMenu().performIdentifierAction(R.id.menu_feedback, 0);
        // The started intent wraps the real ACTION_SENDTO intent in EXTRA_INTENT, as
        // Intent.createChooser does, so the target is unpacked before checking it.
        Intent feedback = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());

        // getNextStartedActivity removes the intent it returns, so each call reads the intent
        // started by the menu action just before it.
        drawer.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.velsavex.viv"));

        drawer.getMenu().performIdentifierAction(R.id.menu_follow_us, 0);
        // Follow is started directly, without a wrapper, so the VIEW intent is read as it is and
        // its data must equal the URL string resource.
        Intent follow = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals(home.getString(R.string.url_follow_us), follow.getDataString());
    }

    @Test
    public void sharedVideoOpensTheVideoEditor() throws Exception {
        // Granted before launch so the activity's permission check passes when it handles the
        // incoming intent.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // a shared file lies outside the app's private folder, as another app's files do
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        clip.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so this asserts a fresh, empty
        // file.
        assertTrue(clip.createNewFile());

        // A plain ACTION_SEND with a file Uri in EXTRA_STREAM, the form another app's share sheet
        // produces.
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, send).setup().get();
        Intent editor = shadowOf(home).getNextStartedActivity();
        // The editor is named by explicit component, and it receives the file's plain path rather
        // than the Uri.
        assertEquals(VivMediaActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(clip.getPath(), editor.getStringExtra("INTENT_VIDEO_PATH"));
        // Only the extension of the output path is fixed on this route; its folder is not checked.
        assertTrue(editor.getStringExtra("INTENT_OUT_PATH").endsWith(".mp4"));

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_FILE", clip.getPath());
        // The custom action carries the path inside a nested Bundle under INTENT_BUNDLE instead of
        // in EXTRA_STREAM.
        Intent fromApp = new Intent("com.velsavex.viv.action.SEND").putExtra("INTENT_BUNDLE", bundle);
        home = Robolectric.buildActivity(HomeActivity.class, fromApp).setup().get();
        editor = shadowOf(home).getNextStartedActivity();
        // On this route the output file is placed in the same folder as the input file.
        assertEquals(clip.getParent(), new File(editor.getStringExtra("INTENT_OUT_PATH")).getParent());
        assertTrue(editor.getBooleanExtra("INTENT_FROM_OTHER_APP", false));
        // After handing the file on, HomeActivity finishes itself.
        assertTrue(home.isFinishing());
    }
}
