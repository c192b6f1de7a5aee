package com.velsavex.corephoto.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.velsavex.corephoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide loader for images and files: the app's output folder, file names, decoding from files
 * and assets, saving, media scans, toasts and installed-app checks.
 */
public class BitmapLoader {

    private static BitmapLoader instance;
    private Context context;
    private File outputDir;

    /**
     * Keeps only the application context. The output folder is the public folder named by
     * root_folder, where the photos and videos the app makes are stored.
     */
    public static BitmapLoader initialize(Context context) {
        synchronized (BitmapLoader.class) {
            if (instance == null) {
                instance = new BitmapLoader(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Returns null until initialize has run once.
     */
    public static BitmapLoader getInstance() {
        return instance;
    }

    private BitmapLoader(Context context) {
        this.context = context;
        outputDir = Environment.getExternalStoragePublicDirectory(context.getString(R.string.root_folder));
    }

    public File getOutputDir() {
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        return outputDir;
    }

    /**
     * A name made of the current time to the millisecond, for example 20261217_213015_042.
     */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * The files of dir whose names end with suffix (all files when it is null), newest first.
     */
    public static List<File> listFiles(File dir, final String suffix) {
        List<File> files = new ArrayList<>();
        File[] all = dir == null ? null : dir.listFiles();
        if (all == null) {
            return files;
        }
        for (File file : all) {
            if (file.isFile() && (suffix == null || file.getName().toLowerCase(Locale.US).endsWith(suffix))) {
                files.add(file);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        return files;
    }

    /**
     * Removes a deleted file's entry from the media store table at uri.
     */
    public static void refreshMediaLibrary(Context context, String path, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Decodes a file at 1/inSampleSize of its width and height, mutable so that it can be blurred
     * in place; null if it can't be decoded.
     */
    public static Bitmap decodeSampledFile(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes a file at the largest power-of-two sample size that keeps it at least reqWidth by
     * reqHeight. For example, 4000x3000 for 1000x700 decodes at 4, to 1000x750.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return decodeSampledFile(path, inSampleSize);
    }

    public Bitmap loadBitmap(String path) {
        return loadBitmap(path, 1);
    }

    /**
     * Loads an absolute file path, or else a path inside the app's assets such as
     * thumbs/stickers/a/1.png, at 1/inSampleSize of its size.
     */
    public Bitmap loadBitmap(String path, int inSampleSize) {
        if (path.startsWith("/")) {
            return decodeSampledFile(path, inSampleSize);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveBitmap(Bitmap bitmap, String path) throws IOException {
        saveBitmap(bitmap, path, true);
    }

    /**
     * Writes a PNG when the path ends with .png, else a JPEG, and adds it to the media store when
     * scan is set.
     */
    public void saveBitmap(Bitmap bitmap, String path, boolean scan) throws IOException {
        boolean png = path.toLowerCase(Locale.US).endsWith(".png");
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        if (scan) {
            scanFile(context, path);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The launcher icon of an installed app; null when it is not installed.
     */
    public static Drawable loadIcon(String packageName, Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
