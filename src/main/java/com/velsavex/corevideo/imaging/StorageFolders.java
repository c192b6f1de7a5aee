/*
 * Process-wide singleton that keeps the application context for storage paths, plus static asset
 * copying. getVideoFolder returns a public external-storage folder named by the root_folder
 * string. On every call it also moves any files left in DCIM/<root_folder>/Videos into that folder
 * and then deletes the old one. copyAsset streams an asset to a file path and prints I/O errors
 * instead of throwing them.
 */
package com.velsavex.corevideo.imaging;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.velsavex.corevideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageFolders {

    private Context context;

    private static StorageFolders instance;


    /**
     * Keeps the application context rather than the one passed in, so a short-lived context is not
     * held by the singleton.
     */
    public static StorageFolders getInstance(Context context){
        if(instance == null){
            synchronized (StorageFolders.class) {
                if (instance == null) {
                    instance = new StorageFolders(context.getApplicationContext());
                }
            }
        }

        return  instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static StorageFolders getInstance() {
        return  instance;
    }

    private StorageFolders(Context context){
        this.context = context;
    }


    /**
     * Move video from DCIM to the app's own folder
     * @return  The root folder of the app's own video storage
     */
    public File getVideoFolder(){
        // mkdir creates only the last level, and its result is not checked.
        File rootFolder = Environment.getExternalStoragePublicDirectory(context.getString(R.string.root_folder));
        if(!rootFolder.exists()){
            rootFolder.mkdir();
        }

        //move video from previous folder to new folder
        File videosFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getString(R.string.root_folder) + "/Videos/");
        if(videosFolder.exists()){
            File[] videosFiles = videosFolder.listFiles();
            File moveFile = null;
            // listFiles returns null for a non-directory or on an I/O error, which is then treated
            // as no files.
            for(File videoFile : videosFiles != null ? videosFiles : new File[0]){
                if(videoFile.exists()){
                    moveFile = new File(rootFolder, videoFile.getName());
                    // renameTo can fail, for example across file systems. Files that fail stay
                    // where they are and are only logged.
                    if(videoFile.renameTo(moveFile)){
                        Log.d("VideoUtils", "renamed");
                    }else{
                        Log.d("VideoUtils", "rename not successfully.");
                    }
                }
            }

            // delete removes only an empty directory, so the old folder survives if any rename
            // failed.
            videosFolder.delete();
        }

        return rootFolder;
    }


    /**
     * Overwrites outputPath. Failures are printed, not thrown, and may leave a partial file. Both
     * streams are closed in finally, with the output flushed first.
     */
    public static void copyAsset(Context context, String fileName, String outputPath) {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fileName);
            File outFile = new File(outputPath);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } catch(java.io.IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1. write uses the read count because the last
        // chunk may be short.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
}
