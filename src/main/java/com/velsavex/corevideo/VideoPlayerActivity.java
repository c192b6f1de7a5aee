/*
 * Plays one video file and offers sharing, removal, renaming and a return to an editor for it.
 * onCreate reads the file from the intent extras and builds reusable confirm dialogs, and onResume
 * loads and starts playback each time the screen returns. The remove and rename actions only open
 * dialogs, and the dialog OK handlers change the file on disk, set
 * PhotoGalleryActivity.shouldRefresh and finish. Editor buttons return the file and an editor type
 * to the caller as the activity result. The busy layer methods toggle an optional progress view.
 */
package com.velsavex.corevideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velsavex.corephoto.PhotoGalleryActivity;
import com.velsavex.corephoto.base.BusyLayerHost;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.SocialShare;

import java.io.File;
import java.lang.reflect.Field;

public class VideoPlayerActivity extends AppCompatActivity implements BusyLayerHost {
    private File curFile;
    private VideoView videoView;
    /**
     * Read from INTENT_IS_AFTER_EDIT, defaulting to false when the extra is missing.
     */
    protected boolean isAfterEdit;

    // remove
    private AlertDialog.Builder removeDialog;

    // rename
    private AlertDialog.Builder renameDialog;
    private EditText renameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        BitmapLoader.initialize(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The extras bundle must be present; a missing INTENT_FILE leaves curFile null, which
        // onResume answers by finishing.
        curFile = (File) getIntent().getExtras().getSerializable("INTENT_FILE");
        isAfterEdit = getIntent().getExtras().getBoolean("INTENT_IS_AFTER_EDIT", false);

        videoView = (VideoView) findViewById(R.id.local_vv);

        MediaController mediaController = new MediaController(this) {
        };
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);


        removeDialog = new AlertDialog.Builder(this);
        removeDialog.setTitle(R.string.menu_remove);
        removeDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (curFile != null) {
                    String path = curFile.getAbsolutePath();
                    // Only a successful delete refreshes the media library for the old path, flags
                    // the gallery and closes the player; a failed delete leaves the screen open
                    // without a message.
                    if (curFile.delete()) {
                        BitmapLoader.refreshMediaLibrary(VideoPlayerActivity.this, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        PhotoGalleryActivity.shouldRefresh = true;
                        finish();
                    }
                }
            }
        });
        removeDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // rename
        renameDialog = new AlertDialog.Builder(this);
        renameDialog.setTitle(R.string.menu_rename);
        renameDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The text comes from renameEt, which renameFile() builds before the dialog is
                // shown.
                String value = renameEt.getText().toString();
                if (value != null && !"".equals(value)) { // name not empty
                    // The new name is placed in the same folder as the current file, so only the
                    // file name changes.
                    File newFile = new File(curFile.getParentFile(), value);
                    if (!newFile.exists()) { // not exists
                        // A failed rename leaves the screen open with no message.
                        if (curFile.renameTo(newFile)) {
                            PhotoGalleryActivity.shouldRefresh = true;
                            finish();

                        }
                    } else {
                        BitmapLoader.showToast(VideoPlayerActivity.this, getString(R.string.error_filename_exists));
                    }
                } else {
                    BitmapLoader.showToast(VideoPlayerActivity.this, getString(R.string.error_filename_empty));
                }
            }
        });
        renameDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // Setting the hidden sHasPermanentMenuKey flag to false makes the action bar show an
        // overflow button even on devices with a hardware menu key; any reflection failure is
        // ignored.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        // Called last in onCreate, after the views and dialogs exist.
        initAdv();
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void initAdv() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress view is hidden each time the screen comes back, for example after returning
        // from a share chooser.
        hideBusyLayer();
        if (curFile != null) {
            // Playback is set up again from the path on every resume, so it starts over rather
            // than continuing.
            videoView.setVideoPath(curFile.getAbsolutePath());
            videoView.start();
        } else {
            finish();
        }
    }

    public void onBtnClick(View view) {
        int viewId = view.getId();
        // The button ids are checked one at a time, and an id that matches none does nothing.
        if (viewId == R.id.btn_share) {
            SocialShare.shareViaChooser(this, curFile, "video/*");
        } else if (viewId == R.id.btn_editor_squarevideo) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_FILE", curFile);
            // Type 101 sends the file back for the square video editor and 102 for the video
            // collage editor; the caller reads INTENT_FILE and INTENT_EDITOR_TYPE from the result.
            intent.putExtra("INTENT_EDITOR_TYPE", 101);
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.btn_editor_videocollage) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_FILE", curFile);
            intent.putExtra("INTENT_EDITOR_TYPE", 102);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_video_player, menu);

        // hide some items before showing the menu
        if (!BitmapLoader.isAppInstalled("com.instagram.android", this)) {
            menu.removeItem(R.id.menu_instagram);
        }

        // Locate MenuItem with ShareActionProvider
        try {
            MenuItem item = menu.findItem(R.id.menu_share);

            // Fetch ShareActionProvider
            ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            if (mShareActionProvider != null) {
                Uri uri = Uri.fromFile(curFile);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("video/mp4");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                mShareActionProvider.setShareIntent(sendIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returning true makes the menu show even when setting up the share provider failed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.menu_instagram) {
            SocialShare.shareToInstagram(this, curFile, "video/*");
        } else if (itemId == R.id.btn_twitter) {
            SocialShare.shareToTwitter(this, curFile, "video/*");
        } else if (itemId == R.id.btn_whatsapp) {
            SocialShare.shareToWhatsapp(this, curFile, "video/*");
        } else if (itemId == R.id.btn_messenger) {
            SocialShare.shareToMessenger(this, curFile, "video/*");
        } else if (itemId == R.id.btn_share) {
            SocialShare.shareViaChooser(this, curFile, "video/*");
        } else if (itemId == R.id.menu_remove) {
            // Both file actions check curFile first, because their dialogs read its name.
            if (curFile != null) {
                removeFile();
            }
        } else if (itemId == R.id.menu_rename) {
            if (curFile != null) {
                renameFile();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * A new EditText is made on each call and filled in with the current name, extension included,
     * so the user edits the existing name.
     */
    private void renameFile() {
        renameEt = new EditText(this);
        renameEt.setText(curFile.getName());
        renameDialog.setView(renameEt);
        renameDialog.show();
    }

    private void removeFile() {
        // The confirm message is formatted with the current file name before the reused builder
        // shows a new dialog.
        removeDialog.setMessage(getString(R.string.str_confirm_to_remove, curFile.getName()));
        removeDialog.show();
    }


    //-------- busy layer --------//
    @Override
    public void showBusyLayer() {
        // The progress view may be absent from the layout, so each access checks for null first.
        if (findViewById(R.id.process_tv) != null) {
            findViewById(R.id.process_tv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBusyLayer() {
        if (findViewById(R.id.process_tv) != null) {
            findViewById(R.id.process_tv).setVisibility(View.GONE);
        }
    }
}
