/*
 * Saves a 40x30 bitmap as a photo in the loader's output folder and registers the media store
 * provider over that folder. It then opens the photo viewer with the file and position 0 as
 * extras. Choosing delete from the menu and confirming the dialog must remove the file and finish
 * the viewer.
 */
package com.velsavex.videolib;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.viv.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void viewerShowsASavedPhotoAndDeletesIt() throws Exception {
        BitmapLoader loader = BitmapLoader.initialize(RuntimeEnvironment.getApplication());
        File photo = new File(loader.getOutputDir(), "saved.jpg");
        loader.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), photo.getPath(), false);
        // The provider reads its static dir on each query, so the folder is set before the
        // provider is registered under the media authority.
        Launch.MediaStoreProvider.dir = loader.getOutputDir();
        Robolectric.setupContentProvider(Launch.MediaStoreProvider.class, "media");

        // as My clips opens a photo
        Intent intent = new Intent().putExtra("INTENT_POSITION", 0).putExtra("INTENT_FILE", photo);
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // Idling runs the viewer's queued loading work before its image view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(viewer.findViewById(R.id.photo_iv));

        shadowOf(viewer).clickMenuItem(R.id.btn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued work lets the delete and finish set off by the positive button happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(photo.exists());
        assertTrue(viewer.isFinishing());
    }
}
