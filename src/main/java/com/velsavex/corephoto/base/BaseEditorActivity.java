/*
 * Editor screen on top of the shared base: it inflates the editor layout, installs a
 * BaseEditorHelper2 and counts live instances between onCreate and onDestroy. Camera, gallery and
 * crop results are routed to the helper, while other request codes fall through to the base class.
 * Back presses that the helper allows first ask for confirmation, and the activity finishes only
 * on the positive button. Key code 23 and resume/pause are forwarded to the helper as well.
 */
package com.velsavex.corephoto.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.view.ResponseDialogBuilder;

public class BaseEditorActivity extends BaseEditorAndCameraActivity {
	protected BaseEditorHelper2 helper;
    /**
     * Static, so it is shared by every editor instance in the process.
     */
    public static int numOfInstances;
    public static final int CAMERA_PIC_REQUEST = 1001;
    public static final int GALLERY_PIC_REQUEST = 1002;
    public static final int GALLERY_PIC_MULTIPLE_REQUEST = 1003;
    public static final int CROP_PIC_REQUEST = 1004;
    public static final int GALLERY_BG_PIC_REQUEST = 1005;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        numOfInstances++;
    }

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_editor);
	}

	@Override
	protected void initHelper() {
		helper = new BaseEditorHelper2(this);
		baseHelper = helper;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 23 is KeyEvent.KEYCODE_DPAD_CENTER; the event is consumed and not passed to
		// super.
		if(keyCode == 23) {//for the trackball
			helper.trackballClicked();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onBackPressed() {
		// When the helper returns true, the dialog's result message reaches this handler with the
		// clicked button in arg1. Only BUTTON_POSITIVE finishes; any other value leaves the editor
		// open.
		if (helper.onBackPressed()) {
			Handler handler = new Handler(){
                @Override
                public void handleMessage(Message response) {
                    int actionId=response.arg1;
                    switch(actionId)
                    {
                        case DialogInterface.BUTTON_POSITIVE://finish
                            finish();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            Message message=Message.obtain(handler);
            ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this,
                    R.string.title_warning,
                    R.string.str_quit_without_saving,
                    android.R.string.cancel,
                    android.R.string.ok,
                    message);
            alertDialog.show();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Non-OK results, such as a cancelled pick, are ignored here and are not passed to super.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CAMERA_PIC_REQUEST:
                    String outPath = intent.getStringExtra("INTENT_OUT_PATH");
                    helper.changeOrAddImage(outPath);
                    break;
                case GALLERY_PIC_REQUEST:
                    // Only a single path is accepted; a missing array or any other count shows an
                    // error toast instead.
                    String[] paths = intent.getStringArrayExtra("INTENT_PATHS");
                    if (paths!=null && paths.length==1) {
                        helper.changeOrAddImage(paths[0]);
                    } else {
                        BitmapLoader.showToast(this, "Error: Uri is empty, Please email us to fix it");
                    }
                    break;
                case CROP_PIC_REQUEST:
                    helper.updateCropPhoto();
                    break;

                // Includes GALLERY_PIC_MULTIPLE_REQUEST and GALLERY_BG_PIC_REQUEST, which this
                // switch does not handle.
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        numOfInstances--;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    public void onPause() {
        // The helper is paused before the activity, which mirrors onResume, where it resumes
        // after.
        helper.onPause();
        super.onPause();
    }

}
