/*
 * Checks FileUtils.getPathFromIntent for the ways a file reaches the app. A sent file URI gives
 * its path. A content URI gives the path the media store answers, here from a test provider
 * registered under the MediaStore authority. A web URL is returned unchanged, and an intent with
 * neither data nor a stream gives null.
 */
package com.velsavex.corephoto.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /** The media store: answers the data column of any image with one path. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The query ignores the URI, selection and order. It builds a cursor over the caller's
         * projection and adds one row with a single value, so it fits a projection of exactly one
         * column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/shared.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void sharedOrOpenedFilesGiveTheirPath() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/sdcard/a.jpg")));
        // The numeric id in this URI is not used: the provider answers the same path for any
        // query.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media/7"));
        Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/b.jpg"));

        assertEquals("/sdcard/a.jpg", FileUtils.getPathFromIntent(RuntimeEnvironment.getApplication(), send));
        assertEquals("/sdcard/DCIM/shared.jpg", FileUtils.getPathFromIntent(RuntimeEnvironment.getApplication(), view));
        assertEquals("https://example.com/b.jpg", FileUtils.getPathFromIntent(RuntimeEnvironment.getApplication(), url));
        // ACTION_EDIT with no data and no stream extra has nothing to resolve, so the result is
        // null.
        assertNull(FileUtils.getPathFromIntent(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_EDIT)));
    }
}
