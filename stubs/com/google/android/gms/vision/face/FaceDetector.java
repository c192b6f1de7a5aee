// Stand-in for Google Play services vision face detection (not served; a device service): the
// detector is operational and finds no face in any frame.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

public class FaceDetector extends Detector<Face> {

    private FaceDetector() {
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        return new SparseArray<Face>();
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
