// Stand-in for Google Play services vision (not served; a device service): one camera image with
// its id, time and rotation, built by Frame.Builder.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    private ByteBuffer imageData;
    private int width;
    private int height;
    private int format;
    private int id;
    private long timestampMillis;
    private int rotation;

    public static class Builder {

        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setId(int id) {
            frame.id = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            frame.timestampMillis = timestampMillis;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
