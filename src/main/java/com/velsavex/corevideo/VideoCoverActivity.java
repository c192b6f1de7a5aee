/*
 * Home screen variant whose home fragment is a CoverFragment and which manages one cover image
 * stored as .cover.jpg in the app files directory. Each onCreate bumps a launch counter in
 * preferences. Once write and camera permissions are granted, the cover button opens a dialog that
 * offers change, plus reset when a cover exists. Change starts a picker, a single picked path goes
 * to the cover editor with the fragment's aspect ratio, and the editor's return refreshes the
 * fragment's pages. Other requests and buttons fall through to VideoHomeActivity.
 */
package com.velsavex.corevideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velsavex.corephoto.fragment.CoverFragment;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corephoto.view.ResponseDialogBuilder;

import java.io.File;

public class VideoCoverActivity extends VideoHomeActivity {

    /**
     * REQ_FOR_PICK and MODE_COVER_EDITOR both equal 10001 but never meet: one is a request code,
     * the other a getActivityClass key.
     */
    protected static final int REQ_FOR_PICK = 10001;
    protected static final int REQ_FOR_EDIT = 10002;
    protected static final int MODE_COVER_EDITOR = 10001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation after a configuration change, so the count
        // tracks onCreate calls rather than distinct launches.
        int numOfOpened=PrefsManager.peekInstance().getInt("PREF_NUM_OF_OPENED",0);
        PrefsManager.peekInstance().putInt("PREF_NUM_OF_OPENED",numOfOpened+1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQ_FOR_PICK) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String[] paths = intent.getStringArrayExtra("INTENT_PATHS");
                    if (paths != null) {
                        // Only a single picked path starts editing; 16:9 is the fallback ratio
                        // when there is no home fragment.
                        if (paths.length == 1) {
                            float ar = 16f / 9f;
                            if (homeFragment != null) {
                                ar = ((CoverFragment) homeFragment).getAspectRatio();
                            }
                            String path = paths[0];
                            goEditCoverPhoto(path, ar);
                        }
                    }
                }
            }
        } else if (requestCode == REQ_FOR_EDIT) {
            ((CoverFragment) homeFragment).refreshPages();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    @Override
    protected Fragment createHomeFragment() {
        return new CoverFragment();
    }

    @Override
    public void onBtnClick(int viewId) {
        if (viewId == R.id.cover_edit_ib) {
            if (isWritePermissionGranted && isCameraPermissionGranted) {
                editCoverPhoto();
            } else {
                requestPermissions();
            }
        } else {
            super.onBtnClick(viewId);
        }
    }

    /**
     * Each Handler matches arg1 against DialogInterface button constants. Negative resets the
     * cover, but only in the dialog shown when a cover exists. Positive always opens the picker,
     * and any other value does nothing.
     */
    private void editCoverPhoto() {
        File outFile = new File(getFilesDir(), ".cover.jpg");
        if (outFile.exists()) {
            Handler response = new Handler() {
                public void handleMessage(Message msg)
                {

                    int action = msg.arg1;

                    switch(action)
                    {
                        case DialogInterface.BUTTON_NEGATIVE:
                            resetCoverPhoto();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            goPickCoverPhoto();
                            break;
                    }
                }
            };
            Message m = Message.obtain(response);
            ResponseDialogBuilder aDialog = new ResponseDialogBuilder(VideoCoverActivity.this, R.string.title_change_cover, R.string.content_change_or_reset_cover, R.string.cover_reset, R.string.cover_change, m);
            aDialog.show();
        } else {
            Handler response = new Handler() {
                public void handleMessage(Message msg)
                {
                    int action = msg.arg1;
                    switch(action)
                    {
                        case DialogInterface.BUTTON_POSITIVE:
                            goPickCoverPhoto();
                            break;
                    }
                }
            };
            Message m = Message.obtain(response);
            ResponseDialogBuilder aDialog = new ResponseDialogBuilder(VideoCoverActivity.this, R.string.title_change_cover, R.string.content_change_cover, android.R.string.cancel, R.string.cover_change, m);
            aDialog.show();
        }
    }

    private void resetCoverPhoto() {
        File outFile = new File(getFilesDir(), ".cover.jpg");
        // The pages refresh only when the file existed and the delete succeeded.
        if (outFile.exists()) {
            if (outFile.delete()) {
                ((CoverFragment) homeFragment).refreshPages();
            }
        }
    }

    private void goPickCoverPhoto() {
        Intent intent = new Intent(this, getActivityClass(301));
        intent.setAction("ACTION_PICK");
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        startActivityForResult(intent, REQ_FOR_PICK);
    }

    private void goEditCoverPhoto(String path, float ratio) {

        // The editor writes to the same fixed file every time, so a new cover replaces the old
        // one.
        File outFile = new File(getFilesDir(), ".cover.jpg");

        Intent editIntent = new Intent(this, getActivityClass(MODE_COVER_EDITOR));
        editIntent.putExtra("INTENT_PATHS", new String[]{path});
        editIntent.putExtra("INTENT_OUT_PATH", outFile.getAbsolutePath());
        editIntent.putExtra("INTENT_EDITOR_RATIO", ratio);
        editIntent.putExtra("INTENT_DONE_TO_FINISH", true);
        startActivityForResult(editIntent, REQ_FOR_EDIT);

    }

}
