/*
 * Looks up the name of a device codec for a MIME type, with one path for encoders and one for
 * decoders, and remembers each name it finds. findEncoderName and findDecoderName first consult
 * their own static cache. On a miss they build a codec list suited to the running API level and
 * hand it to a search that walks the codecs in list order, keeps the first one that passes a
 * filter and supports the type, and stores it in the cache. Both public methods are static
 * synchronized, so lookups and cache writes run one at a time on the class lock. A null result
 * means no match; it is not cached, so the next call searches again.
 */
package com.velsavex.corevideo.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.velsavex.corephoto.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for finding encoders and decoders.
 */
@TargetApi(16)
public class CodecUtils {

    /** Cache for encoder/decoder names. **/
    private static final Map<String, String> decoderCache = new HashMap<String, String>();
    /**
     * Both caches map the MIME string, exactly as the caller passed it, to a codec name. Entries
     * are only added, never removed, and last for the life of the process. Matching against codecs
     * ignores case, but cache keys do not, so "video/avc" and "VIDEO/AVC" are cached separately.
     */
    private static final Map<String, String> encoderCache = new HashMap<String, String>();

    /**
     * Gets the name of the first available encoder.
     *
     * @param mimeType MIME type of the desired encoding.
     * @return the name of the first encoder for the given MIME type, or {@code null} if no match
     * was found
     */
    public static synchronized String findEncoderName(String mimeType) {
        Logger.debug("CodecUtils", "getEncoderCodecName() mimeType:" + mimeType);
        String codecName = null;
        // A null MIME type skips both the cache and the search, and the method returns null.
        if (mimeType != null) {


            if (encoderCache.containsKey(mimeType)) {
                codecName = encoderCache.get(mimeType);
                Logger.debug("CodecUtils", "\t\t codecName:" + codecName);
            } else {
                // API 21 and up read the list through an instance limited to regular codecs; older
                // levels use the static MediaCodecList methods.
                CodecList codecList =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new ModernCodecList()
                        : new LegacyCodecList();

                // searchEncoders fills the cache itself when it finds a match, so nothing more is
                // stored here.
                codecName = searchEncoders(mimeType, codecList);


            }
        }
        return codecName;
    }

    /**
     * Search for encoders matching mimetype in the given {@link CodecList}.
     *
     * @param mimeType  mimeType to search for
     * @param codecList {@link CodecList} to search in.
     * @return codec name, {@code null} if no match is found.
     */
    private static String searchEncoders(String mimeType, CodecList codecList) {

        // Codecs are checked in the order the list reports them. The first one that is an encoder,
        // is not a secure variant and names the type wins.
        int numberOfCodecs = codecList.getCodecCount();
        for (int i = 0; i < numberOfCodecs; i++) {
            MediaCodecInfo codecInfo = codecList.getCodecInfo(i);
            String codecName = codecInfo.getName();
            if (!isValidEncoder(codecInfo, codecName, false)) {
                continue;
            }
            String[] supportedTypes = codecInfo.getSupportedTypes();
            for (String supportedType : supportedTypes) {
                if (supportedType.equalsIgnoreCase(mimeType)) {

                    Logger.debug("CodecUtils", "\t\t codecName:" + codecName);
                    Logger.debug("CodecUtils", "\t\t supportedType:" + supportedType);
                    // The match is stored before returning, so the next findEncoderName call for
                    // the same key is answered from the cache. The check below then returns the
                    // name just stored.
                    encoderCache.put(mimeType, codecName);


                    if (encoderCache.containsKey(mimeType)) {
                        return encoderCache.get(mimeType);
                    }


                }
            }
        }
        // Nothing is cached on a miss, so the full walk is repeated on each later call for this
        // type.
        return null;
    }


    /**
     * Accepts only encoders, and rejects names ending in ".secure" unless the flag is set; both
     * searches here pass false.
     */
    private static boolean isValidEncoder(MediaCodecInfo info, String name, boolean secureDecodersExplicit) {
        return info.isEncoder() && (secureDecodersExplicit || !name.endsWith(".secure"));
    }


    /**
     * Access to the available codecs, either through the static {@link MediaCodecList} methods
     * or through a {@link MediaCodecList} instance.
     */
    private interface CodecList {

        int getCodecCount();

        MediaCodecInfo getCodecInfo(int index);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static final class ModernCodecList implements CodecList {

        /**
         * Filled on first use by ensureLoaded and then reused by this instance. Each find call
         * makes a new instance, so the array is read fresh for every search.
         */
        private MediaCodecInfo[] codecInfos;

        @Override
        public int getCodecCount() {
            ensureLoaded();
            return codecInfos.length;
        }

        @Override
        public MediaCodecInfo getCodecInfo(int index) {
            ensureLoaded();
            return codecInfos[index];
        }

        private void ensureLoaded() {
            if (codecInfos == null) {
                codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            }
        }

    }

    private static final class LegacyCodecList implements CodecList {

        @Override
        public int getCodecCount() {
            return MediaCodecList.getCodecCount();
        }

        @Override
        @SuppressWarnings("deprecation")
        public MediaCodecInfo getCodecInfo(int index) {
            return MediaCodecList.getCodecInfoAt(index);
        }

    }

    /**
     * Follows the same flow as findEncoderName, but with decoderCache and searchDecoders. Returns
     * null for a null type or when no decoder passes the filter.
     */
    public static synchronized String findDecoderName(String mimeType) {
        Logger.debug("CodecUtils", "getDecoderCodecName() mimeType:" + mimeType);
        String codecName = null;
        if (mimeType != null) {


            if (decoderCache.containsKey(mimeType)) {
                codecName = decoderCache.get(mimeType);
                Logger.debug("CodecUtils", "\t\t codecName:" + codecName);
            } else {
                CodecList codecList =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new ModernCodecList()
                        : new LegacyCodecList();

                codecName = searchDecoders(mimeType, codecList);


            }
        }
        return codecName;
    }

    /**
     * Search for decoders matching mimetype in the given {@link CodecList}.
     *
     * @param mimeType  mimeType to search for
     * @param codecList {@link CodecList} to search in.
     * @return codec name, {@code null} if no match is found.
     */
    private static String searchDecoders(String mimeType, CodecList codecList) {

        // Uses the same first-match walk as searchEncoders, with isValidDecoder as the filter and
        // decoderCache as the store.
        int numberOfCodecs = codecList.getCodecCount();
        for (int i = 0; i < numberOfCodecs; i++) {
            MediaCodecInfo codecInfo = codecList.getCodecInfo(i);
            String codecName = codecInfo.getName();
            if (!isValidDecoder(codecInfo, codecName, false)) {
                continue;
            }
            String[] supportedTypes = codecInfo.getSupportedTypes();
            for (String supportedType : supportedTypes) {
                if (supportedType.equalsIgnoreCase(mimeType)) {

                    Logger.debug("CodecUtils", "\t\t codecName:" + codecName);
                    Logger.debug("CodecUtils", "\t\t supportedType:" + supportedType);
                    decoderCache.put(mimeType, codecName);


                    if (decoderCache.containsKey(mimeType)) {
                        return decoderCache.get(mimeType);
                    }


                }
            }
        }
        return null;
    }


    private static boolean isValidDecoder(MediaCodecInfo info, String name, boolean secureDecodersExplicit) {
        // A codec passes only if it is a decoder, is not a secure variant and is not excluded by
        // name. Some names are always rejected; others only on given API levels, device values or
        // manufacturer. Each device rule reads "SDK differs, or name differs, or device not
        // listed". For example, "OMX.qcom.audio.decoder.mp3" with SDK 16 and Build.DEVICE "C6602"
        // makes every part of that clause false, so it is rejected; the same name at SDK 17
        // passes. The vp8 rule applies only at SDK 19 or lower, for a device starting with either
        // prefix and the listed manufacturer.
        return !info.isEncoder() && (secureDecodersExplicit || !name.endsWith(".secure"))
            && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            || !"CIPAACDecoder".equals(name))
            && (!"CIPMP3Decoder".equals(name))
            && (!"CIPVorbisDecoder".equals(name))
            && (!"AACDecoder".equals(name))
            && (!"MP3Decoder".equals(name))
            && (Build.VERSION.SDK_INT != 16
            || !"OMX.SEC.MP3.Decoder".equals(name))
            && (Build.VERSION.SDK_INT != 16
            || !"OMX.qcom.audio.decoder.mp3".equals(name)
            || !("dlxu".equals(Build.DEVICE)
            || "protou".equals(Build.DEVICE)
            || "C6602".equals(Build.DEVICE)
            || "C6603".equals(Build.DEVICE)
            || "C6606".equals(Build.DEVICE)
            || "C6616".equals(Build.DEVICE)
            || "L36h".equals(Build.DEVICE)
            || "SO-02E".equals(Build.DEVICE)))
            && (Build.VERSION.SDK_INT != 16
            || !"OMX.qcom.audio.decoder.aac".equals(name)
            || !("C1504".equals(Build.DEVICE)
            || "C1505".equals(Build.DEVICE)
            || "C1604".equals(Build.DEVICE)
            || "C1605".equals(Build.DEVICE)))
            && (Build.VERSION.SDK_INT > 19
            || !(Build.DEVICE != null && (Build.DEVICE.startsWith("d2")
            || Build.DEVICE.startsWith("serrano")))
            || !"samsung".equals(Build.MANUFACTURER)
            || !"OMX.SEC.vp8.dec".equals(name));
    }

}
