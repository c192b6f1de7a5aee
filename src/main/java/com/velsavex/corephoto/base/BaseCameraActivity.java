/*
 * Camera screen on top of the shared editor/camera base: it inflates the camera layout and
 * installs a CameraActivityHelper as both the typed helper and the base helper. It records device
 * orientation in degrees, but only while resumed, because the listener is enabled in onResume and
 * disabled in onPause. Back presses finish the activity only when the helper allows it.
 */
package com.velsavex.corephoto.base;

import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.editor.base.CameraActivityHelper;

public class BaseCameraActivity extends BaseEditorAndCameraActivity {
	protected CameraActivityHelper helper;
    private int orientation;
    private OrientationEventListener orientationEventListener;

    protected static final String TAG = "BaseCameraActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Created after super.onCreate has already run initUI and initHelper. Rotation is 0 to
        // 359, or ORIENTATION_UNKNOWN (-1) when the device lies flat.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                orientation = rotation;
            }
        };
	}

    @Override
	protected void initUI() {
		setContentView(R.layout.activity_camera);
	}

	@Override
	protected void initHelper() {
		helper = new CameraActivityHelper(this);
		baseHelper  = helper;
	}

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume Start");
        orientationEventListener.enable();
        Log.d(TAG, "onResume End");
    }
    @Override
    public void onPause() {
        Log.d(TAG, "onPause Start");
        orientationEventListener.disable();
        super.onPause();
        Log.d(TAG, "onPause End");
    }


    @Override
    public void onBackPressed() {
        if (helper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns 0 until the first reading, then the last value seen while resumed.
     */
    public int getOrientation() {
        return orientation;
    }

}
