/*
 * Acts as the app's home screen: it sizes and fills the navigation drawer, hosts a cover fragment,
 * and routes drawer and button clicks to camera, editor, photo-picker and social actions. Storage
 * and camera permissions are checked at start, and the two granted flags gate most buttons as well
 * as the handling of the launching Intent. When started with a matching custom action or with
 * SEND, EDIT or VIEW, the incoming file goes to the editor; a URL is first downloaded by
 * DownloadTask into a fixed cache file, and onFinish then reopens that file. Target activities
 * come from getActivityClass, which maps the mode constants to classes and returns null in this
 * class.
 */
package com.velsavex.corephoto;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.fragment.BaseCoverFragment;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;
import com.velsavex.corephoto.share.FileUtils;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corephoto.share.SocialLinks;
import com.velsavex.corephoto.view.ResponseDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class CoverActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {

    /**
     * Used as the tag for Logger output.
     */
    protected static final String TAG = "HomeBaseActivity";
    /**
     * Mode codes are passed to getActivityClass to choose a target activity. Editor modes use 101
     * to 107, camera modes 201 to 204 and other screens 301 to 306, so no two codes collide.
     */
    protected static final int EDITOR_MODE_BLENDER = 100 + 5;
    protected static final int EDITOR_MODE_DEFAULT = 100 + 1;
    protected static final int EDITOR_MODE_SHAPE = 100 + 2;
    protected static final int EDITOR_MODE_SQUARE = 100 + 3;
    protected static final int EDITOR_MODE_PIP = 100 + 4;
    protected static final int EDITOR_MODE_CROP = 100 + 6;
    protected static final int EDITOR_MODE_FILTERS = 100 + 7;

    protected static final int MODE_MULTI_PHOTO_SELECTOR = 300 + 1;
    protected static final int MODE_SPLASH_SCREEN = 300 + 2;
    protected static final int MODE_TEMPLATE = 300 + 3;
    protected static final int MODE_GALLERY = 300 + 4;
    protected static final int MODE_GIFT = 300 + 5;
    protected static final int MODE_ABOUT = 300 + 6;

    protected static final int CAMERA_MODE_DEFAULT = 200 + 1;
    protected static final int CAMERA_MODE_BLENDER = 200 + 2;
    protected static final int CAMERA_MODE_COLLAGE = 200 + 3;
    protected static final int CAMERA_MODE_SHAPE = 200 + 4;

    /**
     * Created in onCreate and asked for a package name when the recommend button is clicked.
     */
    protected BaseCoverFragment homeFragment;

    protected AppEventsLogger logger;
    /**
     * Compared with the launching Intent's action in goEditorIfNeed; a match sends the bundled
     * file to the other-app editor flow.
     */
    protected String appAction;
    protected DrawerLayout drawerLayout;
    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
     * passes the one-second check.
     */
    protected long lastClickTime;
    /**
     * Set when a URL download starts and dismissed in onFinish.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // init logger
        logger = AppEventsLogger.newLogger(this);

        // init Loader
        BitmapLoader.initialize(this);

        // The counter is raised on every onCreate, including recreations. With a stored 4 it
        // becomes 5, and on the first run the default 0 makes it 1.
        int numOfOpened = PrefsManager.peekInstance().getInt("PREF_NUM_OF_OPENED", 0);
        PrefsManager.peekInstance().putInt("PREF_NUM_OF_OPENED", ++numOfOpened);

        // init navigation drawer layout
        drawerLayout = (DrawerLayout) findViewById(R.id.home_dl);
        NavigationView navigationView = (NavigationView) findViewById(R.id.home_nv);
        if (navigationView != null) {
            // adjust width and header height
            int screenWidth = ScreenUtils.getScreenWidth(this);
            ViewGroup.LayoutParams params = navigationView.getLayoutParams();
            params.width = (int) (screenWidth * 0.80);
            navigationView.setLayoutParams(params);
            // The cast requires the first header view to be a RelativeLayout.
            RelativeLayout headerRl = (RelativeLayout) navigationView.getHeaderView(0);
            params = headerRl.getLayoutParams();
            params.height = (int) (screenWidth * 0.80 * 9 / 16);
            headerRl.setLayoutParams(params);

            // set version number
            TextView versionTv = (TextView) headerRl.findViewById(R.id.header_version_tv);
            versionTv.setText(BitmapLoader.getPackageInfo(this).versionName);

            // append menu items
            appendMenu(navigationView.getMenu());
        }

        // build Fragment
        homeFragment = (BaseCoverFragment) createHomeFragment();
        // replace leaves exactly one fragment in content_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment).commit();

        // The flags are set right away only when both permissions are already granted. Otherwise
        // the answer arrives later in onRequestPermissionsResult, which calls goEditorIfNeed
        // itself once both permissions are granted together.
        requestPermissions();
        if (isCameraPermissionGranted && isWritePermissionGranted) {
            goEditorIfNeed();
        }

        initAdv();
    }

    /**
     * Hook that runs last in onCreate; it does nothing here.
     */
    protected void initAdv() {
        // ignore
    }

    /**
     * Hook for adding items to the drawer menu; it does nothing here.
     */
    protected void appendMenu(Menu menu) {
        // ignore
    }

    /**
     * Supplies the fragment placed in content_frame. The cast in onCreate requires it to be a
     * BaseCoverFragment.
     */
    protected Fragment createHomeFragment() {
        return new BaseCoverFragment();
    }

    /**
     * Every Intent in this class takes its target from here. This version returns null for every
     * mode.
     */
    protected Class<?> getActivityClass(int mode) {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Shown before handing off to external flows. onResume hides it again when the user comes
     * back.
     */
    protected void showBusyLayer() {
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
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // The drawer closes before any item runs.
        drawerLayout.closeDrawers();
        if (itemId == R.id.menu_feedback) {
            showBusyLayer();
            SocialLinks.sendFeedback(this);
        } else if (itemId == R.id.menu_share) {
            showBusyLayer();
            SocialLinks.shareApp(this);
        } else if (itemId == R.id.menu_follow_us) {
            SocialLinks.followUs(this);
        } else if (itemId == R.id.menu_info) {
            // goto about
            Intent intent = new Intent(this, getActivityClass(MODE_ABOUT));
            startActivity(intent);
        } else {
            // Any item not matched above is passed to the launcher with its own item id.
            ExternalAppLauncher.launchEditor(this, null, item.getItemId());
        }
        return false;
    }

    /**
     * Routes a view click through its id, so the int overload holds all the routing.
     */
    public void onBtnClick(View view) {
        int viewId = view.getId();
        onBtnClick(viewId);
    }

    public void onBtnClick(int viewId) {
        long current = System.currentTimeMillis();
        // Debounce check. Clicks at 10,000 and 10,600 ms: the second is ignored and does not move
        // lastClickTime, so a third click at 11,000 ms is accepted.
        if (current - lastClickTime < 1000) {
            // ignore repeated clicks within one second
            return;
        }
        lastClickTime = current;
        // Branch order matters. The drawer, rate, gift, social and recommend buttons work without
        // permissions. Every later button needs both permissions; if either is missing, the click
        // only asks for permissions again and the action is not carried out, so the user has to
        // click again after granting.
        if (viewId == R.id.btn_home_drawer) {
            // open drawer
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            logger.logEvent("home_drawer_click");
        } else if (viewId == R.id.btn_home_rate) {
            // rate app
            showBusyLayer();
            SocialLinks.rateApp(this);
        } else if (viewId == R.id.btn_home_gift) {
            // goto gift
            showBusyLayer();
            startActivity(new Intent(this, getActivityClass(MODE_GIFT)));
        } else if (viewId == R.id.btn_home_instagram) {
            // follow instagram
            showBusyLayer();
            SocialLinks.followInstagram(this);
        } else if (viewId == R.id.btn_follow_facebook) {
            // follow facebook
            showBusyLayer();
            SocialLinks.followFacebook(this);
        } else if (viewId == R.id.btn_follow_twitter) {
            // follow twitter
            showBusyLayer();
            SocialLinks.followTwitter(this);
        } else if (viewId == R.id.btn_recommend) {
            // open recommended app
            String packageName = homeFragment.getPackageName();
            Logger.log(TAG, "packageName:" + packageName);
            // A null package name from the fragment means nothing is launched.
            if (packageName != null) {
                ExternalAppLauncher.sendToPackage(this, null, packageName);
            }
        } else if (!isWritePermissionGranted || !isCameraPermissionGranted) {
            requestPermissions();
        } else if (viewId == R.id.btn_home_camera) {
            // goto camera
            goCamera(CAMERA_MODE_DEFAULT);
            logger.logEvent(getString(R.string.log_default_camera));
        } else if (viewId == R.id.btn_shape_camera) {
            // goto shape  camera
            goCamera(CAMERA_MODE_SHAPE);
            logger.logEvent("home_shape_camera_click");
        } else if (viewId == R.id.btn_blender_camera) {
            // goto blender camera
            goCamera(CAMERA_MODE_BLENDER);
            logger.logEvent("home_blender_camera_click");
        } else if (viewId == R.id.btn_collage_camera) {
            // goto collage camera
            goCamera(CAMERA_MODE_COLLAGE);
            logger.logEvent("home_collage_camera_click");
        } else if (viewId == R.id.btn_home_editor) {
            // launch editor
            goEditor(EDITOR_MODE_DEFAULT);
            logger.logEvent(getString(R.string.log_default_editor));
        } else if (viewId == R.id.btn_home_filters) {
            // launch filters editor
            goEditor(EDITOR_MODE_FILTERS);
        } else if (viewId == R.id.btn_home_crop) {
            // launch crop editor
            goEditor(EDITOR_MODE_CROP);
        } else if (viewId == R.id.btn_shape_editor) {
            goEditor(EDITOR_MODE_SHAPE);
            logger.logEvent("home_shape_editor_click");
        } else if (viewId == R.id.btn_home_pip) {
            // launch pip editor
            goEditor(EDITOR_MODE_PIP);
        } else if (viewId == R.id.btn_home_square) {
            // launch square editor
            goEditor(EDITOR_MODE_SQUARE);
        } else if (viewId == R.id.btn_home_collage) {
            // launch collage
            goPickMultiplePhotos();
        } else if (viewId == R.id.btn_blender_editor) {
            // launch blender
            goBlenderEditor();
            logger.logEvent("home_blender_editor_click");
        } else if (viewId == R.id.btn_home_template) {
            // launch template
            startActivity(new Intent(this, getActivityClass(MODE_TEMPLATE)));
            logger.logEvent("home_template_click");
        } else if (viewId == R.id.btn_home_more) {
            // launch gallery
            startActivity(new Intent(this, getActivityClass(MODE_GALLERY)));
            logger.logEvent("home_gallery_click");
        }
    }

    // the result of permission request
    protected boolean isWritePermissionGranted;
    protected boolean isCameraPermissionGranted;

    private static final int MY_PERMISSIONS = 100;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;

    // promise the permission
    protected void requestPermissions() {
        // When both permissions are already held, the flags are set and no dialog or request is
        // shown.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            isWritePermissionGranted = true;
            isCameraPermissionGranted = true;
            return;
        }
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            explainWritePermission();

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            explainCameraPermission();
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
                    MY_PERMISSIONS);
        }
    }

    protected void explainWritePermission() {
        // The dialog's answer comes back through this handler, with arg1 compared against the
        // DialogInterface button constants. Cancelling leaves the storage flag unchanged.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message response) {
                int action = response.arg1;
                switch (action) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(CoverActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    default:

                }
            }
        };
        // Message.obtain binds the message to the handler above, so the dialog's reply reaches
        // handleMessage.
        Message message = Message.obtain(handler);
        ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this,
                R.string.permission_write_request,
                R.string.permission_request_write_external_storage,
                android.R.string.cancel,
                android.R.string.ok,
                message);
        alertDialog.show();
    }

    private void explainCameraPermission() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message response) {
                int action = response.arg1;
                switch (action) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(CoverActivity.this,
                                new String[]{android.Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // close the activity
                        finish();
                        break;
                    default:

                }
            }
        };
        Message message = Message.obtain(handler);
        ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this,
                R.string.permission_camera_request,
                R.string.permission_request_camera,
                android.R.string.cancel,
                android.R.string.ok,
                message);
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    isCameraPermissionGranted = true;
                    isWritePermissionGranted = true;
                    // goEditorIfNeed runs only on this combined grant, not on the
                    // single-permission grants below.
                    goEditorIfNeed();
                }

                break;
            }
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty result array counts as a denial, and the flag is cleared.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted.
                    isWritePermissionGranted = true;
                } else {
                    // Permission Denied
                    isWritePermissionGranted = false;
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted.
                    isCameraPermissionGranted = true;
                } else {
                    // Permission Denied
                    isCameraPermissionGranted = false;
                }
                break;
            }

            default:
                break;
        }
    }


    private void goEditorIfNeed() {
        Intent intent = getIntent();
        // An Intent with no action is ignored.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equals(appAction)) {
                Bundle bundle = intent.getBundleExtra("INTENT_BUNDLE");
                if (bundle != null) {
                    String path = bundle.getString("INTENT_FILE");
                    // The path comes from the "INTENT_FILE" entry of the "INTENT_BUNDLE" extra; a
                    // missing bundle opens nothing.
                    goPhotoEditorForOtherApp(path);
                }

            } else if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_EDIT.equals(action) || Intent.ACTION_VIEW.equals(action)) {
                // A resolved path inside the app's own data folder stops here. A null path is
                // still passed on, and goPhotoEditor ignores it.
                String path = FileUtils.getPathFromIntent(this, getIntent());
                if (path != null && isInAppDataDir(new File(path))) {
                    return;
                }
                goPhotoEditor(path);
            }
        }
    }

    protected void goPhotoEditor(String path) {
        if (path == null) {
            return;
        }
        // A valid URL is downloaded before any local-file check, with an indeterminate loading
        // dialog shown until onFinish.
        if (URLUtil.isValidUrl(path)) {
            progress = ProgressDialog.show(CoverActivity.this, getString(R.string.app_name), getString(R.string.loading), true);
            try {
                new DownloadTask(this).execute(new URL(path));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return;
        }
        File file = new File(path);
        // A local path that does not exist ends with a toast, and no editor is opened.
        if (!file.exists()) {
            BitmapLoader.showToast(this, "File not exists:" + path);
            return;
        }

        Class<?> editorClass = getActivityClass(EDITOR_MODE_DEFAULT);
        Intent intent = new Intent(this, editorClass);
        intent.putExtra("INTENT_PATHS", new String[]{path});
        // The edited result goes to a new .jpg in the output folder under a generated name, so the
        // source file is kept.
        intent.putExtra("INTENT_OUT_PATH", new File(BitmapLoader.getInstance().getOutputDir(), BitmapLoader.createFileName() + ".jpg").getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Called from DownloadTask.handleResult after the download ends. It always dismisses the
     * loading dialog and reopens the editor only on success.
     */
    public void onFinish(boolean result) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (result) {
            // Must match the path downloadToCache writes to. The path is not a URL, so
            // goPhotoEditor takes the local-file branch.
            File file = new File(getCacheDir() + "/." + "online_temp.jpg");
            goPhotoEditor(file.getAbsolutePath());
        }
    }

    /**
     * The task is static and holds the activity through a WeakReference, so a running download
     * does not keep a finished activity alive.
     */
    static class DownloadTask extends AsyncTask<URL, Object, Boolean> {
        private WeakReference<CoverActivity> activityRef;

        DownloadTask(CoverActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(URL... params) {
            return downloadToCache(params);
        }

        protected Boolean downloadToCache(URL... params) {
            // Stays false on any exception, and also when the activity is gone once the stream is
            // open, in which case nothing is written.
            Boolean result = false;
            InputStream is = null;
            try {
                is = params[0].openStream();
                if (activityRef.get() != null) {
                    File outputJpg = new File(activityRef.get().getCacheDir() + "/." + "online_temp.jpg");
                    OutputStream outputStream = new FileOutputStream(outputJpg);
                    boolean done = false;
                    try {
                        // Copies in 50 KB chunks until read returns -1.
                        byte[] bytes = new byte[1024 * 50];
                        int count;
                        while ((count = is.read(bytes, 0, bytes.length)) >= 0) {
                            outputStream.write(bytes, 0, count);
                        }
                        done = true;
                    } finally {
                        outputStream.close();
                        // An interrupted copy deletes the partial file, so no truncated image is
                        // left in the cache under the shared name.
                        if (!done) {
                            outputJpg.delete();
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The input stream is closed whether the copy succeeded or not; a failure while
                // closing is only printed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        /**
         * onPostExecute runs this on the main thread. A null reference means the activity was
         * collected, and the result is dropped.
         */
        protected void handleResult(Boolean handled) {
            // the activity may already be gone when the download ends
            CoverActivity activity = activityRef.get();
            if (activity != null) {
                activity.onFinish(handled);
            }
        }
    }

    protected void goPhotoEditorForOtherApp(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A missing file, or one inside the app's data folder, ends the flow silently.
        if (!file.exists() || isInAppDataDir(file)) {
            return;
        }

        Class<?> editorClass = getActivityClass(EDITOR_MODE_DEFAULT);
        Intent intent = new Intent(this, editorClass);
        intent.putExtra("INTENT_PATHS", new String[]{path});
        // Unlike goPhotoEditor, the output path is the input file itself, and the editor is told
        // to finish once done.
        intent.putExtra("INTENT_OUT_PATH", file.getAbsolutePath());
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        startActivity(intent);
        // The home screen closes after handing over, so this flow leaves only the editor open.
        finish();
    }

    // files in this app's private data folder are not handed to the editor for other apps
    private boolean isInAppDataDir(File file) {
        // Canonical paths resolve "." and ".." and symbolic links before the comparison. The added
        // separator keeps a sibling folder such as "/data/app2" from matching "/data/app". If a
        // path cannot be resolved, the file is treated as inside and refused.
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    // goto camera
    private void goCamera(int mode) {
        Class<?> cameraClass = getActivityClass(mode);
        // The camera class is not started directly; it goes to the splash-screen activity under
        // the "SplashScreen" extra.
        Intent intent = new Intent(this, getActivityClass(MODE_SPLASH_SCREEN));
        intent.putExtra("SplashScreen", cameraClass);
        startActivity(intent);
    }

    // goto editor
    private void goEditor(int editorMode) {
        Class<?> editorClass = getActivityClass(editorMode);
        // Each editor mode first opens the photo selector with ACTION_PICK and passes the editor
        // class on as the forward target.
        Intent intent = new Intent(this, getActivityClass(MODE_MULTI_PHOTO_SELECTOR));
        intent.setAction("ACTION_PICK");
        intent.putExtra("ACTION_FORWARD_ACTIVITY", editorClass);
        startActivity(intent);
    }

    // goto multi photo picker
    private void goPickMultiplePhotos() {
        Intent intent = new Intent(this, getActivityClass(MODE_MULTI_PHOTO_SELECTOR));
        // The collage picker allows 1 to 15 photos.
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 15);
        intent.setAction("ACTION_MULTIPLE_PICK_FOR_COLLAGE");
        startActivity(intent);
    }

    // goto blender editor
    protected void goBlenderEditor() {
        Intent intent = new Intent(this, getActivityClass(MODE_MULTI_PHOTO_SELECTOR));
        // The blender picker allows 1 or 2 photos, and the blender editor is passed as the forward
        // target.
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 2);
        intent.putExtra("ACTION_FORWARD_ACTIVITY", getActivityClass(EDITOR_MODE_BLENDER));
        intent.setAction("ACTION_MULTIPLE_PICK");
        startActivity(intent);
    }
}
