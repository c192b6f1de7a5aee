/*
 * Downscales picked photos into an app cache folder, clears that folder, and runs the activity's
 * collage and done callbacks, all on one serial background queue. prepareImage, runCommand and
 * clearCache each create a ProcessTask and hand it to SERIAL_EXECUTOR. SERIAL_EXECUTOR passes
 * tasks one at a time to THREAD_POOL_EXECUTOR, so they run in the order they were submitted.
 * Because of that order, a collage or done callback queued through runCommand fires only after
 * every prepareImage task queued before it has finished. The static imageCounter is shared by all
 * tasks and names the cache files.
 */
package com.velsavex.corephoto.view.multiphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.velsavex.corephoto.MultiPhotoSelectorActivity;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.FileUtils;
import com.velsavex.corephoto.view.multiphoto.model.PhotoItemModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiPhotoProcessor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size follows the core count: with 4 cores the pool keeps 5 threads and can grow to 9,
     * queuing up to 128 waiting tasks. In the shown code only SerialExecutor submits to it, and
     * only one task at a time.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // Gives each new pool thread a number, starting at 1.
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * All three entry points share this queue, which is why their tasks run strictly in call
     * order.
     */
    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY);

    /**
     * Next cache file number. Each downsampled photo takes the current value, so names run 0.jpg,
     * 1.jpg, and so on. clearCache resets the count to 0.
     */
    private static int imageCounter;

    public static void prepareImage(PhotoItemModel imageModel, Activity activity, int frameWidth, int frameHeight) {
        ProcessTask task = new ProcessTask(ProcessTask.CMD_PROCESS);
        // Passes the application context rather than the activity, so the queued task holds no
        // activity reference. params[2] and params[3] are the frame size that drives downsampling.
        task.executeOnExecutor(SERIAL_EXECUTOR, imageModel, activity.getApplicationContext(), frameWidth, frameHeight);
    }

    public static void runCommand(int cmd, MultiPhotoSelectorActivity activity) {
        // Nothing runs in the background for these commands. Routing them through the serial queue
        // only delays the activity callback until earlier queued work is done.
        ProcessTask task = new ProcessTask(cmd, activity);
        task.executeOnExecutor(SERIAL_EXECUTOR);
    }

    public static void clearCache(Activity activity){
        imageCounter = 0;
        ProcessTask task = new ProcessTask(ProcessTask.CMD_CLEAN);
        // The counter is reset here on the calling thread. The file deletion itself waits its turn
        // in the serial queue.
        task.executeOnExecutor(SERIAL_EXECUTOR, activity.getApplicationContext());
    }

    // Runs queued tasks one at a time on the thread pool.
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        /**
         * Wraps r so that when it finishes, even by throwing, the next queued task is started. A
         * null active means nothing is running, so the queue must be started here.
         */
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Takes the head of the queue. If the queue is empty, active becomes null, which tells
            // the next execute call that it must restart the chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /**
     * params depend on command. CMD_PROCESS takes the photo model, a Context and two frame ints.
     * CMD_CLEAN takes a Context. CMD_COLLAGE and CMD_DONE take nothing.
     */
    static class ProcessTask extends AsyncTask<Object, Void, Void> {
        public static final int CMD_PROCESS = 1;
        public static final int CMD_COLLAGE = 2;
        public static final int CMD_DONE = 3;
        public static final int CMD_CLEAN = 4;

        private int command;
        /**
         * Held weakly so a queued task does not keep the activity alive. For the one-argument
         * constructor it wraps null, so those tasks never call back.
         */
        private WeakReference<Context> contextRef;

        ProcessTask(int command){
            this(command, null);
        }

        ProcessTask(int command, Context context){
            this.command = command;
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Object... params) {
            if(command == CMD_PROCESS) {
                Logger.log("MultiPhotoAsyncTask", "CMD_PROCESS");
                try {
                    PhotoItemModel imageModel = (PhotoItemModel) params[0];
                    Context context = (Context) params[1];
                    // The smaller frame side sets the target. For a 1080x1920 frame this is 1080.
                    int desireFrameSize = Math.min((int)params[2], (int)params[3]);
                    String path = imageModel.path;
                    // Photos from the grid carry only a mediaId, so the file path is looked up
                    // from the MediaStore content URI. The lookup result is not stored back into
                    // the model.
                    if (path == null) {
                        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(imageModel.mediaId));
                        path = FileUtils.getPathFromUri(context, uri);
                    }
                    int inSampleSize = 1;
                    if(desireFrameSize > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reads only the image bounds, without allocating pixels, to choose a
                        // sample size.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        int picHeight = options.outHeight;
                        int picWidth = options.outWidth;
                        // Halves until the pixel count is at most twice the target area. With a
                        // 1080 target (limit 2,332,800), a 4000x3000 photo goes 12,000,000 →
                        // 3,000,000 → 750,000, giving inSampleSize 4.
                        while(picHeight * picWidth > 2*desireFrameSize * desireFrameSize){
                            inSampleSize *= 2;
                            picHeight /= 2;
                            picWidth /= 2;
                        }
                        Logger.log("MultiPhotoAsyncTask", "inSampleSize:" + inSampleSize);
                        // Only a downsampled photo gets a cache copy and a new path. At sample
                        // size 1 the model keeps its original path.
                        if (inSampleSize > 1) {
                            Bitmap bitmap = BitmapLoader.decodeSampledFile(path, inSampleSize);
                            File folder = new File(context.getCacheDir(), "/multi/");
                            if(!folder.exists()) {
                                if(folder.mkdir())
                                    Logger.log("MultiPhotoAsyncTask", "create cace dir for multi photo");
                            }
                            // With "/multi/" appended, the file is written as
                            // <cache>/multi/<counter>.jpg.
                            String fileName = new File(context.getCacheDir(), "/multi/"+imageCounter+".jpg").getAbsolutePath();
                            imageCounter++;
                            BitmapLoader.getInstance().saveBitmap(bitmap, fileName);
                            imageModel.path = fileName;
                            Logger.log("MultiPhotoAsyncTask", "pre-process: path:" + imageModel.path);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad path or a failed decode or save, is only printed.
                    // The model then keeps whatever path it had.
                    e.printStackTrace();
                }
            }else if(command == CMD_CLEAN){
                Logger.log("MultiPhotoAsyncTask", "CMD_CLEAN");
                try {
                    // Deletes only the files directly inside the multi cache folder. The folder
                    // itself is kept for later runs.
                    Context context = (Context) params[0];
                    File folder = new File(context.getCacheDir(), "/multi/");
                    if(folder.exists()){
                        File[] files = folder.listFiles();
                        for(File requiredDeletedFile: files){
                            if(requiredDeletedFile != null && requiredDeletedFile.exists()){
                                if(requiredDeletedFile.delete())
                                    Logger.log("MultiPhotoAsyncTask", "file is deleted.");
                            }
                        }
                    }else{
                        Logger.log("MultiPhotoAsyncTask", "folder not exists.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            deliverResult(aVoid);
        }

        /**
         * Only CMD_COLLAGE and CMD_DONE reach the activity, and only while it has not been
         * collected. The referenced context must be a MultiPhotoSelectorActivity for the cast to
         * succeed.
         */
        protected void deliverResult(Void aVoid){
            if(contextRef.get() != null) {
                if (command == CMD_COLLAGE) {
                    ((MultiPhotoSelectorActivity) contextRef.get()).onCollageBtnClickCallback();
                }else if(command == CMD_DONE){
                    ((MultiPhotoSelectorActivity) contextRef.get()).onOkClickCallBack();
                }
            }
        }
    }
}
