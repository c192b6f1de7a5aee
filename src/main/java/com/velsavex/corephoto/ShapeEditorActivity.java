/*
 * Shape editor screen that drives a TemplateEditorHelper and asks before leaving a screen with
 * content on it. A back press goes to the helper first. If the helper lets it through and the
 * screen is not empty, a confirm dialog answers through a Handler message, and only the positive
 * button finishes. Results from child screens go to the helper by request code, and unknown codes
 * go to the base class.
 */
package com.velsavex.corephoto;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor2.TemplateEditorHelper;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.view.ResponseDialogBuilder;

public class ShapeEditorActivity extends BaseEditorActivity {

    public static final int PHOTO_EDIT_REQUEST = 2001;

    @Override
    protected void initHelper() {
        // helper and baseHelper point to the same TemplateEditorHelper; every cast to
        // TemplateEditorHelper in this class relies on that.
        helper = new TemplateEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onBackPressed() {
        // Nothing happens unless the helper's onBackPressed() returns true; an empty screen then
        // finishes without asking.
        if (helper.onBackPressed()) {
            boolean empty = ((TemplateEditorHelper)helper).isScreenEmpty();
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
                // The message is bound to the handler above, so the dialog only needs to send it
                // back for handleMessage to run.
                Message message = Message.obtain(handler);
                ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this, R.string.title_warning, R.string.str_quit_without_saving, android.R.string.cancel, android.R.string.ok, message);
                alertDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped and never reach the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_EDIT_REQUEST:
                    String filename =  data.getStringExtra("INTENT_OUT_PATH");
                    ((TemplateEditorHelper)helper).changeImage(filename);
                    break;
                case 1003:
                    String[] filenames = data.getStringArrayExtra("INTENT_PATHS");
                    ((TemplateEditorHelper)helper).fillEmptyOverlays(filenames);
                    break;
                case 1005:
                    String[] filenames1 = data.getStringArrayExtra("INTENT_PATHS");
                    // Exactly one path is required for the background; a null array or any other
                    // count shows a toast and changes nothing.
                    if (filenames1 != null && filenames1.length == 1){
                        ((TemplateEditorHelper)helper).updateCurPhotoBackground(filenames1[0]);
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

    /**
     * Gives callers holding this activity a way to close the helper's modal view by delegating to
     * helper.dismissViewModal().
     */
    public void dismissViewModal() {
        helper.dismissViewModal();
    }


}
