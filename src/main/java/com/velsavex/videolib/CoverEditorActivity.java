/*
 * Subclass of CollageActivity with only an empty constructor, so all of its behavior is inherited.
 */
package com.velsavex.videolib;

import com.velsavex.corephoto.CollageActivity;

public class CoverEditorActivity extends CollageActivity {

    public CoverEditorActivity() {
    }

}
