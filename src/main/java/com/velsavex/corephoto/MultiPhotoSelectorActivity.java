/*
 * Lets the user pick photos through a MultiPhotoSelectorFragment and hands their file paths either
 * to a collage editor or back to the caller. onCreate reads the pick limits, action, folder and
 * forward class from the launching intent, then builds or restores the fragment. Button presses
 * show the busy layer and pass a command number to MultiPhotoProcessor. The public callbacks read
 * the fragment's selection, turn media ids into paths, check the minimum, and then start the next
 * activity or return a result. The isOkCLicked flag blocks a second hand-off until onResume clears
 * it.
 */
package com.velsavex.corephoto;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.FileUtils;
import com.velsavex.corephoto.view.multiphoto.MultiPhotoProcessor;
import com.velsavex.corephoto.view.multiphoto.MultiPhotoSelectorFragment;
import com.velsavex.corephoto.view.multiphoto.model.PhotoItemModel;

import java.io.File;
import java.util.List;

public class MultiPhotoSelectorActivity extends AppCompatActivity implements MultiPhotoSelectorFragment.OkClickListener {

    protected static final String TAG = "MultiPhotoSelectorActivity";
    /**
     * Request code for the collage editor and for the forward activity; a successful result from
     * either may ask this activity to finish.
     */
    protected static final int REQ_PHOTO_EDITOR = 101;
    protected static final int REQ_PHOTO_GALLERY = 102;

    /**
     * Modes passed to getActivityClass to choose the collage editor class.
     */
    protected static final int MODE_COLLAGE_D = 1;
    protected static final int MODE_COLLAGE_S = 2;
    protected static final int MODE_COLLAGE_F = 3;
    protected MultiPhotoSelectorFragment fragment;
    /**
     * Selection limits from the intent extras, 0 and 15 when absent; only the maximum goes to the
     * fragment, and the minimum is checked in the callbacks.
     */
    private int minNumOfSelected;
    private int maxNumOfSelected;
    private String action;
    /**
     * Folder path from ACTION_SPECIFIC_FOLDER; when it is set, it goes into the fragment arguments
     * and onResume calls backToHome on each resume.
     */
    private String specificPath;
    private int btnId;
    /**
     * Set once a selection has been handed on, so later callbacks do nothing until onResume resets
     * it.
     */
    private boolean isOkCLicked;
    /**
     * Activity started with the selection instead of returning a result, when the intent names
     * one.
     */
    protected Class<?> forwardActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_selector);
        BitmapLoader.initialize(this);
        Intent intent = getIntent();
        action = intent.getAction();
        // A null action counts as a multiple pick, which onOkClickCallBack tests with contains.
        if (action == null) {
            action = "ACTION_MULTIPLE_PICK";
        }
        if (intent.getExtras() != null) {
            minNumOfSelected = intent.getIntExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 0);
            maxNumOfSelected = intent.getIntExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 15);
            specificPath = intent.getStringExtra("ACTION_SPECIFIC_FOLDER");
            forwardActivity = (Class<?>) intent.getSerializableExtra("ACTION_FORWARD_ACTIVITY");
        } else {
            minNumOfSelected = 0;
            maxNumOfSelected = 15;
        }
        // After a restore the framework has already re-added the fragment, so it is looked up here
        // instead of adding a second copy to the same container.
        if (savedInstanceState != null) {
            fragment = (MultiPhotoSelectorFragment) getFragmentManager().findFragmentById(R.id.fragment_fl);
        }
        if (fragment == null) {
            Bundle args = new Bundle();
            // The arguments are filled before the fragment is created, since createFragment hands
            // them to Fragment.instantiate.
            populateBundle(args);
            createFragment(args);
            Logger.log(TAG, "maxNumOfSelected:" + maxNumOfSelected);
            getFragmentManager().beginTransaction().add(R.id.fragment_fl, fragment).commit();
        }
    }

    protected void populateBundle(Bundle args) {
        args.putInt("EXTRA_MAX_COUNT", maxNumOfSelected);
        args.putString("EXTRA_ACTION", action);
        // An empty folder path is treated like no path and is left out of the arguments.
        if (specificPath != null && !"".equals(specificPath)) {
            args.putString("EXTRA_SPECIFIC_PATH", specificPath);
        }
    }

    protected void createFragment(Bundle args) {
        fragment = (MultiPhotoSelectorFragment) Fragment.instantiate(this,
                MultiPhotoSelectorFragment.class.getName(), args);
    }

    public void onCollageBtnClick(View v) {
        // The callback chooses the editor class from btnId, so the pressed button is remembered
        // here.
        btnId = v.getId();
        showBusyLayer();
        MultiPhotoProcessor.runCommand(2, this);
    }

    @Override
    public void onOkClick() {
        // Shows the busy layer, which the callbacks and onResume hide again, and passes command 3
        // with this activity to the processor.
        showBusyLayer();
        MultiPhotoProcessor.runCommand(3, this);
    }

    /**
     * The flag is set once the minimum check passes, so a call that only shows the toast leaves
     * the buttons usable.
     */
    public void onCollageBtnClickCallback() {
        if (!isOkCLicked) {
            hideBusyLayer();
            List<PhotoItemModel> selectedImageModelList = fragment.getSelectedImageModelList();
            // With the default minimum of 0 any selection passes, even an empty one;
            // goCollageEditor then starts nothing for zero paths.
            if (selectedImageModelList.size() >= minNumOfSelected) {
                isOkCLicked = true;
                String[] paths = new String[selectedImageModelList.size()];
                int index = 0;
                for (PhotoItemModel f : selectedImageModelList) {
                    if (f.path != null) {
                        paths[index++] = f.path;
                    } else {
                        // Items without a file path are resolved through their MediaStore id: id
                        // 42 gives the external images content URI with 42 appended, which
                        // FileUtils turns into a path.
                        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(f.mediaId));
                        String path = FileUtils.getPathFromUri(this, uri);
                        paths[index++] = path;
                    }
                }
                if (btnId == R.id.btn_grid_collage) {
                    goCollageEditor(paths, getActivityClass(MODE_COLLAGE_D));
                } else if (btnId == R.id.btn_curve_collage) {
                    // The curve layout is used only for up to 9 photos: 5 selected go to
                    // MODE_COLLAGE_S, while 12 fall back to MODE_COLLAGE_D, as with the grid
                    // button.
                    if (paths.length > 9) {
                        goCollageEditor(paths, getActivityClass(MODE_COLLAGE_D));
                    } else {
                        goCollageEditor(paths, getActivityClass(MODE_COLLAGE_S));
                    }
                } else if (btnId == R.id.btn_free_collage) {
                    goCollageEditor(paths, getActivityClass(MODE_COLLAGE_F));
                }
            } else {
                BitmapLoader.showToast(this, getString(R.string.str_min_selected_photos, minNumOfSelected));
            }
        }
    }

    private void goCollageEditor(String[] paths, Class<?> clazz) {
        if (paths != null && paths.length > 0) {
            Intent intent = new Intent(this, clazz);
            // The editor gets a fresh JPEG output path in BitmapLoader's output directory, named
            // by createFileName, along with the input paths.
            intent.putExtra("INTENT_OUT_PATH",
                    new File(BitmapLoader.getInstance().getOutputDir(),
                            BitmapLoader.createFileName() + ".jpg").getAbsolutePath());
            intent.putExtra("INTENT_PATHS", paths);
            startActivityForResult(intent, REQ_PHOTO_EDITOR);
        }
    }

    public void onOkClickCallBack() {
        if (!isOkCLicked) {
            hideBusyLayer(); //Hide!
            List<PhotoItemModel> selectedImageModelList = fragment.getSelectedImageModelList();
            // The launching intent is reused, so its extras travel on to the forward activity or
            // back to the caller together with INTENT_PATHS.
            Intent intent = this.getIntent();
            // Multiple pick turns every selected item into one path; fewer paths than the minimum
            // shows a toast and returns with the flag still clear.
            if (action.contains("ACTION_MULTIPLE_PICK")) {
                String[] paths = new String[selectedImageModelList.size()];
                int index = 0;
                for (PhotoItemModel f : selectedImageModelList) {
                    if (f.path != null) {
                        paths[index++] = f.path;
                    } else {
                        Uri uri = getUriFromId(f);
                        String path = FileUtils.getPathFromUri(this, uri);
                        paths[index++] = path;
                    }
                }
                if (paths.length < minNumOfSelected) {
                    BitmapLoader.showToast(this, getString(R.string.str_min_selected_photos, minNumOfSelected));
                    return;
                }
                intent.putExtra("INTENT_PATHS", paths);
            } else {
                // Any other action hands on a path only when exactly one photo is selected;
                // otherwise, or when the id resolves to no path, the intent goes out without
                // INTENT_PATHS.
                if (selectedImageModelList.size() == 1) {
                    PhotoItemModel f = selectedImageModelList.get(0);
                    if (f.path != null) {
                        intent.putExtra("INTENT_PATHS", new String[]{f.path});
                    } else {
                        Uri uri = getUriFromId(f);
                        String path = FileUtils.getPathFromUri(this, uri);
                        if (path != null) {
                            intent.putExtra("INTENT_PATHS", new String[]{path});
                        }
                    }
                    selectedImageModelList.clear();
                }
            }
            // With a forward activity this one stays underneath it; without one, the intent
            // becomes the result and the activity finishes.
            if (forwardActivity != null) {
                intent.setClass(this, forwardActivity);
                startActivityForResult(intent, REQ_PHOTO_EDITOR);
                isOkCLicked = true;
            } else {
                setResult(RESULT_OK, intent);
                finish();
                isOkCLicked = true;
            }
        }
    }


    protected Uri getUriFromId(PhotoItemModel f) {
        // Appends the item's mediaId to the external images content URI.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(f.mediaId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQ_PHOTO_EDITOR:
                    // The child closes this activity too only when it returns
                    // INTENT_DONE_TO_FINISH as true; a plain OK result leaves the selector open.
                    if (data != null && data.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
                        finish();
                    }
                    break;
                case REQ_PHOTO_GALLERY:
                    // A picked gallery image is turned into a file path and passed to the
                    // fragment; a URI that yields no path is only logged.
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = FileUtils.getPathFromUri(this, uri);
                        Logger.log(TAG, "onActivityResult() path:" + path);
                        if (path != null) {
                            if (fragment != null) {
                                fragment.onGalleryPhotoSelect(path);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public void pickGalleryPhoto() {
        // The busy layer stays up while the chooser is shown; onResume hides it on return.
        showBusyLayer();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQ_PHOTO_GALLERY);
    }

    protected Class<?> getActivityClass(int mode) {
        // Returns null here; subclasses map the MODE_COLLAGE_ values to the classes that
        // goCollageEditor starts.
        return null;
    }

    protected void showBusyLayer() {
        // The layout may lack process_tv, so both busy-layer methods check for it first.
        if (findViewById(R.id.process_tv) != null) {
            findViewById(R.id.process_tv).setVisibility(View.VISIBLE);
        }
    }

    protected void hideBusyLayer() {
        if (findViewById(R.id.process_tv) != null) {
            findViewById(R.id.process_tv).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBusyLayer();
        if (specificPath != null) {
            fragment.backToHome();
        }
        // Clearing the flag on every resume lets the buttons work again after returning from an
        // editor or forward activity.
        isOkCLicked = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A true result from backToHome finishes the activity; false keeps it open and
            // restores the app name as the title.
            if (fragment.backToHome()) {
                finish();
            } else {
                setTitle(R.string.app_name);
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the Up button: default back handling runs only when backToHome returns
        // true.
        if (fragment.backToHome()) {
            super.onBackPressed();
        } else {
            setTitle(R.string.app_name);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, "num of Editor instances:" + BaseEditorActivity.numOfInstances);
        // The processor cache is cleared only when BaseEditorActivity reports zero instances, so
        // it is kept while that count is above zero.
        if (BaseEditorActivity.numOfInstances == 0) {
            MultiPhotoProcessor.clearCache(this);
        }
        super.onDestroy();
    }
}
