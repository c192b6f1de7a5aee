/*
 * Maps the photo-to-video editor's request codes to the classes it starts: the photo picker, the
 * video generator, the slideshow export service and a plain photo editor.
 */
package com.velsavex.videolib;

import com.velsavex.videolib.base.BaseEditorActivity;
import com.velsavex.videolib.service.SlideshowCodecService;

public class Photo2VideoActivity extends com.velsavex.corevideo.PhotoVideoEditorActivity {

    @Override
    protected Class<?> getActivityClass(int requestCode) {
        Class<?> cls = null;
        switch (requestCode) {
            // Code 102 maps to a service class, not an activity. Unlisted codes return null.
            case 201:
                cls = MultiPhotoSelectorActivity.class;
                break;
            case 101:
                cls = VideoGenerator.class;
                break;
            case 102:
                cls = SlideshowCodecService.class;
                break;
            // Code 1002 opens the app's own videolib.base.BaseEditorActivity, not the corephoto
            // class of the same simple name.
            case 1002:
                cls = BaseEditorActivity.class;
                break;
        }

        return cls;
    }
}
