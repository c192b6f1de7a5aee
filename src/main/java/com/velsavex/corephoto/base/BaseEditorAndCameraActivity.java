/*
 * Base for the camera and editor activities. onCreate initializes BitmapLoader, then calls the
 * initUI and initHelper hooks in that order. Subclasses must assign baseHelper in initHelper,
 * because trim-memory, button clicks, resume and pause all forward to it. A result for request
 * code 1 carrying INTENT_DONE_TO_FINISH is passed back to the caller and this activity finishes,
 * so a chain of screens can close together.
 */
package com.velsavex.corephoto.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velsavex.corephoto.editor.base.BaseUiHelper;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.log.Logger;

public class BaseEditorAndCameraActivity extends AppCompatActivity {
    private static final String TAG = "BaseEditorAndCameraActivity";
    private long lastClickTime;
    protected BaseUiHelper baseHelper;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1:
                    if (data!=null && data.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DONE_TO_FINISH", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                default:

                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapLoader.initialize(this);
        initUI();
        initHelper();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log(TAG, "onTrimMemory() level:"+level);
        baseHelper.setTrimMemoryLevel(level);
    }

    protected void initUI() {
    }

    protected void initHelper() {
        
    }


    protected void initAdv() {

    }

    /**
     * Public entry point that only runs the initAdv hook, which is empty here.
     */
    public void initAd() {
        initAdv();
    }

    public void onBtnClick(View v) {
        // Ignore clicks that come within 300 ms of the previous one
        long curTime = System.currentTimeMillis();
        // Rejected clicks do not move lastClickTime. For clicks at 1000, 1200 and 1300 ms, the
        // first is accepted, the second is dropped and the third is accepted again.
        if (curTime - lastClickTime >= 300) {
            lastClickTime = curTime;
        } else {
            return;
        }
        baseHelper.onBtnClick(v.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        baseHelper.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        baseHelper.onActivityPause();
    }

}
