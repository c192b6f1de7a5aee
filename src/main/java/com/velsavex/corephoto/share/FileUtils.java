package com.velsavex.corephoto.share;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Paths of the files that intents and content uris point at, and the app's cache folders.
 */
public class FileUtils {

    /**
     * The file of a shared (ACTION_SEND: the stream extra) or opened (the data) intent. An http(s)
     * uri is returned as it is, for the caller to download.
     */
    public static String getPathFromIntent(Context context, Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            uri = intent.getData();
        }
        if (uri == null) {
            return null;
        }
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return uri.toString();
        }
        return getPathFromUri(context, uri);
    }

    /**
     * A file uri gives its path; a content uri the media store's data column; null otherwise.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A folder under the app's cache, made when missing.
     */
    public static File getFolder(Context context, String name) {
        File folder = new File(context.getCacheDir(), name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static boolean isImageFile(String path) {
        String name = path.toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");
    }
}
