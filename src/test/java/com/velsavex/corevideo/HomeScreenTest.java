package com.velsavex.corevideo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void startShowsTheHomeAndAsksForStorageAndCamera() {
        VideoHomeActivity home = Robolectric.setupActivity(VideoHomeActivity.class);

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        assertTrue(home.findViewById(R.id.btn_video_viv).isShown());
        TextView version = ((NavigationView) home.findViewById(R.id.home_nv)).getHeaderView(0).findViewById(R.id.header_version_tv);
        assertEquals("1.0", version.getText().toString());
    }

    @Test
    public void drawerItemsSendFeedbackShareAndFollowIntents() {
        VideoHomeActivity home = Robolectric.setupActivity(VideoHomeActivity.class);
        home.findViewById(R.id.btn_home_drawer).performClick();
        for (int frame = 0; frame < 20; frame++) {
            // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.home_dl)).isDrawerOpen(GravityCompat.START));

        NavigationView drawer = home.findViewById(R.id.home_nv);
        drawer.getMenu().performIdentifierAction(R.id.menu_feedback, 0);
        Intent feedback = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());

        drawer.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.velsavex.viv"));

        drawer.getMenu().performIdentifierAction(R.id.menu_follow_us, 0);
        Intent follow = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals(home.getString(R.string.url_follow_us), follow.getDataString());
    }
}
