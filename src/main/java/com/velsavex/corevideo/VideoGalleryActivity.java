/*
 * Multi-photo selector adapted for video. It readies StorageFolders and forwards the caller's
 * INTENT_MULTIPLE_PICK_TYPE (0 if absent) into the fragment bundle as EXTRA_PICK_TYPE. It builds a
 * VideoPickerFragment and resolves video items against the video media store.
 */
package com.velsavex.corevideo;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velsavex.corephoto.MultiPhotoSelectorActivity;
import com.velsavex.corephoto.view.multiphoto.model.PhotoItemModel;
import com.velsavex.corevideo.imaging.StorageFolders;
import com.velsavex.corevideo.view.picker.VideoPickerFragment;

public class VideoGalleryActivity extends MultiPhotoSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StorageFolders.getInstance(this);
    }

    @Override
    protected void populateBundle(Bundle bundle) {
        super.populateBundle(bundle);
        int pickType=0;
        if(getIntent()!=null){
            pickType=getIntent().getIntExtra("INTENT_MULTIPLE_PICK_TYPE",0);
        }
        bundle.putInt("EXTRA_PICK_TYPE",pickType);
    }

    @Override
    protected Uri getUriFromId(PhotoItemModel imageModel) {
        // Media type 1 is a video, so it resolves against the video store
        return imageModel.mediaType==1?Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.toString(imageModel.mediaId)):super.getUriFromId(imageModel);
    }

    @Override
    protected void  createFragment(Bundle bundle){
        fragment = (VideoPickerFragment) Fragment.instantiate(this, VideoPickerFragment.class.getName(),bundle);
    }

    /**
     * Shows the busy layer, then opens the system chooser for any video content; the result
     * returns under request code 102.
     */
    @Override
    public void pickGalleryPhoto() {
        showBusyLayer();
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 102);
    }
}
