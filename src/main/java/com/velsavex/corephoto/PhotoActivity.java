/*
 * Shows the JPEG files of BitmapLoader's output directory in a swipeable ViewPager, one
 * PhotoFragment per file, starting at the file passed in INTENT_FILE. photoFile and position track
 * the page on screen and feed the share menu, the toolbar actions, the edit buttons and deletion.
 * Returning from an external editor, or an OK result for request code 1, marks
 * PhotoGalleryActivity for refresh and calls notifyDataSetChanged, which makes the adapter reload
 * each live page's image. When INTENT_IS_AFTER_EDIT is true, the pager has a single page and no
 * options menu is built.
 */
package com.velsavex.corephoto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;

import com.velsavex.corephoto.base.BusyLayerHost;
import com.velsavex.corephoto.fragment.PhotoFragment;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;
import com.velsavex.corephoto.share.SocialShare;
import com.velsavex.corephoto.view.ResponseDialogBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PhotoActivity extends AppCompatActivity implements BusyLayerHost {

    private static final String TAG = "PhotoActivity";
    protected ViewPager vPager;
    protected PhotoPagerAdapter adapter;
    /**
     * When true, the pager reports one page and onCreateOptionsMenu inflates nothing.
     */
    protected boolean isAfterEdit;
    protected List<File> files;
    protected int position;
    protected File photoFile;
    /**
     * Set after an external editor is launched from onBtnClick; onResume then refreshes the pages.
     */
    protected boolean goOutEditor;
    /**
     * Passed to every PhotoFragment: 2 when ScreenUtils.isTrimMem is true, else 1.
     */
    private int inSampleSize;
    /**
     * Share intent and provider are created in onCreateOptionsMenu and updated on each page
     * change.
     */
    private Intent shareIntent;
    private ShareActionProvider shareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        BitmapLoader.initialize(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        inSampleSize = ScreenUtils.isTrimMem(this) ? 2 : 1;
        // INTENT_POSITION is read but then replaced by the index of INTENT_FILE in the listed
        // files.
        position = getIntent().getExtras().getInt("INTENT_POSITION");
        isAfterEdit = getIntent().getExtras().getBoolean("INTENT_IS_AFTER_EDIT", false);
        photoFile = (File) getIntent().getExtras().getSerializable("INTENT_FILE");
        files = BitmapLoader.listFiles(BitmapLoader.getInstance().getOutputDir(),
                ".jpg");
        // indexOf compares File objects by path: for files [a.jpg, b.jpg, c.jpg] and photoFile
        // b.jpg the position is 1, while a file not in the list gives -1, which falls back to the
        // first page.
        position = files.indexOf(photoFile);
        if (position == -1) {
            position = 0;
        }
        vPager = (ViewPager) findViewById(R.id.photos_pager);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        vPager.setAdapter(adapter);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.log(TAG, "onPageSelected() position:" + position);
                // The bound check keeps photoFile on the previous file if the pager reports a page
                // past the list.
                if (position < files.size()) {
                    photoFile = files.get(position);
                    PhotoActivity.this.position = position;
                }
                // Only the stream extra is swapped, so once the menu exists the share button
                // follows the page on screen.
                if (shareActionProvider != null && shareIntent != null && photoFile != null) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));
                    shareActionProvider.setShareIntent(shareIntent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        Logger.log(TAG, "position:" + position + " files size:" + files.size());
        vPager.setCurrentItem(position);
        // For position 0 the pager's current item does not change and no page-selected event
        // arrives, so photoFile is also set directly.
        if (position < files.size()) {
            photoFile = files.get(position);
        }
        vPager.setPageTransformer(true, new ViewPager.PageTransformer() {

            private static final float MIN_SCALE = 0.85f;
            private static final float MIN_ALPHA = 0.5f;

            @Override
            public void transformPage(View page, float position) {
                int pageWidth = page.getWidth();
                int pageHeight = page.getHeight();

                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(0);

                } else if (position <= 1) { // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // Example for a 1000 by 2000 page at position 0.1: scaleFactor is 0.9,
                    // vertMargin 100 and horzMargin 50, so the translation is -50 + 50 = 0 and
                    // alpha is 0.5 + (0.05 / 0.15) * 0.5, about 0.67; from an absolute position of
                    // 0.15 outward, scale stays 0.85 and alpha 0.5.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    if (position < 0) {
                        page.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        page.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);

                    // Fade the page relative to its size.
                    page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0);
                }
            }
        });
        // Reflection on a private platform field; any failure, such as the field being absent, is
        // caught and printed, and the activity carries on.
        try {
            // Get the value of the "sHasPermanentMenuKey" field.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                // Force the field to be accessible
                menuKeyField.setAccessible(true);
                // Force the field to be "false" irrespective of whether the
                // device has a menu key or not
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // initAdv, shapeEditPhoto and editPhoto are empty here; subclasses may override them.
        initAdv();
    }

    protected void initAdv() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        hideBusyLayer(); //Hide!
        // After an external editor the gallery is told to refresh and to select this index, and
        // notifyDataSetChanged makes getItemPosition reload each live page.
        if (goOutEditor) {
            PhotoGalleryActivity.shouldRefresh = true;
            PhotoGalleryActivity.selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult");
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    // An OK result for request code 1 triggers the same refresh as onResume after
                    // an external editor.
                    PhotoGalleryActivity.shouldRefresh = true;
                    PhotoGalleryActivity.selectedIndex = position;
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            // Every share, set-as and delete action needs a current file; without one the click is
            // only logged. The method returns true for any item, handled or not.
            if (photoFile != null) {
                if (id == R.id.btn_instagram) {
                    SocialShare.shareToInstagram(this, photoFile, "image/*");
                } else if (id == R.id.btn_facebook) {
                    SocialShare.shareToFacebook(this, photoFile, "image/*");
                } else if (id == R.id.btn_whatsapp) {
                    SocialShare.shareToWhatsapp(this, photoFile, "image/*");
                } else if (id == R.id.btn_twitter) {
                    SocialShare.shareToTwitter(this, photoFile, "image/*");
                } else if (id == R.id.btn_messenger) {
                    SocialShare.shareToMessenger(this, photoFile, "image/*");
                } else if (id == R.id.btn_share) {
                    SocialShare.shareViaChooser(this, photoFile, "image/*");
                } else if (id == R.id.btn_set_as) {
                    setAsPhoto();
                } else if (id == R.id.btn_delete) {
                    deletePhoto();
                }
            } else {
                Logger.error(TAG, "photoFile is NULL.");
            }
        }
        return true;
    }

    public void onBtnClick(View v) {
        // With no files there is no page, so the buttons do nothing.
        if (files == null || files.size() == 0) {
            return;
        }
        if (photoFile != null) {
            int id = v.getId();
            if (id == R.id.btn_editor_shape) {
                shapeEditPhoto();
            } else if (id == R.id.btn_editor_default) {
                editPhoto();
            } else if (id == R.id.messenger_send_btn) {
                SocialShare.shareToMessenger(this, photoFile, "image/*");
            } else {
                // Any other button is handed to ExternalAppLauncher with its view id, and
                // goOutEditor makes the next onResume refresh the pages.
                ExternalAppLauncher.launchEditor(this, photoFile, v.getId());
                goOutEditor = true;
            }
        } else {
            Logger.error(TAG, "photoFile is NULL.");
        }
    }

    protected void shapeEditPhoto() {
    }

    protected void editPhoto() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After an edit no menu is inflated, so shareIntent and shareActionProvider stay null and
        // page changes skip the share update.
        if (!isAfterEdit) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.activity_photo, menu);
            // Locate MenuItem with ShareActionProvider
            try {
                MenuItem item = menu.findItem(R.id.menu_share);
                shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
                // Create an action Intent for sharing
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // EXTRA_TEXT with the instagram_tag string is set only here; later page changes
                // replace just the stream.
                if (shareActionProvider != null && photoFile != null) {
                    Uri fileUri = Uri.fromFile(photoFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.instagram_tag));
                    shareActionProvider.setShareIntent(shareIntent);
                } else {
                    Logger.error(TAG, "ShareActionProvider is null");
                }
            } catch (Exception e) {
                // Any exception while wiring the share provider is printed, and the rest of the
                // menu is still shown.
                e.printStackTrace();
            }
        }
        return true;
    }


    private void setAsPhoto() {
        Uri uri = Uri.fromFile(photoFile);
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // The file URI is offered with an image/jpg type through a chooser; if starting it throws,
        // a toast is shown instead.
        intent.setDataAndType(uri, "image/jpg");
        intent.putExtra("mimeType", "image/jpg");
        try {
            startActivity(Intent.createChooser(intent, "Set As"));
        } catch (Exception e) {
            e.printStackTrace();
            BitmapLoader.showToast(this, "Instagram not installed on your device.");
        }
    }

    @SuppressLint("HandlerLeak")
    private void deletePhoto() {
        // The no-argument Handler binds to the calling thread's Looper, here the main thread, and
        // handles the message given to the dialog.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int arg = msg.arg1;
                switch (arg) {
                    // Only arg1 of -1 deletes: a successful delete updates the media library,
                    // marks the gallery for refresh and closes the activity, while a failed delete
                    // changes nothing.
                    case -1:
                        String path = photoFile.getAbsolutePath();
                        if (photoFile.delete()) {
                            BitmapLoader.refreshMediaLibrary(PhotoActivity.this, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            PhotoGalleryActivity.shouldRefresh = true;
                            finish();
                        }
                        break;
                }
            }
        };
        // Message.obtain binds the message to the handler, so sending it later reaches
        // handleMessage above.
        Message message = Message.obtain(handler);
        ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this, R.string.title_warning, R.string.str_message_delete,
                android.R.string.cancel, android.R.string.ok, message);
        alertDialog.show();
    }

    @Override
    public void showBusyLayer() {
        // process_tv may be missing from the layout, so both busy-layer methods check it first.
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

    /**
     * Creates one PhotoFragment per file index; its own page-change methods are empty.
     */
    class PhotoPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Called for each live fragment on notifyDataSetChanged; it reloads the image and
            // returns the default value, which keeps the page in place instead of recreating it.
            PhotoFragment f = (PhotoFragment) object;
            f.reloadImage();
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its file path and the shared inSampleSize as arguments.
            File file = files.get(position);
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString("BUNDLE_PATH", file.getAbsolutePath());
            args.putInt("BUNDLE_IN_SAMPLE_SIZE", inSampleSize);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // With isAfterEdit the count is 1, so only the file at index 0 can be paged to.
            int size = files.size();
            if (isAfterEdit) { //Show the new one!
                size = 1;
            }
            return size;
        }
    }
}
