/*
 * Home screen for this app that supplies its send action, adds four editor entries to the menu,
 * and maps request codes to this package's capture and media activities. Both editor entry points
 * build an .mp4 output path with a generated name. They hand the input and output paths to the
 * activity mapped for code 1001, and the shared-file route also closes the home screen.
 */
package com.velsavex.viv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;

import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.imaging.StorageFolders;
import com.velsavex.videolib.HomeBaseActivity;

import java.io.File;

public class HomeActivity extends HomeBaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place for whatever the base class
        // does during creation.
        appAction = "com.velsavex.viv.action.SEND";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void appendMenu(Menu menu) {
        // All four items share group 2, are ordered 0 to 3, and report clicks to this activity as
        // the listener.
        menu.add(2, R.id.btn_editor_mirror, 0, R.string.popup_menu_mirrorphoto).setIcon(R.drawable.icon_editor_mirror).setOnMenuItemClickListener(this);
        menu.add(2, R.id.btn_editor_blendercamera, 1, R.string.popup_menu_blendercamera).setIcon(R.drawable.icon_editor_blender).setOnMenuItemClickListener(this);
        menu.add(2, R.id.btn_editor_slideshow, 2, R.string.popup_menu_slideshow).setIcon(R.drawable.icon_editor_slideshow).setOnMenuItemClickListener(this);
        menu.add(2,R.id.btn_editor_squarevideo,3,R.string.popup_menu_squarevideo).setIcon(R.drawable.icon_editor_square).setOnMenuItemClickListener(this);
    }

    @Override
    protected Class<?> getActivityClass(int resID) {
        Class<?> clazz;
        switch (resID){
            case 1004:
                clazz = VivCaptureActivity.class;
                break;
            case 1001:
            case 1003:
                clazz = VivMediaActivity.class;
                break;
            default:
                // Any other code, such as 1002, falls through to the base mapping.
                clazz = super.getActivityClass(resID);
        }
        return clazz;
    }

    @Override
    protected void goPhotoEditor(String videoPath) {
        // A null path opens nothing; otherwise the output file goes in the shared video folder.
        if (videoPath!=null){
            File folder = StorageFolders.getInstance().getVideoFolder();
            String vivName = BitmapLoader.createFileName();
            File vivFile =new File(folder,vivName+".mp4");
            Class<?> clazz = getActivityClass(1001);
            Intent intent = new Intent(this, clazz);
            intent.putExtra("INTENT_VIDEO_PATH", videoPath);
            intent.putExtra("INTENT_OUT_PATH", vivFile.getAbsolutePath());
            startActivity(intent);
        }
    }

    @Override
    protected void goPhotoEditorForOtherApp(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // An empty or missing input does nothing. Otherwise the output is written beside the
            // input, and finish() removes this screen so back does not return to it.
            if (file.exists()) {
                String vivName = BitmapLoader.createFileName();
                File vivFile =new File(file.getParentFile(),vivName+".mp4");
                Class<?> clazz = getActivityClass(1001);
                Intent intent = new Intent(this, clazz);
                intent.putExtra("INTENT_VIDEO_PATH", path);
                intent.putExtra("INTENT_OUT_PATH", vivFile.getAbsolutePath());
                intent.putExtra("INTENT_FROM_OTHER_APP", true);
                startActivity(intent);
                finish();
            }
        }

    }
}
