/*
 * Base camera capture screen that the capture activities extend. onCreate sets up the
 * StorageFolders instance with this context before the base camera activity's onCreate runs.
 * initUI sets the capture layout, and initHelper builds the default CameraBaseHelper as both
 * helper and baseHelper, which subclasses replace. A private check reports whether Google Play
 * Services is ready.
 */
package com.velsavex.corevideo.base;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velsavex.corephoto.base.BaseCameraActivity;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.camera.base.CameraBaseHelper;
import com.velsavex.corevideo.imaging.StorageFolders;

public class CaptureBaseActivity extends BaseCameraActivity {
    /**
     * Request code passed with the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 101;

    protected void onCreate(Bundle savedInstanceState) {
        StorageFolders.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    protected void initUI() {
        setContentView(R.layout.activity_capture);
    }

    protected void initHelper() {
        helper = new CameraBaseHelper(this);
        baseHelper = helper;
    }

    /*
     * Check the device to make sure it has Google Play Services. If it
     * doesn't and the error is resolvable by the user, show the error dialog.
     */
    private boolean checkGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false, and an error dialog appears only when the
        // user can resolve the error.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
}
