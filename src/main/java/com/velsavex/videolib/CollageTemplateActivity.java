/*
 * Subclass of CaptureBaseActivity with only an empty constructor, so all of its behavior is
 * inherited.
 */
package com.velsavex.videolib;

import com.velsavex.corevideo.base.CaptureBaseActivity;

public class CollageTemplateActivity extends CaptureBaseActivity {


    public CollageTemplateActivity() {
    }

}
