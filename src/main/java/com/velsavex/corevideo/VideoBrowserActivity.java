/*
 * Lists the files in the shared output directory and opens each one according to its extension:
 * ".mp4" files go to a player activity started for a result, and ".jpg" files go to the inherited
 * photo view. If the launch intent carries an output path, the activity jumps straight to the
 * player on first creation. When the player returns RESULT_OK, the file and editor type it reports
 * are kept in fileToEdit and editorType.
 */
package com.velsavex.corevideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.velsavex.corephoto.PhotoGalleryActivity;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;

import java.io.File;
import java.util.List;

public class VideoBrowserActivity extends PhotoGalleryActivity {
    public static final int EDITOR_TYPE_SQUARE =101;
    public static final int EDITOR_TYPE_COLLAGE =102;
    public static final String INTENT_EDITOR_TYPE ="INTENT_EDITOR_TYPE";

    protected static final int REQ_VIDEO_EDIT =101;

    protected static final int MODE_VIDEO_PLAYER = 301;
    protected File fileToEdit;

    protected int editorType;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, when there is no saved state, so a rotation or a restore
        // does not open the player a second time for the same path.
        if(savedInstanceState==null && getIntent()!=null && getIntent().getExtras()!=null ) {
            String path = getIntent().getExtras().getString("INTENT_OUT_PATH");
            if(path!=null){
                File file = new File(path);
                goPlayerActivity(file);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {// Activity.RESULT_OK
            // get the returned data
            switch (requestCode) {
                case REQ_VIDEO_EDIT:{
                    // Keeps the file and editor type that the player sends back; editorType falls
                    // back to 0 when the extra is absent.
                    fileToEdit = (File) data.getSerializableExtra("INTENT_FILE");
                    editorType = data.getIntExtra(INTENT_EDITOR_TYPE, 0);
                    break;
                }
                default:super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Flags the list for refresh and hands the output directory to another app's package.
        // Every other item goes to super, and the method reports the item as handled in both
        // cases.
        if (id == R.id.menu_videocollage) {

            shouldRefresh = true;
            ExternalAppLauncher.sendToPackage(this, BitmapLoader.getInstance().getOutputDir(), "com.velsavex.videocollage");

        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void goPhotoActivity(int position, boolean afterEditing){
        // Entries are held as Object, and any entry that is not a File is ignored.
        Object obj = filesWithAd.get(position);
        if(obj!=null && obj instanceof File){
            File file = (File)obj;
            if(file.exists() )
            {
                // The suffix check is case-sensitive, so a name such as "clip.MP4" matches neither
                // branch, and neither does a missing file; both do nothing.
                if( file.getName().endsWith(".mp4") ){
                    goPlayerActivity(file);
                }else if(file.getName().endsWith(".jpg")){
                    super.goPhotoActivity(position, afterEditing);
                }
            }
        }
    }

    private void goPlayerActivity(File file){
        // Started with REQ_VIDEO_EDIT so that onActivityResult can pick up the file the player
        // returns.
        Intent intent = new Intent(this, getActivityClass(MODE_VIDEO_PLAYER));
        intent.putExtra("INTENT_FILE", file);
        startActivityForResult(intent, REQ_VIDEO_EDIT);
    }

    @Override
    protected void populateFiles(){
        // Cleared first so that repeated calls replace the list rather than append to it; a null
        // listing leaves the list empty.
        filesWithAd.clear();
        List<File> files = BitmapLoader.listFiles(BitmapLoader.getInstance().getOutputDir(), null);
        if(files!=null) {
            for(File file : files){
                filesWithAd.add(file);
            }
        }
    }


}
