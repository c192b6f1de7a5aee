/*
 * Shows the image files of BitmapLoader's output directory in a two-column GridView and opens
 * photo, collage, slideshow or camera screens from it. onCreate fills filesWithAd through
 * populateFiles, takes the adapter from getBaseAdapter, and after the first layout passes the
 * computed item size to onGridSizeFixed. At this level getBaseAdapter, onGridSizeFixed, initAdv
 * and getActivityClass do nothing or return null. The static shouldRefresh flag links opening the
 * collage picker to onResume, which re-lists the files and notifies the adapter while the flag is
 * set.
 */
package com.velsavex.corephoto;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends AppCompatActivity {

  protected static final String TAG = "FragmentActivity";
  /**
   * The mode codes 401 and 402 go to getActivityClass to pick the target of the collage picker
   * intent and the single-photo intent.
   */
  protected static final int MODE_MULTI_PHOTO_SELECTOR = 400 + 1;
  protected static final int MODE_PHOTO = 400 + 2;

  protected GridView photoGv;
  protected BaseAdapter gridAdapter;
  protected List<Object> filesWithAd;
  /**
   * Static, so it outlives this instance; it is set when the collage picker opens so the list is
   * re-read on return.
   */
  public static boolean shouldRefresh = false;
  public static int selectedIndex = 0;
  protected int adIndex;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery);
    BitmapLoader.initialize(this);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Created before populateFiles, which clears it and fills it.
    filesWithAd = new ArrayList<Object>();
    populateFiles();


    photoGv = (GridView) findViewById(R.id.photo_gv);
    gridAdapter = getBaseAdapter();

    // once the grid is laid out, size each item to half of its width minus the column spacing
    photoGv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
      @Override
      public void onGlobalLayout() {
        // For example, a grid width of 1000 px and a spacing of 20 px give (1000 - 20) / 2 = 490
        // px per item.
        int s = getResources().getDimensionPixelOffset(R.dimen.gallery_item_space_size);
        int w = photoGv.getWidth();
        int size = (w - s) / 2;

        // Unregistering computes the size once instead of on every later layout pass; below Jelly
        // Bean the older method name is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
          photoGv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          photoGv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        onGridSizeFixed(size);
      }
    });

    photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // false marks the photo as opened from the grid, not after an edit.
        goPhotoActivity(position, false);
      }
    });
    initAdv();
  }

  /**
   * Only the camera button starts anything: the target class name comes from a string resource and
   * is resolved by reflection, and any other id returns without finishing.
   */
  public void onBtnClick(View view) {
    int id = view.getId();
    try {
      String clazzStr = "";
      if(id == R.id.btn_gallery_camera) {
        clazzStr = getString(R.string.activity_gallery_camera);
      } else {
        return;
      }

      Class<?> clazz = Class.forName(clazzStr);
      Intent appActivity = new Intent(this, clazz);
      startActivity(appActivity);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    finish();
  }

  protected void onGridSizeFixed(int size) {}
  protected void initAdv(){}
  protected BaseAdapter getBaseAdapter() {
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.log(TAG, "onResume() shouldRefresh:" + shouldRefresh);
    // Refills the same list instance, then notifies the adapter; the flag isn't cleared here, so
    // each later resume repeats this while it stays true.
    if (shouldRefresh) {
      populateFiles();
      gridAdapter.notifyDataSetChanged();
    }
  }

  protected void populateFiles() {
    filesWithAd.clear();
    // Keeps only files with the extension from getFileType, which is ".jpg" unless overridden; a
    // null result leaves the list empty.
    List<File> files = BitmapLoader.listFiles(BitmapLoader.getInstance().getOutputDir(), getFileType());

    if(files != null) {
      for(File file : files) {
        filesWithAd.add(file);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu is inflated only when there are files, so an empty gallery offers no slideshow or
    // collage items.
    if(filesWithAd != null && filesWithAd.size() > 0) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.activity_gallery, menu);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
    } else if (id == R.id.menu_slideshow) {
      goSlideshowActivity();
    } else if (id == R.id.menu_collage) {
      shouldRefresh = true;
      goCollageActivity();
    }
    return true;
  }

  protected void goSlideshowActivity() {
    // Passes the whole output directory to another app, chosen by package name.
    ExternalAppLauncher.sendToPackage(this, BitmapLoader.getInstance().getOutputDir(), "com.velsavex.photoslideshow");
  }

  private void goCollageActivity() {
    Intent intent = new Intent(this, getActivityClass(MODE_MULTI_PHOTO_SELECTOR));
    // The picker accepts 1 to 15 photos, limited to the output directory.
    intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
    intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 15);
    intent.putExtra("ACTION_SPECIFIC_FOLDER", BitmapLoader.getInstance().getOutputDir().getAbsolutePath());
    intent.setAction("ACTION_MULTIPLE_PICK_FOR_COLLAGE");
    startActivity(intent);
  }

  protected void goPhotoActivity(int pos, boolean isAfterEdit) {
    // The grid position is used directly as the list index and the entry is cast to File, so that
    // position must hold a file.
    File file = (File) filesWithAd.get(pos);
    Intent intent = new Intent(this, getActivityClass(MODE_PHOTO));
    intent.putExtra("INTENT_POSITION", pos);
    intent.putExtra("INTENT_FILE", file);
    intent.putExtra("INTENT_IS_AFTER_EDIT", isAfterEdit);
    startActivity(intent);
  }

  protected String getFileType(){
    return ".jpg";
  }

  /**
   * Returns null here; the result becomes the Intent target for MODE_MULTI_PHOTO_SELECTOR and
   * MODE_PHOTO.
   */
  protected Class<?> getActivityClass(int mode) {
    return null;
  }
}
