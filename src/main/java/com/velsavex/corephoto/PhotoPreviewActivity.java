package com.velsavex.corephoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;

import java.io.File;

/**
 * Shows the photo an editor has just saved (INTENT_OUT_PATH; the editor starts it with request
 * BaseUiHelper.REQ_FOR_PREVIEW). Its buttons hand the photo to the companion editors, open the
 * gift screen, or end with INTENT_DONE_TO_FINISH, so the editor that saved it closes as well.
 */
public class PhotoPreviewActivity extends AppCompatActivity {

    protected boolean goOutEditor;
    protected File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        BitmapLoader.initialize(this);
        photoFile = new File(getIntent().getStringExtra("INTENT_OUT_PATH"));
        ((ImageView) findViewById(R.id.photo_iv)).setImageBitmap(BitmapLoader.decodeSampledFile(photoFile.getAbsolutePath(),
                ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)));
        initAdv();
    }

    protected void initAdv() {
    }

    public void onBtnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_gift) {
            goGift();
        } else if (id == R.id.btn_preview_done) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_DONE_TO_FINISH", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // the other buttons are the companion editors of ExternalAppLauncher
            ExternalAppLauncher.launchEditor(this, photoFile, id);
            goOutEditor = true;
        }
    }

    protected void goGift() {
    }
}
