/*
 * Adds nothing to the videolib capture activity; HomeActivity launches it for code 1004.
 */
package com.velsavex.viv;

public class VivCaptureActivity extends com.velsavex.videolib.VivCaptureActivity {
}
