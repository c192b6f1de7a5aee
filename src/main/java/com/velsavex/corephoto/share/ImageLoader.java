/*
 * Loads bitmaps into ImageView widgets off the UI thread from media-store ids, files, drawable
 * resources, videos and URLs. Each public load method checks the view first: if a task with an
 * equal id is attached, nothing is done. Otherwise the old task is cancelled, a new
 * BitmapWorkerTask is attached through an AsyncDrawable set as the view's drawable or tag, and the
 * task is queued with a numeric type code and that code's arguments. A serial executor hands tasks
 * to a shared pool one at a time. A finished bitmap is shown only if its task is still the one
 * attached to the view.
 */
package com.velsavex.corephoto.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.velsavex.corephoto.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {
    /**
     * Pool sizes scale with the processor count; with 4 cores the pool keeps 5 core threads and
     * allows at most 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Holds up to 128 waiting runnables. This class submits to the pool only through the serial
     * executor, one task at a time.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(128);
    /**
     * Threads are named "AsyncTask #1", "AsyncTask #2" and so on, counting across the whole pool.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * Every load in this class goes through this executor, which is why decodes never overlap.
     */
    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY);

    /**
     * Type code 0. The id is boxed to a Long, which becomes the task id. The orientation in
     * degrees is applied by getImageThumbnail rather than read from EXIF.
     */
    public static void loadImageById(Context aContext, long aId, int aOrientation, BitmapFactory.Options aOptions, ImageView imageView, Bitmap placeHolder) {
        // A true result means a task with the same id is still attached to this view, so no
        // placeholder is set and no task is queued.
        if (!cancelPreviousTask(aId, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, aId);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(aContext.getResources(), placeHolder, task);
            imageView.setImageDrawable(asyncDrawable);

            //execute decoding in background
            executeTask(task, 0, aContext, aId, aOrientation, aOptions);
        }
    }

    /**
     * Type code 1: the task receives the context, id and options, and the thumbnail is shown as
     * the media store returns it.
     */
    public static void loadVideoById(Context aContext, long aId, int aOrientation, BitmapFactory.Options aOptions, ImageView imageView, Bitmap placeHolder) {
        if (!cancelPreviousTask(aId, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, aId);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(aContext.getResources(), placeHolder, task);
            imageView.setImageDrawable(asyncDrawable);

            //execute decoding in background
            executeTask(task, 1, aContext, aId, aOptions);
        }
    }

    /**
     * Type code 10: decodes the file at aPath with the given options and applies no EXIF rotation.
     */
    public static void loadFilePath(Context aContext, String aPath, ImageView block, Bitmap placeHolder, BitmapFactory.Options aOptions) {
        if (!cancelPreviousTask(aPath, block)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(block, aPath);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(aContext.getResources(), placeHolder, task);
            block.setImageDrawable(asyncDrawable);

            //execute decoding in bg
            executeTask(task, 10, aPath, aOptions);
        }
    }

    /**
     * Stores the AsyncDrawable in the view's tag instead of its drawable, so whatever the view
     * already shows stays visible until the decoded bitmap arrives. Type code 11 rotates the
     * result by its EXIF orientation.
     */
    public static void loadFileAsTag(Context aContext, String aPath, ImageView block, BitmapFactory.Options aOptions) {
        if (!cancelPreviousTask(aPath, block)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(block, aPath);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(aContext.getResources(), null, task);
            // The tag keeps this AsyncDrawable after the bitmap is set. While the task's weak
            // reference is alive and the view's drawable is not an AsyncDrawable, a repeat call
            // with the same path is skipped.
            block.setTag(asyncDrawable);

            executeTask(task, 11, aPath, aOptions);
        }
    }

    /**
     * load from drawable resource id
     */
    public static void loadResourceId(Context aContext, int aResId, ImageView block, Bitmap placeHolder, BitmapFactory.Options aOptions) {
        // The resource id is boxed to an Integer task id. Ids are compared with equals, so an
        // Integer never matches a Long id or a String path, even with the same digits.
        if (!cancelPreviousTask(aResId, block)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(block, aResId);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(aContext.getResources(), placeHolder, task);
            block.setImageDrawable(asyncDrawable);

            //execute decoding in bg
            executeTask(task, 30, aContext.getResources(), aResId, aOptions);
        }
    }

    /**
     * Type code 40: the thumbnail comes from the app cache file derived from the video name, or is
     * created and cached on the first request.
     */
    public static void loadVideoPath(Context aContext, String aPath, ImageView block, Bitmap placeHolder, BitmapFactory.Options aOptions) {
        if (!cancelPreviousTask(aPath, block)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(block, aPath);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(aContext.getResources(), placeHolder, task);
            block.setImageDrawable(asyncDrawable);

            //execute decoding in bg
            executeTask(task, 40, aContext, aPath, aOptions);
        }
    }

    /**
     * Type code 20 hands the path and sample size to BitmapLoader's loadBitmap.
     */
    public static void loadSampledFile(Context aContext, String aPath, ImageView block, Bitmap placeHolder, int sampleSize) {
        if (!cancelPreviousTask(aPath, block)) {
            final ImageLoader.BitmapWorkerTask task = new ImageLoader.BitmapWorkerTask(block, aPath);
            final ImageLoader.AsyncDrawable asyncDrawable = new ImageLoader.AsyncDrawable(aContext.getResources(), placeHolder, task);
            block.setImageDrawable(asyncDrawable);

            //execute decoding in bg
            executeTask(task, 20, aPath, sampleSize);
        }
    }

    /**
     * Type code 50. The placeholder is an AsyncDrawable with no bitmap, so the view shows nothing
     * until the download finishes.
     */
    public static void loadUrl(Context aContext, String aUrl, ImageView block) {
        if (!cancelPreviousTask(aUrl, block)) {

            final BitmapWorkerTask task = new BitmapWorkerTask(block, aUrl);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(aContext.getResources(), null, task);
            block.setImageDrawable(asyncDrawable);

            //execute decoding in bg
            executeTask(task, 50, aUrl);
        }
    }

    /**
     * param[0] must be the Integer type code, followed by the arguments that decodeInBackground
     * reads for that code.
     */
    private static void executeTask(AsyncTask<Object, Void, Bitmap> task, Object... param) {
        task.executeOnExecutor(SERIAL_EXECUTOR, param);
    }

    /**
     * @param taskId   used to identify a task uniquely:
     *                 image or video id, path, url or resource id
     * @return true if the same task is already attached to the view
     */
    private static boolean cancelPreviousTask(Object taskId, ImageView imageView) {
        boolean isExecuting = false;
        final ImageLoader.BitmapWorkerTask bitmapWorkerTask = ImageLoader.getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            Object theTaskId = bitmapWorkerTask.taskId;
            // Id equality, not task identity, decides the outcome; an equal id leaves the running
            // task untouched.
            isExecuting = theTaskId.equals(taskId);
            if (!isExecuting) {
                // cancel(true) may interrupt the worker thread. A decode already in progress can
                // still finish, but setImageBitmapIfCurrent drops its result.
                bitmapWorkerTask.cancel(true);
            }
        }
        return isExecuting;
    }


    /**
     * Queues runnables and passes them to the thread pool one at a time; each starts only after
     * the previous one has returned.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        public synchronized void execute(final Runnable r) {
            // Each runnable is wrapped so that the next one is scheduled in finally, even if it
            // throws. Without this, the queue would stall after a failure.
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Only starts the chain when idle; while a task is active, that task's wrapper picks
            // up new ones.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Sets active to null when the queue is empty, which lets the next execute call
            // restart the chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /**
     * @param imageView holds the task either as its drawable or as its tag
     */
    private static ImageLoader.BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // Checks the drawable first and only then the tag, so a view whose drawable is an
        // AsyncDrawable reports that task even if its tag holds another. Returns null when nothing
        // is attached or the weak task reference has been cleared.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof ImageLoader.AsyncDrawable) {
                final ImageLoader.AsyncDrawable asyncDrawable = (ImageLoader.AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            } else if (imageView.getTag() != null && imageView.getTag() instanceof ImageLoader.AsyncDrawable) {
                final ImageLoader.AsyncDrawable asyncDrawable = (ImageLoader.AsyncDrawable) imageView.getTag();
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }


    /**
     * @param params param[1] ->  filePath, String
     *               param[2] ->  BitmapFactory.Options aOptions
     * @return rotated bitmap
     */
    private static Bitmap decodeRotatedFile(Object... params) {
        Bitmap bitmap = null;
        try {
            // Receives the whole task argument array, so index 0 is still the type code. EXIF is
            // read before decoding; if that throws IOException, nothing is decoded and null is
            // returned.
            ExifInterface exifInterface = new ExifInterface((String) params[1]);
            int orientationAttribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            bitmap = BitmapFactory.decodeFile((String) params[1], (BitmapFactory.Options) params[2]);

            if (bitmap != null) {
                Bitmap oriBitmap = bitmap;
                bitmap = rotateBitmap(bitmap, exifToDegrees(orientationAttribute));
                // The decoded original is recycled only when rotation produced a new bitmap.
                // Recycling it when both are the same object would invalidate the returned bitmap.
                if (bitmap != oriBitmap) {
                    oriBitmap.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps the three rotation tags to degrees. Every other value, including the mirrored
     * orientations and undefined, yields 0, so no rotation is applied.
     */
    private static int exifToDegrees(int aExifOrientation) {
        if (aExifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (aExifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (aExifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }


    private static Bitmap loadCachedVideoThumb(Context ctx, String aVideoPath) {
        Bitmap bitmap = null;
        // Derives a hidden cache file name from the video name. For videos/clip.mp4, the name runs
        // from after the last slash to the last dot, giving .clip.jpg in the app cache directory.
        int nameStart = aVideoPath.lastIndexOf("/") + 1;
        int nameEnd = aVideoPath.lastIndexOf(".");
        // If the last dot falls before the name, as in dir.v1/clip, the whole rest of the path is
        // used, giving clip.jpg.
        String tmpName = aVideoPath.substring(nameStart, nameEnd >= nameStart ? nameEnd : aVideoPath.length());
        tmpName += ".jpg";
        String fthName = ctx.getCacheDir() + "/." + tmpName;
        if (new File(fthName).exists()) {
            bitmap = BitmapLoader.decodeSampledFile(fthName, 1);
        }

        try {
            // On a cache miss, a MINI_KIND thumbnail is created from the video and saved to the
            // cache file, and the returned bitmap is then read back from that file.
            if (bitmap == null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(aVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (BitmapLoader.getInstance() != null) {
                    BitmapLoader.getInstance().saveBitmap(bitmap, fthName);
                } else {
                    Logger.error("MyImageLoader", "AppUtils.getInstance() == null ");
                }
                bitmap = BitmapLoader.decodeSampledFile(fthName, 1);
            }
        } catch (Exception e) {
            // Failures are only logged; the method returns whatever bitmap it had, possibly null.
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap downloadBitmap(String url) {
        // Opens the URL as a plain stream and decodes it in one pass. Any failure is logged and
        // yields null, and the stream is closed in finally whether or not decoding succeeded.
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error("MyImageLoader", e.getMessage());
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;

    }

    /**
     * Asks the media store for the MINI_KIND thumbnail of the video id; any exception gives null.
     */
    public static Bitmap getVideoThumbnail(Context aContext, long aId, BitmapFactory.Options aOptions) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(aContext.getContentResolver(), aId, MediaStore.Video.Thumbnails.MINI_KIND, aOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Like the video variant, but rotates by aOrientaion degrees supplied by the caller, and
     * recycles the unrotated thumbnail when rotation produced a new bitmap.
     */
    public static Bitmap getImageThumbnail(Context aContext, long aId, int aOrientaion, BitmapFactory.Options aOptions) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(aContext.getContentResolver(), aId, MediaStore.Images.Thumbnails.MINI_KIND, aOptions);
            if (bitmap != null) {
                Bitmap oriBitmap = bitmap;
                bitmap = rotateBitmap(bitmap, aOrientaion);
                if (bitmap != oriBitmap) {
                    oriBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param aOrientaion 0, 90, 180, 270
     * @return aSrcBitmap if unchanged, or new one
     */
    private static Bitmap rotateBitmap(Bitmap aSrcBitmap, int aOrientaion) {
        // A value of 0 returns the source untouched. Any other value goes through createBitmap; a
        // value other than 90, 180 or 270 leaves the matrix unrotated.
        if (aOrientaion != 0) {
            Matrix matrix = new Matrix();
            if (aOrientaion == 90) {
                matrix.postRotate(90);
            } else if (aOrientaion == 180) {
                matrix.postRotate(180);
            } else if (aOrientaion == 270) {
                matrix.postRotate(270);
            }

            // Width and height swap for 90 and 270, so 640 x 480 becomes 480 x 640; the final true
            // enables filtering.
            aSrcBitmap = Bitmap.createBitmap(aSrcBitmap, 0, 0, aSrcBitmap.getWidth(), aSrcBitmap.getHeight(), matrix, true);
        }
        return aSrcBitmap;
    }

    /**
     * Runs one decode and holds the view only weakly, so a queued or running task does not keep a
     * discarded view alive. cancelPreviousTask reads taskId to decide whether a new request
     * repeats this one.
     */
    static class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        public Object taskId;

        public BitmapWorkerTask(ImageView imageView, Object aTaskId) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            taskId = aTaskId;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // Runs on a pool thread handed out by the serial executor.
            return decodeInBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread after the decode.
            setImageBitmapIfCurrent(bitmap);
        }

        /**
         * @param aParams 1st param indicates type, the rest depend on it
         *                0 -> image thumbnail: context, imageId, orientation, options
         *                1 -> video thumbnail: context, videoId, options
         *                10 -> decode file: path, options
         *                11 -> decode file rotated by exif: path, options
         *                20 -> decode sampled file: path, sample size
         *                30 -> decode resource: resources, resourceId, options
         *                40 -> cached video thumbnail: context, video path
         *                50 -> download: url
         * @return decoded bitmap, or null if cancelled or failed
         */
        protected Bitmap decodeInBackground(Object... aParams) {
            Bitmap result = null;
            // Cancellation is checked only here, before decoding; a cancel that arrives during a
            // decode does not stop it.
            boolean cancled = this.isCancelled();
            if (!cancled) {
                // aParams[0] must be a boxed Integer; an unknown code leaves the result null.
                switch ((Integer) aParams[0]) {
                    case 0:
                        result = getImageThumbnail((Context) aParams[1], (Long) aParams[2], (Integer) aParams[3], (BitmapFactory.Options) aParams[4]);
                        break;
                    case 1:
                        result = getVideoThumbnail((Context) aParams[1], (Long) aParams[2], (BitmapFactory.Options) aParams[3]);
                        break;
                    case 10:
                        result = BitmapFactory.decodeFile((String) aParams[1], (BitmapFactory.Options) aParams[2]);
                        break;
                    case 11:
                        result = decodeRotatedFile(aParams);
                        break;
                    case 20:  //use path and sample size
                        result = BitmapLoader.getInstance().loadBitmap((String) aParams[1], (Integer) aParams[2]);
                        break;
                    case 30:
                        result = BitmapFactory.decodeResource((Resources) aParams[1], (Integer) aParams[2], (BitmapFactory.Options) aParams[3]);
                        break;
                    case 40:
                        result = loadCachedVideoThumb((Context) aParams[1], (String) aParams[2]);
                        break;
                    case 50:
                        result = downloadBitmap((String) aParams[1]);
                        break;
                    default:
                        break;
                }
            }
            return result;
        }

        /**
         * set result back to ui
         */
        protected void setImageBitmapIfCurrent(Bitmap bitmap) {
            // A cancelled task never shows its result, even if decoding completed.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference.get() != null && bitmap != null) {
                ImageView src = imageViewReference.get();
                final ImageLoader.BitmapWorkerTask bitmapWorkerTask = ImageLoader.getBitmapWorkerTask(src);
                // The bitmap is shown only if this task is still attached to the view as its
                // drawable or its tag. A view reused for another request has a different task and
                // keeps its new content.
                if (this == bitmapWorkerTask || (src.getTag() instanceof ImageLoader.AsyncDrawable
                        && ((ImageLoader.AsyncDrawable) src.getTag()).getBitmapWorkerTask() == this)) {
                    // Replacing the AsyncDrawable removes the drawable link to this task, so a
                    // later request for the same id on this view starts a fresh load.
                    src.setImageBitmap(bitmap);
                }
            }
        }
    }


    /**
     * Placeholder drawable that carries a weak link back to its task; its bitmap may be null. The
     * view owns the drawable, but the drawable does not keep the task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ImageLoader.BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, ImageLoader.BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            taskReference = new WeakReference<ImageLoader.BitmapWorkerTask>(bitmapWorkerTask);
        }

        public ImageLoader.BitmapWorkerTask getBitmapWorkerTask() {
            return taskReference.get();
        }
    }

}
