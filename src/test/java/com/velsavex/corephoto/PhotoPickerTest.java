/*
 * Runs the multi-photo picker end to end under Robolectric and checks the paths it returns. Two
 * JPEGs are saved into a cache folder and served through the test media provider. The test opens
 * the album in the picker grid, picks the photos in a chosen order and confirms with the footer
 * button. It then checks that the activity's result carries the absolute paths in pick order.
 * settle runs queued main-looper work, waits briefly for work on other threads, then runs whatever
 * that work posted.
 */
package com.velsavex.corephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.viv.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

    @Test
    public void pickedPhotosOfAnAlbumGoBackAsPaths() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        album.mkdirs();
        File older = new File(album, "older.jpg");
        File newer = new File(album, "newer.jpg");
        BitmapLoader loader = BitmapLoader.initialize(RuntimeEnvironment.getApplication());
        loader.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), older.getPath(), false);
        loader.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), newer.getPath(), false);
        // The modified times fix the album order: newer (2000) sorts before older (1000), so newer
        // is grid child 0 and older is child 1 in the clicks below.
        older.setLastModified(1000);
        newer.setLastModified(2000);
        // The static folder is assigned before the provider is registered under the "media"
        // authority.
        Launch.MediaStoreProvider.dir = album;
        Robolectric.setupContentProvider(Launch.MediaStoreProvider.class, "media");

        MultiPhotoSelectorActivity picker = Robolectric.buildActivity(MultiPhotoSelectorActivity.class, new Intent()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_grid_rv);
        settle(picker);
        // Child 0 is the first entry of the first list shown; settling after the click lets the
        // grid refill before its children are read again.
        grid.getChildAt(0).performClick();
        settle(picker);
        // the album lists the newest first; pick the older, then the newer photo
        grid.getChildAt(1).performClick();
        grid.getChildAt(0).performClick();
        // The loop settles at most 50 times (about 2.5 s of sleeps) and stops as soon as the
        // picker is finishing, so a slow result does not fail at once.
        picker.findViewById(R.id.footer_count_btn).performClick();
        for (int i = 0; i < 50 && !picker.isFinishing(); i++) {
            settle(picker);
        }

        // The expected order is the click order (older, then newer), not the album's newest-first
        // display order.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(older.getAbsolutePath(), newer.getAbsolutePath()),
                Arrays.asList(shadowOf(picker).getResultIntent().getStringArrayExtra("INTENT_PATHS")));
    }

    /**
     * The first idle runs posted work, the 50 ms sleep gives background threads time to post their
     * results, and the second idle runs those results.
     */
    private static void settle(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
