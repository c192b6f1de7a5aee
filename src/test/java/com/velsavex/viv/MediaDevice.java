/*
 * Shadows link Android's media classes through static maps so that a file's frames can travel from
 * extractor to decoder to encoder to muxer inside a JVM test. The extractor shadow loads every
 * sample into memory at setDataSource. A decoder's rendered buffer reaches the texture whose
 * listener was registered, and a swap on an EGL window built over an encoder's input surface
 * queues an 8-byte input buffer stamped with the last presentation time. The calls must come in
 * order: setOnFrameAvailableListener before the decoder renders, createInputSurface before
 * eglCreateWindowSurface, and eglPresentationTimeANDROID before each swap. Each map is guarded by
 * its own lock, and apart from muxing no entry is ever removed.
 */
package com.velsavex.viv;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.view.Surface;

import org.mp4parser.boxes.iso14496.part12.CompositionTimeToSample;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media pipeline where a video is decoded into a GL texture and drawn into an
 * encoder's input surface (the host's part, Robolectric shadows registered in
 * robolectric.properties):
 * - MediaExtractor reads the tracks of the real file (through mp4parser, in pure Java): each sample
 *   with its time (decode time plus composition offset) and sync flag, in file order.
 * - A decoder configured with an output surface hands each rendered buffer to that surface's
 *   SurfaceTexture, whose frame listener is told at once (on the decoder's thread).
 * - An encoder's input surface, made current through EGL, gives the encoder one input buffer per
 *   eglSwapBuffers, at the time set by eglPresentationTimeANDROID.
 * - MediaMuxer (Robolectric's writes the samples' bytes to the file) keeps each track's format and
 *   sample times, and prints them when it stops.
 * GL draws nothing here, so the pictures are blank; the samples, their times and the tracks are
 * what a device's would be.
 */
public class MediaDevice {

    /**
     * A stopped muxer's tracks: the MIME type of each and the times (µs) of its samples.
     */
    public static class Muxed {
        /**
         * One entry per added track, in the order nativeAddTrack was called, parallel to times.
         */
        public final List<String> mimes = new ArrayList<>();
        /**
         * Presentation times in the order the samples were written, not sorted.
         */
        public final List<List<Long>> times = new ArrayList<>();
    }

    /**
     * The muxers that stopped, in order.
     */
    public static final List<Muxed> muxed = new ArrayList<>();
    /**
     * Tracks of muxers not yet stopped, keyed by the muxer's native handle; nativeStop moves an
     * entry from here to muxed.
     */
    private static final Map<Long, Muxed> muxing = new HashMap<>();

    /**
     * Links an encoder's input surface to its codec so eglSwapBuffers can find which encoder a
     * window feeds.
     */
    private static final Map<Surface, MediaCodec> inputSurfaces = new HashMap<>();
    /**
     * The win object given to eglCreateWindowSurface for each EGL surface; presentationTimes is
     * also guarded by this map's lock.
     */
    private static final Map<EGLSurface, Object> windows = new HashMap<>();
    /**
     * Last time in ns set per surface; it stays until overwritten, so a swap without a new call
     * reuses the previous time.
     */
    private static final Map<EGLSurface, Long> presentationTimes = new HashMap<>();
    /**
     * Increments under the windows lock, giving every EGLSurface its own handle so that surfaces
     * stay distinct as map keys.
     */
    private static long nextSurfaceHandle = 1000;
    /**
     * Keyed by the SurfaceTexture's toString, which releaseOutputBuffer matches against the output
     * Surface's mName.
     */
    private static final Map<String, ShadowTexture> textures = new HashMap<>();

    @Implements(MediaCodec.class)
    public static class ShadowCodec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;
        /**
         * Null for an encoder or a decoder without a surface; releaseOutputBuffer then notifies no
         * texture.
         */
        private Surface outputSurface;

        @Implementation(minSdk = 27)
        @Override
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                @ClassName("android.os.IHwBinder") Object binder, int flags) {
            // Kept before the call to super so that rendered buffers can later be routed to this
            // surface's texture.
            outputSurface = surface;
            super.native_configure(keys, values, surface, crypto, binder, flags);
        }

        @Implementation
        protected Surface createInputSurface() {
            // A fresh SurfaceTexture gives the returned Surface an identity of its own to serve as
            // the map key.
            Surface surface = new Surface(new SurfaceTexture(0));
            synchronized (inputSurfaces) {
                inputSurfaces.put(surface, codec);
            }
            return surface;
        }

        /**
         * An encoder's input surface ends as a device's does: an empty buffer marked end of stream.
         */
        @Implementation
        protected void signalEndOfInputStream() {
            // Waits up to 100 ms (the timeout is in µs) for a free input buffer; if none frees up,
            // no end-of-stream buffer is queued.
            int index = codec.dequeueInputBuffer(100000);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }

        @Implementation
        @Override
        protected void releaseOutputBuffer(int index, boolean render) {
            // The buffer is released before the listener runs, so the listener sees the frame only
            // after the codec has freed it.
            super.releaseOutputBuffer(index, render);
            if (render && outputSurface != null) {
                // a Surface made on a SurfaceTexture carries its name
                ShadowTexture texture;
                synchronized (textures) {
                    texture = textures.get(ReflectionHelpers.<String>getField(outputSurface, "mName"));
                }
                // A texture that was never given a listener is absent from the map, so the
                // rendered frame is not announced.
                if (texture != null && texture.listener != null) {
                    // Runs synchronously on the thread that released the buffer.
                    texture.listener.onFrameAvailable(texture.texture);
                }
            }
        }
    }

    /**
     * Keeps each SurfaceTexture's frame listener, so that a decoder can tell it of a frame.
     */
    @Implements(SurfaceTexture.class)
    public static class ShadowTexture extends ShadowSurfaceTexture {
        @RealObject
        private SurfaceTexture texture;
        private SurfaceTexture.OnFrameAvailableListener listener;

        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
            this.listener = listener;
            synchronized (textures) {
                textures.put(texture.toString(), this);
            }
        }
    }

    @Implements(EGL14.class)
    public static class ShadowEgl extends ShadowEGL14 {

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win, int[] attribs, int offset) {
            synchronized (windows) {
                EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class,
                        ReflectionHelpers.ClassParameter.from(long.class, nextSurfaceHandle++));
                windows.put(surface, win);
                return surface;
            }
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            MediaCodec encoder;
            Long timeNs;
            // The windows lock is taken before the inputSurfaces lock, the only nesting order
            // used, and the encoder calls below stay outside both locks.
            synchronized (windows) {
                Object win = windows.get(surface);
                timeNs = presentationTimes.get(surface);
                synchronized (inputSurfaces) {
                    encoder = win == null ? null : inputSurfaces.get(win);
                }
            }
            if (encoder != null) {
                int index = encoder.dequeueInputBuffer(100000);
                if (index >= 0) {
                    // Converts ns to µs by integer division, e.g. 33,366,666 ns gives 33,366 µs; a
                    // surface with no time set yields 0.
                    long timeUs = timeNs == null ? 0 : timeNs / 1000;
                    ByteBuffer buffer = encoder.getInputBuffer(index);
                    buffer.clear();
                    // The 8-byte payload holds just the timestamp, since nothing is drawn.
                    buffer.putLong(timeUs);
                    encoder.queueInputBuffer(index, 0, 8, timeUs, 0);
                }
            }
            // Reports success even when no encoder is linked or no buffer was free, in which case
            // the frame is dropped silently.
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class ShadowEglExt {

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
            synchronized (windows) {
                presentationTimes.put(surface, timeNs);
            }
            return true;
        }
    }

    @Implements(MediaExtractor.class)
    public static class ShadowExtractor {
        private final List<MediaFormat> formats = new ArrayList<>();
        private final List<List<byte[]>> samples = new ArrayList<>();
        private final List<List<Long>> times = new ArrayList<>();
        private final List<List<Boolean>> syncs = new ArrayList<>();
        /**
         * -1 until selectTrack; only one track is read at a time.
         */
        private int selected = -1;
        private int position;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            List<Track> tracks = MovieCreator.build(path).getTracks();
            for (int t = 0; t < tracks.size(); t++) {
                Track track = tracks.get(t);
                // Only the first sample entry decides the format: any visual entry is reported as
                // AVC and any audio entry as AAC, whatever the file's codec.
                SampleEntry entry = track.getSampleEntries().get(0);
                MediaFormat format;
                if (entry instanceof VisualSampleEntry) {
                    VisualSampleEntry video = (VisualSampleEntry) entry;
                    format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, video.getWidth(), video.getHeight());
                } else if (entry instanceof AudioSampleEntry) {
                    AudioSampleEntry audio = (AudioSampleEntry) entry;
                    format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, (int) audio.getSampleRate(), audio.getChannelCount());
                } else {
                    format = new MediaFormat();
                    format.setString(MediaFormat.KEY_MIME, "application/octet-stream");
                }
                formats.add(format);
                samples.add(new ArrayList<>());
                times.add(new ArrayList<>());
                syncs.add(new ArrayList<>());
                long[] durations = track.getSampleDurations();
                List<CompositionTimeToSample.Entry> ctts = track.getCompositionTimeEntries();
                // Expands the run-length ctts entries into one offset per sample; samples past the
                // array, or tracks without ctts, get offset 0.
                int[] offsets = ctts == null ? new int[0] : CompositionTimeToSample.blowupCompositionTimes(ctts);
                long[] sync = track.getSyncSamples();
                long timescale = track.getTrackMetaData().getTimescale();
                long decodeTime = 0;
                for (int i = 0; i < durations.length; i++) {
                    ByteBuffer buffer = track.getSamples().get(i).asByteBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    samples.get(t).add(data);
                    // For example, decode time 3003 plus offset 1001 at timescale 30000 gives 4004
                    // × 1,000,000 / 30000 = 133,466 µs after truncation; multiplying first keeps
                    // the precision.
                    times.get(t).add((decodeTime + (i < offsets.length ? offsets[i] : 0)) * 1000000L / timescale);
                    // sync samples are numbered from 1; without the list every sample is one
                    syncs.get(t).add(sync == null || Arrays.binarySearch(sync, i + 1) >= 0);
                    decodeTime += durations[i];
                }
                // All bytes have been copied out, so the track can be closed before any read.
                track.close();
            }
        }

        @Implementation
        protected int getTrackCount() {
            return formats.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return formats.get(index);
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
            // Selecting a track rewinds it to its first sample, even when the same track is
            // selected again.
            position = 0;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            // Returns -1 both before any selection and once position runs past the last sample.
            return selected >= 0 && position < samples.get(selected).size() ? selected : -1;
        }

        /**
         * The last sync sample at or before the time.
         */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // The mode is ignored; if no sync sample is at or before timeUs, reading starts from
            // the first sample.
            position = 0;
            // Every sample is checked because composition offsets can make times out of order; the
            // last match in file order wins, e.g. syncs at 0 and 1,000,000 µs with timeUs
            // 1,500,000 pick the second.
            for (int i = 0; i < times.get(selected).size(); i++) {
                if (syncs.get(selected).get(i) && times.get(selected).get(i) <= timeUs) {
                    position = i;
                }
            }
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (getSampleTrackIndex() < 0) {
                return -1;
            }
            byte[] data = samples.get(selected).get(position);
            buffer.clear();
            // The sample is written from offset, then position and limit frame exactly its bytes;
            // a buffer too small for it throws BufferOverflowException.
            buffer.position(offset);
            buffer.put(data);
            buffer.position(offset);
            buffer.limit(offset + data.length);
            return data.length;
        }

        @Implementation
        protected long getSampleTime() {
            return getSampleTrackIndex() < 0 ? -1 : times.get(selected).get(position);
        }

        @Implementation
        protected int getSampleFlags() {
            return getSampleTrackIndex() >= 0 && syncs.get(selected).get(position) ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected boolean advance() {
            // Advancing past the end leaves position out of range, after which every getter
            // reports -1 or 0.
            position++;
            return getSampleTrackIndex() >= 0;
        }

        @Implementation
        protected void release() {
        }
    }

    @Implements(MediaMuxer.class)
    public static class ShadowMuxer extends ShadowMediaMuxer {

        @Implementation
        protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
            synchronized (muxing) {
                Muxed tracks = muxing.computeIfAbsent(nativeObject, k -> new Muxed());
                // The MIME is found by locating KEY_MIME among the flattened keys and reading the
                // value at the same index.
                tracks.mimes.add((String) values[java.util.Arrays.asList(keys).indexOf(MediaFormat.KEY_MIME)]);
                tracks.times.add(new ArrayList<>());
            }
            return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
        }

        @Implementation
        protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf, int offset, int size,
                long presentationTimeUs, int flags) {
            synchronized (muxing) {
                // Depends on nativeAddTrack having run for this muxer; times are appended in the
                // order writes happen.
                muxing.get(nativeObject).times.get(trackIndex).add(presentationTimeUs);
            }
            ShadowMediaMuxer.nativeWriteSampleData(nativeObject, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
        }

        @Implementation
        protected static void nativeStop(long nativeObject) {
            synchronized (muxing) {
                // Removing the entry means a second stop prints and records nothing.
                Muxed tracks = muxing.remove(nativeObject);
                if (tracks != null) {
                    muxed.add(tracks);
                    for (int i = 0; i < tracks.mimes.size(); i++) {
                        System.out.println("muxer: track " + i + " " + tracks.mimes.get(i) + ", " + tracks.times.get(i).size()
                                + " samples at " + tracks.times.get(i));
                    }
                }
            }
            ShadowMediaMuxer.nativeStop(nativeObject);
        }
    }
}
