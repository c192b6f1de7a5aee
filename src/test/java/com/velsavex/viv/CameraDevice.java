package com.velsavex.viv;

import android.hardware.Camera;
import android.media.MediaFormat;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The device's camera and video encoder, configured on Robolectric's shadows (the host's part): a
 * back camera (id 0, sensor at 90 degrees) and a front camera (id 1, at 270), and an AVC encoder
 * that passes its buffers through, and an AVC decoder that does the same. Frames reach that
 * encoder through its input surface (MediaDevice), one sample per frame; GL draws nothing here, so
 * the pictures are blank.
 */
public class CameraDevice {

    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);

        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
                (in, out) -> out.put(in)));
        // the decoder of a video's AVC track, for MediaDevice: each sample becomes a picture
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024 * 1024, 1024 * 1024,
                (in, out) -> out.put(in)));
    }
}
