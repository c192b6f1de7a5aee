/*
 * Editor screen backed by a FrameEditorHelper that passes results from child screens into that
 * helper. initHelper stores one FrameEditorHelper as both helper and baseHelper. onActivityResult
 * hands the helper one of three things: an edited photo path, a batch of paths for empty overlays,
 * or a single background path. Request codes it does not know go to the base class.
 */
package com.velsavex.corephoto;

import android.content.Intent;
import android.os.Bundle;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor2.FrameEditorHelper;
import com.velsavex.corephoto.share.BitmapLoader;

public class CameraActivity extends BaseEditorActivity {
    public static final int PHOTO_EDIT_REQUEST = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initHelper() {
        helper = new FrameEditorHelper(this);
        baseHelper = helper;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped here without reaching the base class, so a
        // cancelled pick leaves the helper unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_EDIT_REQUEST:
                    String filename =  data.getStringExtra("INTENT_OUT_PATH");
                    helper.changeOrAddImage(filename);
                    break;
                case 1003:
                    String[] filenames = data.getStringArrayExtra("INTENT_PATHS");
                    ((FrameEditorHelper)helper).fillEmptyOverlays(filenames);
                    break;
                case 1005:
                    String[] filenames1 = data.getStringArrayExtra("INTENT_PATHS");
                    // Request 1005 needs exactly one path; a null array or several paths shows a
                    // toast instead, e.g. two picked images give length 2 and no background
                    // change.
                    if (filenames1 != null && filenames1.length == 1){
                        ((FrameEditorHelper)helper).updateCurPhotoBackground(filenames1[0]);
                    }
                    else {
                        BitmapLoader.showToast(this, "Error: Uri is empty, Please email us to fix it");
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
