/*
 * Checks BitmapLoader's file handling against the Robolectric file system and native graphics. The
 * tests cover where output goes and how output names are formed. They also check that listFiles
 * filters by suffix and sorts by modified time, and that sampled decoding of a saved photo gives
 * the expected sizes. setUp initializes the loader before each test, since the static helpers and
 * the instance methods are both used.
 */
package com.velsavex.corephoto.share;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    private BitmapLoader loader;

    @Before
    public void setUp() {
        loader = BitmapLoader.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void outputGoesToTheAppFolderUnderTimeNames() throws Exception {
        File dir = loader.getOutputDir();
        // getOutputDir is expected to return the public external folder "Viv" and to leave it
        // existing as a directory.
        assertEquals(Environment.getExternalStoragePublicDirectory("Viv"), dir);
        assertTrue(dir.isDirectory());

        String name = BitmapLoader.createFileName();
        // A name is 8 digits, an underscore, 6 digits, an underscore and 3 digits. The 2 ms sleep
        // makes the next name differ, at least in its last part.
        assertTrue(name, name.matches("\\d{8}_\\d{6}_\\d{3}"));
        Thread.sleep(2);
        assertNotEquals(name, BitmapLoader.createFileName());
    }

    @Test
    public void listFilesKeepsTheSuffixNewestFirst() throws Exception {
        File dir = loader.getOutputDir();
        File old = new File(dir, "a.jpg");
        File clip = new File(dir, "b.mp4");
        File recent = new File(dir, "c.JPG");
        for (File f : Arrays.asList(old, clip, recent)) {
            assertTrue(f.createNewFile());
        }
        // The times are set after the files are created, so the sort order is decided only here:
        // recent 3000, clip 2000, old 1000.
        old.setLastModified(1000);
        recent.setLastModified(3000);
        clip.setLastModified(2000);

        // The ".jpg" filter keeps c.JPG, so the suffix match ignores case, while b.mp4 is dropped;
        // a null suffix keeps every file, still newest first.
        assertEquals(Arrays.asList(recent, old), BitmapLoader.listFiles(dir, ".jpg"));
        List<File> all = BitmapLoader.listFiles(dir, null);
        assertEquals(Arrays.asList(recent, clip, old), all);
    }

    @Test
    public void savedPhotosDecodeAtTheSampleSize() throws Exception {
        String path = new File(loader.getOutputDir(), "photo.jpg").getPath();
        loader.saveBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), path, false);

        // With sample size 2, the 400x300 photo halves on each side to 200x150, and the result
        // must be mutable.
        Bitmap half = BitmapLoader.decodeSampledFile(path, 2);
        assertEquals(200, half.getWidth());
        assertEquals(150, half.getHeight());
        assertTrue(half.isMutable());

        // the largest power of two that keeps both sides at least as large as asked
        Bitmap fit = BitmapLoader.decodeSampledFile(path, 90, 70);
        assertEquals(100, fit.getWidth());
        assertEquals(75, fit.getHeight());
        assertEquals(400, BitmapLoader.decodeSampledFile(path, 500, 500).getWidth());
        assertEquals(100, loader.loadBitmap(path, 4).getWidth());
    }
}
