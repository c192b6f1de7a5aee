/*
 * Checks that asking for the video folder moves clips out of a Viv/Videos folder under the public
 * DCIM directory into a top-level public Viv folder: a clip made in the old folder must show up in
 * the returned folder.
 */
package com.velsavex.corevideo.imaging;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageFoldersTest {

    @Test
    public void videoFolderTakesOverTheVideosOfTheOldDcimFolder() throws Exception {
        File old = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Viv/Videos");
        assertTrue(old.mkdirs());
        assertTrue(new File(old, "clip.mp4").createNewFile());

        File folder = StorageFolders.getInstance(RuntimeEnvironment.getApplication()).getVideoFolder();

        assertEquals(Environment.getExternalStoragePublicDirectory("Viv"), folder);
        assertTrue(new File(folder, "clip.mp4").exists());
        // The old folder has to be removed, not just emptied.
        assertFalse(old.exists());
    }
}
