/*
 * Photo screen that adds a banner and launches editors for the current photoFile. editPhoto finds
 * its editor class by the name in R.string.activity_photo_editor, while shapeEditPhoto uses
 * ShapeEditorActivity directly. Both send the same extras and request code 1.
 */
package com.velsavex.videolib;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.velsavex.corephoto.ads2.BannerAd;

public class PhotoActivity extends com.velsavex.corephoto.PhotoActivity {
    private BannerAd myBannerAd;

    public PhotoActivity() {
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate() and uses the application context rather than the
        // activity.
        FacebookSdk.sdkInitialize(getApplicationContext());


    }

    @Override
    protected void editPhoto() {
        Class<?> cls = null;
        try {
            // The class is looked up by reflection on a resource string. If no class has that
            // name, the stack trace is printed and nothing starts.
            cls = Class.forName(getString(R.string.activity_photo_editor));

            Intent intent = new Intent(PhotoActivity.this, cls);
            // The photo's path is both the only input and the output path, so input and output
            // name the same file, and the done flag is set on every launch.
            intent.putExtra("INTENT_PATHS", new String[]{photoFile.getAbsolutePath()});
            intent.putExtra("INTENT_OUT_PATH", photoFile.getAbsolutePath());
            intent.putExtra("INTENT_DONE_TO_FINISH", true);
            startActivityForResult(intent, 1);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void shapeEditPhoto() {
        Intent intent = new Intent(PhotoActivity.this, ShapeEditorActivity.class);
        intent.putExtra("INTENT_PATHS", new String[]{photoFile.getAbsolutePath()});
        intent.putExtra("INTENT_OUT_PATH", photoFile.getAbsolutePath());
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDestroy() {
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroy();
    }
}
