/*
 * Sends camera preview frames to a Play Services face detector on a worker thread, keeps the set
 * of faces it is tracking, and maps face coordinates into view space for FaceOverlay.
 * restartPreview, holding frameLock, builds a detector, lets the parent restart the preview, then
 * registers a buffered preview callback with four NV21 buffers and starts the FrameProcessor
 * thread. stopCamera2 undoes these steps in reverse. Camera callbacks pass each filled buffer to
 * FrameProcessor.onFrame, which keeps only the newest one; run() wraps it in a Frame, runs the
 * detector and hands the buffer back to the camera. The MultiProcessor gives each face a tracker,
 * which adds and removes its TrackedFace in faceItems under faceLock.
 */
package com.velsavex.corevideo.glview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corevideo.overlay.face.FaceOverlay;
import com.velsavex.corevideo.imaging.CameraUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FaceTrackingCameraRenderer extends CameraPreviewRenderer implements FaceOverlay.Projection {

    /**
     * Null after stopCamera2 and before the first restart with an operational detector;
     * PreviewFrameCallback checks for null before using it.
     */
    private FrameProcessor frameProcessor;

    /**
     * A quarter-turn index from 0 to 3, passed to Frame.setRotation.
     */
    private int rotation;

    private Size previewSize;

    /**
     * Both scales are set to the same value in configurePreviewSize, so preview-to-view mapping
     * keeps the aspect ratio.
     */
    private float widthScale = 1.0f;
    private float heightScale = 1.0f;

    /**
     * Applied in configurePreviewSize only when it is non-null and listed among the supported
     * focus modes.
     */
    private String focusMode = null;
    private String defaultFocusMode = null;

    private Thread processingThread;

    /**
     * Serialises restartPreview and stopCamera2 against each other; FrameProcessor has its own,
     * separate lock with the same name.
     */
    protected final Object frameLock = new Object();
    /**
     * Arrays keep identity equals and hashCode, so a lookup finds only the exact arrays that
     * createPreviewBuffer made.
     */
    private Map<byte[], ByteBuffer> bufferMap = new HashMap<>();

    /**
     * Written from detector callbacks; every access in this class holds faceLock.
     */
    protected Set<TrackedFace> faceItems = new HashSet<>();
    protected final Object faceLock = new Object();

    public FaceTrackingCameraRenderer(Context context, EditorListener listener) {
        super(context, listener);
    }

    @Override
    protected void restartPreview() {
        synchronized (frameLock) {

            Detector<?> detector = createDetector();
            // When the detector is not operational, frameProcessor is not reassigned and no
            // callback or thread is set up below.
            if (detector.isOperational()) {
                frameProcessor = new FrameProcessor(detector);
            } else {
                Logger.error("RecorderGLSV", "detector is not operational");
            }

            super.restartPreview();

            if (null != camera) {

                if (detector.isOperational()) {
                    camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback());
                    // previewSize must already be set here, or createPreviewBuffer fails on it;
                    // four buffers let the camera go on filling frames while one is pending and
                    // one is being detected.
                    camera.addCallbackBuffer(createPreviewBuffer(previewSize));
                    camera.addCallbackBuffer(createPreviewBuffer(previewSize));
                    camera.addCallbackBuffer(createPreviewBuffer(previewSize));
                    camera.addCallbackBuffer(createPreviewBuffer(previewSize));

                    processingThread = new Thread(frameProcessor);
                    // The flag is set before start() so that run() does not exit at once.
                    frameProcessor.setActive(true);
                    processingThread.start();
                } else {
                    camera.setPreviewCallbackWithBuffer(null);
                }
            }

            // Drops faces left over from the previous session.
            clearFaceItems();
        }
    }

    private Detector<?> createDetector() {
        FaceDetector detector = new FaceDetector.Builder(getContext()
                .getApplicationContext())
                .setClassificationType(1)
                .setLandmarkType(1)
                .build();

        // The factory gives each newly seen face its own FaceTracker.
        MultiProcessor<Face> multiProcessor = new MultiProcessor.Builder<>(new FaceTrackerFactory())
                .build();
        detector.setProcessor(multiProcessor);

        return detector;
    }

    @Override
    protected void configurePreviewSize(Camera.Parameters params) throws Exception {

        CameraUtils.SizePair sizePair = CameraUtils.findPreviewSize(camera, (int) viewWidth, (int) viewHeight);
        if (sizePair != null) {
            previewSize = sizePair.getPreviewSize();
            params.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            previewHeight = previewSize.getHeight();
            previewWidth = previewSize.getWidth();
        } else {
            // Thrown when no usable preview size exists, so the code below can rely on sizePair
            // being non-null.
            throw new RuntimeException("Could not find suitable preview size.");
        }

        Logger.info("RecorderGLSV", "surWidth:" + viewWidth + " surHeight:" + viewHeight + " camWidth:" + previewHeight + " camHeight:" + previewWidth);
        // The shorter preview side maps to the view width: for a 1280x720 preview and a 1080-wide
        // view, base is 720 and both scales are 1.5.
        float base = previewHeight < previewWidth ? previewHeight : previewWidth;
        widthScale = viewWidth / base;
        heightScale = widthScale;
        Logger.info("RecorderGLSV", "mWidthScaleFactor:" + widthScale + " mHeightScaleFactor:" + heightScale);

        Size pictureSize = sizePair.getPictureSize();
        if (pictureSize != null) {
            params.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        }

        // Asks for a range around 30 fps and fails the setup when none is found.
        int[] previewFpsRange = CameraUtils.findFpsRange(camera, 30.0f);
        if (previewFpsRange == null) {
            throw new RuntimeException("Could not find suitable preview frames per second range.");
        } else {
            params.setPreviewFpsRange(
                    previewFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    previewFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }

        // NV21 matches the buffer sizing in createPreviewBuffer and the format given to each
        // Frame.
        params.setPreviewFormat(ImageFormat.NV21);

        int angle = CameraUtils.getRotation(getContext(), PrefsManager.peekInstance().getCameraId());
        params.setRotation(angle);
        // 0: 0, 1:90, 2:180, 3:270
        rotation = angle / 90;

        int displayRotation = angle;
        if (PrefsManager.peekInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front-camera display orientation is mirrored: 90 becomes 270, and 0 stays 0 because
            // of the modulo.
            displayRotation = (360 - angle) % 360;
        }
        camera.setDisplayOrientation(displayRotation);

        Logger.info("RecorderGLSV", "Rotation:" + rotation);

        if (null != focusMode) {
            if (params.getSupportedFocusModes().contains(
                    focusMode)) {
                params.setFocusMode(focusMode);
            } else {
                Log.i("RecorderGLSV",
                        "Camera focus mode: " + focusMode + " is not supported on this device.");
            }
        }
    }

    /**
     * Order matters. The thread stops and is joined before the buffer map is cleared and the
     * camera stops, and the detector is released only after that. When frameProcessor is null
     * only super.stopCamera2() runs.
     */
    @Override
    protected void stopCamera2() {
        synchronized (frameLock) {
            if (frameProcessor != null) {
                frameProcessor.setActive(false);
                if (processingThread != null) {
                    try {
                        processingThread.join();
                    } catch (InterruptedException e) {
                        Log.d("RecorderGLSV", "Frame processing thread interrupted on release.");
                    }
                    processingThread = null;
                }

                // With the map emptied, onFrame skips any later callback that carries an old
                // array.
                bufferMap.clear();
                super.stopCamera2();

                // The join above lets release() pass its check that the thread has terminated.
                frameProcessor.release();
                frameProcessor = null;
            } else {
                super.stopCamera2();
            }
        }
    }

    /**
     * Sizes a buffer for one NV21 frame: at 1280x720 and 12 bits per pixel that is 11,059,200
     * bits, or 1,382,400 bytes plus 1.
     */
    private byte[] createPreviewBuffer(Size previewSize) {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        long sizeInBits = previewSize.getHeight() * previewSize.getWidth() * bitsPerPixel;
        int bufferSize = (int) Math.ceil(sizeInBits / 8.0) + 1;

        byte[] byteArray = new byte[bufferSize];
        ByteBuffer buffer = ByteBuffer.wrap(byteArray);
        // Makes sure the ByteBuffer is backed by this very array, since onFrame and run() go
        // between the two.
        if (!buffer.hasArray() || (buffer.array() != byteArray)) {
            throw new IllegalStateException("Failed to create valid buffer for camera source.");
        }

        bufferMap.put(byteArray, buffer);
        return byteArray;
    }

    /**
     * The set ignores duplicates, so adding the same tracker's TrackedFace on every update keeps
     * one entry.
     */
    void addFaceItem(TrackedFace faceItem) {
        synchronized (faceLock) {
            faceItems.add(faceItem);
        }
    }

    void removeFaceItem(TrackedFace faceItem) {
        synchronized (faceLock) {
            faceItems.remove(faceItem);
        }
    }

    void clearFaceItems() {
        synchronized (faceLock) {
            faceItems.clear();
        }
    }

    @Override
    public float mapX(float facex) {
        // Centres x on half of previewHeight, then scales it; the front camera flips the sign.
        // With previewHeight 720, facex 460 and a scale of 1.5, the back camera gives 150 and the
        // front camera gives -150.
        return PrefsManager.peekInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? mapSize(previewHeight / 2.0f - facex) : mapSize(facex - previewHeight / 2.0f);
    }

    @Override
    public float mapY(float facey) {
        // Centres y on half of previewWidth, then applies heightScale.
        return scaleY(facey - previewWidth / 2.0f);
    }


    @Override
    public float mapSize(float size) {
        return size * widthScale;
    }

    public float scaleY(float size) {
        return size * heightScale;
    }

    @Override
    public float mapAngle(float angle) {
        // Converts degrees to radians and negates the result for the back camera, so 90 degrees
        // gives π/2 on the front camera and -π/2 on the back.
        return PrefsManager.peekInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (float) (angle * Math.PI / 180) : (float) (-angle * Math.PI / 180);
    }

    /**
     * A one-slot handoff between the camera callback thread and the detection thread, guarded by
     * its own lock.
     */
    private class FrameProcessor implements Runnable {
        private Detector<?> detector;
        private long startTime;
        private long timestampMillis;

        private final Object frameLock = new Object();

        /**
         * Once false, run() returns at its next check instead of processing frames.
         */
        private boolean active = true;

        /**
         * Counts accepted frames only; skipped ones do not advance it.
         */
        private int frameId = 0;

        /**
         * The latest frame not yet taken by run(); there is at most one at a time.
         */
        private ByteBuffer pendingBuffer;



        FrameProcessor(Detector<?> detector) {
            startTime = SystemClock.elapsedRealtime();
            this.detector = detector;
        }

        @SuppressLint("Assert")
        void release() {
            // Must only be called after the processing thread has ended, since it releases and
            // nulls the detector that run() uses.
            assert (processingThread.getState() == Thread.State.TERMINATED);
            detector.release();
            detector = null;
        }

        void setActive(boolean active) {
            synchronized (frameLock) {
                this.active = active;
                // Wakes run() if it is waiting, so it sees the new flag straight away.
                frameLock.notifyAll();
            }
        }

        void onFrame(byte[] data, Camera camera) {
            synchronized (frameLock) {
                // An older frame that run() has not taken yet goes back to the camera unprocessed,
                // so detection always gets the newest frame and drops the rest.
                if (pendingBuffer != null) {
                    camera.addCallbackBuffer(pendingBuffer.array());
                    pendingBuffer = null;
                }
                // Unknown arrays are not returned to the camera, so they leave the buffer pool.
                if (!bufferMap.containsKey(data)) {
                    Log.d("RecorderGLSV",
                            "Skipping frame.  Could not find ByteBuffer associated with the image "
                                    + "data from the camera.");
                    return;
                }

                // Timestamps count from when this processor was built, not from boot.
                timestampMillis = SystemClock.elapsedRealtime() - startTime;
                frameId++;
                pendingBuffer = bufferMap.get(data);
                frameLock.notifyAll();
            }
        }

        @Override
        public void run() {
            // Exits only by a return: on interruption or once active is false.
            while (true) {
                Frame outputFrame;
                ByteBuffer data;

                synchronized (frameLock) {
                    while (active && (pendingBuffer == null)) {
                        try {
                            // Wait for the next frame to be received from the camera, since we
                            // don't have it yet.
                            frameLock.wait();
                        } catch (InterruptedException e) {
                            Log.d("RecorderGLSV", "Frame processing loop terminated.", e);
                            return;
                        }
                    }

                    if (!active) {
                        // Exit the loop once this camera source is stopped or released.  We check
                        // this here, immediately after the wait() above, to handle the case where
                        // setActive(false) had been called, triggering the termination of this
                        // loop.
                        return;
                    }

                    // Dimensions and rotation come from the outer class's previewSize and rotation
                    // as they are when this frame is built.
                    outputFrame = new Frame.Builder()
                            .setImageData(pendingBuffer, previewSize.getWidth(),
                                    previewSize.getHeight(), ImageFormat.NV21)
                            .setId(frameId)
                            .setTimestampMillis(timestampMillis)
                            .setRotation(rotation)
                            .build();

                    // Hold onto the frame data locally, so that we can use this for detection
                    // below.  We need to clear pendingBuffer to ensure that this buffer isn't
                    // recycled back to the camera before we are done using that data.
                    data = pendingBuffer;
                    pendingBuffer = null;
                }

                // Detection runs outside the lock so the camera callback can queue the next frame
                // meanwhile; the finally block returns the buffer even when the detector throws,
                // keeping the pool at full size.
                try {
                    detector.receiveFrame(outputFrame);
                } catch (Throwable t) {
                    Log.e("RecorderGLSV", "Exception thrown from receiver.", t);
                } finally {
                    camera.addCallbackBuffer(data.array());
                }
            }
        }
    }

    private class PreviewFrameCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            // Callbacks can arrive after stopCamera2 has nulled the processor.
            if (frameProcessor != null) {
                frameProcessor.onFrame(data, camera);
            }
        }
    }

    public static class TrackedFace {

        private int faceId;
        /**
         * Volatile because the detector thread writes it while other threads read it.
         */
        private volatile Face face;

        public void setFace(Face face) {
            this.face = face;
        }

        public void setId(int id) {
            this.faceId = id;
        }

        public Face getFace() {
            return face;
        }


    }

    private class FaceTrackerFactory implements MultiProcessor.Factory {

        @Override
        public Tracker create(Object o) {
            return newTracker((Face) o);
        }

        public Tracker<Face> newTracker(Face face) {
            return new FaceTracker();
        }
    }

    private class FaceTracker extends Tracker {

        /**
         * One TrackedFace per tracker, with no equals or hashCode override, so adding it to and
         * removing it from faceItems works by identity.
         */
        private TrackedFace trackedFace = new TrackedFace();

        @Override
        public void onNewItem(int i, Object o) {
            setFaceId(i, (Face) o);
        }

        @Override
        public void onUpdate(Detector.Detections detections, Object o) {
            setFaceData(detections, (Face) o);
        }

        public void setFaceId(int id, Face item) {
            Logger.info("RecorderGLSV", "onNewItem:" + item.getId() + " width" + item.getWidth() + " height:" + item.getHeight());
            trackedFace.setId(id);
        }

        public void setFaceData(Detector.Detections<Face> detectionResults,
                                Face face) {

            // Re-adding on each update brings the face back after onMissing removed it.
            addFaceItem(trackedFace);
            trackedFace.setFace(face);
        }

        /**
         * Stops tracking the face while it is not detected.
         */
        @Override
        public void onMissing(Detector.Detections detectionResults) {
            Logger.info("RecorderGLSV", "onMissing()");
            removeFaceItem(trackedFace);
        }

        /**
         * Called when the face is assumed to be gone for good.
         */
        @Override
        public void onDone() {
            Logger.info("RecorderGLSV", "onDone()");
            removeFaceItem(trackedFace);
        }
    }

}
