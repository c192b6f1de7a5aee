/*
 * Collage editor screen that drives a CollageEditorHelper and asks before leaving a screen with
 * content on it. A back press goes to the helper first. If the helper lets the press through and
 * the screen is not empty, a confirm dialog decides through a Handler message whether to finish.
 * Results from child screens go to the helper by request code, and unknown codes go to the base
 * class.
 */
package com.velsavex.corephoto;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor2.CollageEditorHelper;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.view.ResponseDialogBuilder;

public class EditorActivity extends BaseEditorActivity {

    public static final int PHOTO_EDIT_REQUEST = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onBackPressed() {
        // Nothing happens unless the helper's onBackPressed() returns true; an empty screen then
        // finishes at once with no dialog.
        if (helper.onBackPressed()) {
            boolean empty = ((CollageEditorHelper)helper).isScreenEmpty();
            if (empty) {
                finish();
            }
            else {
                // action with ok and cancel buttons
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message response) {
                        int actionId = response.arg1;
                        switch (actionId) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finish();
                            break;
                        default:
                            break;
                        }
                    }
                };
                // Message.obtain(handler) makes the handler above the message's target, so the
                // dialog's reply runs handleMessage on the thread that created it.
                Message message = Message.obtain(handler);
                ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this, R.string.title_warning, R.string.str_quit_without_saving, android.R.string.cancel, android.R.string.ok, message);
                alertDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored entirely. Code 2001 replaces the current image, 1003 fills
        // empty overlays with the returned paths, and 1005 needs exactly one path or shows a
        // toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_EDIT_REQUEST:
                    String filename =  data.getStringExtra("INTENT_OUT_PATH");
                    ((CollageEditorHelper)helper).changeImage(filename);
                    break;
                case 1003:
                    String[] filenames = data.getStringArrayExtra("INTENT_PATHS");
                    ((CollageEditorHelper)helper).fillEmptyOverlays(filenames);
                    break;
                case 1005:
                    String[] filenames1 = data.getStringArrayExtra("INTENT_PATHS");
                    if (filenames1 != null && filenames1.length == 1){
                        ((CollageEditorHelper)helper).updateCurPhotoBackground(filenames1[0]);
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

    @Override
    protected void initHelper() {
        // helper and baseHelper point to the same CollageEditorHelper; the casts in onBackPressed
        // and onActivityResult rely on this type.
        helper = new CollageEditorHelper(this);
        baseHelper = helper;
    }
}
