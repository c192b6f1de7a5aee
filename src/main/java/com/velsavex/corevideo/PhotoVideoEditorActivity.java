/*
 * Builds a square slideshow preview from a list of photo paths and lets the user reorder, edit or
 * add photos and pick interval, adjust and music settings before handing the list to video
 * generation. photoPaths is the shared list that every step reads. showPhoto decodes entries at a
 * sample size cached per index, with one Options object shared per sample size. play() drives a
 * CountDownTimer that steps curIndex through the list and feeds the segmented progress bar, and
 * reset() and pause() cancel that timer. Results from the reorder, editor and multi-pick screens
 * replace, patch or extend photoPaths, then restart or redraw the preview. onPreviewSizeFixed
 * needs initUI to have run first, since it uses the fragments and caches created there.
 */
package com.velsavex.corevideo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.ImageLoader;
import com.velsavex.corevideo.base.BaseVideoActivity;
import com.velsavex.corevideo.base.fragment.photo.AdjustFragment;
import com.velsavex.corevideo.base.fragment.photo.IntervalFragment;
import com.velsavex.corevideo.view.SegmentedProgressBar;

import java.io.File;

public class PhotoVideoEditorActivity extends BaseVideoActivity {

    /**
     * Mode keys passed to getActivityClass to choose a target activity; they share values with the
     * request codes below but are used only for that lookup.
     */
    protected static final int MODE_PHOTO_REORDER = 1001;
    protected static final int MODE_PHOTO_EDITOR = 1002;
    /**
     * Request codes told apart in onActivityResult.
     */
    public static final int REQ_PHOTO_REORDER = 1001;
    public static final int REQ_PHOTO_EDITOR = 1002;
    public static final int REQ_MULTI_PHOTOS = 1003;
    private String[] photoPaths;
    private IntervalFragment intervalFragment;
    private AdjustFragment adjustFragment;
    private CountDownTimer countDownTimer;
    /**
     * Count of 100 ms timer ticks since the last reset; pause leaves it as is, so a resumed timer
     * keeps its photo-switch phase.
     */
    private float tick;
    /**
     * Index of the next photo to show during playback, so once playback has begun the photo on
     * screen is curIndex - 1.
     */
    private int curIndex;
    private ImageView previewIv;
    protected static final String TAG = "PhotoVideoEditorActivity";
    /**
     * Reused bounds-only Options: inJustDecodeBounds makes decodeFile fill outWidth and outHeight
     * without decoding pixels.
     */
    private BitmapFactory.Options options;
    /**
     * Cache from photo index to its computed inSampleSize; showPhoto reads an absent key as -1. It
     * must be cleared or trimmed whenever the path at an index changes.
     */
    private SparseIntArray inSampleSizeArray;
    /**
     * One decode Options per distinct inSampleSize, shared by every photo that uses that size.
     */
    private SparseArray<BitmapFactory.Options> optionArray;


    /**
     * Expects the launching intent to carry INTENT_PATHS. The list, caches and preview view are
     * set up before super.initUI(), and afterwards the progress bar gets one segment per photo.
     */
    @Override
    protected void initUI() {
        setContentView(R.layout.editor_photo_video);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        photoPaths = extras.getStringArray("INTENT_PATHS");
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        inSampleSizeArray = new SparseIntArray(photoPaths.length);
        optionArray = new SparseArray<>();
        previewIv = (ImageView) findViewById(R.id.preview_iv);

        super.initUI();
        ((SegmentedProgressBar) playPb).setNumOfSegment(photoPaths.length);
        intervalFragment = new IntervalFragment();
        adjustFragment = new AdjustFragment();


    }

    /**
     * Shows the add action, which onBtnClick routes to the multi-photo picker.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolbarView.findViewById(R.id.action_add).setVisibility(View.VISIBLE);
    }

    /**
     * Picks a square output edge from the preview width. For example, previewWidth 900 fails the >
     * 1080 test and passes > 720, giving a 720 x 720 video; widths of 640 or less give 480. It
     * then shows the first photo and opens the interval panel.
     */
    @Override
    protected void onPreviewSizeFixed() {
        int videoSize;
        if (previewWidth > 1080) {
            videoSize = 1080;
        } else if (previewWidth > 720) {
            videoSize = 720;
        } else if (previewWidth > 640) {
            videoSize = 640;
        } else {
            videoSize = 480;
        }
        videoHeight = videoWidth = videoSize;//Force square video;
        showPhoto(0);
        curFrag = intervalFragment;
        updateFragment();
    }

    /**
     * Only RESULT_OK results are handled; any other result code is ignored for every request,
     * including requests meant for the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult() requestCode:" + requestCode + "resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_PHOTO_REORDER) {
                String[] newPaths = data.getStringArrayExtra("INTENT_PATHS");
                if (newPaths != null && newPaths.length > 0) {
                    photoPaths = newPaths;
                    // The indexes now point at different files, so all cached sample sizes are
                    // dropped before reset() shows photo 0.
                    inSampleSizeArray.clear();
                    reset();
                }
            } else if (requestCode == REQ_PHOTO_EDITOR) {
                String path = data.getStringExtra("INTENT_OUT_PATH");
                if (path != null && !"".equals(path)) {
                    // the slot goPhotoEditor edited: the photo on screen, curIndex - 1 clamped to 0
                    int index = Math.max(curIndex - 1, 0);
                    photoPaths[index] = path;
                    // Drops only the edited slot's cached size, so the new file's bounds get
                    // measured again.
                    inSampleSizeArray.delete(index);
                    showPhoto(index);
                }
            } else if (requestCode == REQ_MULTI_PHOTOS) {
                String[] paths = data.getStringArrayExtra("INTENT_PATHS");
                if (paths != null && paths.length > 0) {
                    // Appends the picked paths after the current ones, e.g. 3 existing plus 2
                    // picked gives 5. Earlier indexes keep their files, so the sample size cache
                    // stays valid.
                    String[] newPhotoPaths = new String[photoPaths.length + paths.length];
                    System.arraycopy(photoPaths, 0, newPhotoPaths, 0, photoPaths.length);
                    System.arraycopy(paths, 0, newPhotoPaths, photoPaths.length, paths.length);
                    photoPaths = newPhotoPaths;
                    ((SegmentedProgressBar) playPb).setNumOfSegment(photoPaths.length);
                    reset();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }


    public int getNumOfPhotos() {
        return photoPaths.length;
    }

    /**
     * Stops the playback timer and rewinds to the first photo with zero progress before the base
     * reset runs.
     */
    @Override
    protected void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        showPhoto(0);
        curIndex = 0;
        tick = 0;
        playPb.setProgress(0);
        super.reset();
    }

    @Override
    protected void pause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.pause();
    }

    /**
     * Restarts the timer from curIndex, so a paused slideshow resumes where it stopped. The
     * duration covers only the remaining photos: with 5 photos, curIndex 2 and a 2 s interval it
     * runs (5 - 2) * 2 * 1000 = 6000 ms in 100 ms ticks.
     */
    @Override
    protected void play() {
        final float interval = intervalFragment.getInterval();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer((long) ((photoPaths.length - curIndex) * interval * 1000), 100) {
            @Override
            public void onFinish() {
                // Fills the bar before reset() rewinds it to 0.
                playPb.setProgress(100);
                reset();
            }

            @Override
            public void onTick(long millisUntilFinished) {

                // Ticks come every 100 ms, so a new photo is shown every interval * 10 ticks
                if (tick % (interval * 10) == 0) {
                    // Stops at the last photo, so curIndex never exceeds the photo count.
                    if (curIndex < photoPaths.length) {
                        showPhoto(curIndex++);
                    }
                }
                // Scales the remaining time to 0..100 over the whole list. With 5 photos and a 2 s
                // interval the divisor is 100, so 10000 ms left gives progress 0 and 5000 ms left
                // gives progress 50. The same value, turned into an elapsed fraction from 0 to 1,
                // goes to showOrHideItems.
                float valuePb = millisUntilFinished / ((float) photoPaths.length * interval * 10);
                playPb.setProgress(((int) (100 - valuePb)));
                showOrHideItems(1 - valuePb / 100);
                tick++;
            }
        };
        countDownTimer.start();
        super.play();
    }

    public void setPreviewScaleType(ImageView.ScaleType scaleType) {
        previewIv.setScaleType(scaleType);
    }

    public void setPreviewBgColor(int bgColor) {
        previewIv.setBackgroundColor(bgColor);
    }

    /**
     * Edits the photo currently on screen (curIndex - 1, clamped to 0) and writes the result to
     * a new file cacheDir/.<index>_<time>.jpg.
     */
    public void goPhotoEditor() {
        // Stops the timer first, so playback does not advance while the editor is open.
        pause();
        int index = curIndex - 1;
        if (index < 0) {
            index = 0;
        }
        // Guards an empty list, where index 0 would be out of range.
        if (index < photoPaths.length) {
            Intent cropIntent = new Intent(this, getActivityClass(MODE_PHOTO_EDITOR));
            cropIntent.putExtra("INTENT_PATHS", new String[]{photoPaths[index]});
            cropIntent.putExtra("INTENT_OUT_PATH", new File(getCacheDir(), "." + index + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
            cropIntent.putExtra("INTENT_DONE_TO_FINISH", true);
            startActivityForResult(cropIntent, REQ_PHOTO_EDITOR);
        }
    }

    /**
     * Updates the "n / total" label (index 0 of 5 reads "1 / 5"). It then loads the file through
     * ImageLoader at its cached or newly computed sample size, using the shared Options for that
     * size.
     */
    private void showPhoto(int i) {
        actionTv.setText(String.format("%s / %s", i + 1, photoPaths.length));
        int inSampleSize = inSampleSizeArray.get(i, -1);
        if (inSampleSize == -1) {
            inSampleSize = computeInSampleSize(i);
            inSampleSizeArray.put(i, inSampleSize);
        }
        BitmapFactory.Options option = optionArray.get(inSampleSize);
        if (option == null) {
            option = new BitmapFactory.Options();
            option.inSampleSize = inSampleSize;
            optionArray.put(inSampleSize, option);
        }

        ImageLoader.loadFilePath(this, photoPaths[i], previewIv, null, option);
    }

    // Halves the image until its area is at most twice the preview area
    private int computeInSampleSize(int i) {
        // Reads only the bounds into the shared options.
        BitmapFactory.decodeFile(photoPaths[i], options);
        int inSampleSize = 1;
        int iH = options.outHeight;
        int iW = options.outWidth;
        // For example, with a 4000 x 3000 photo and a 1080 x 1080 preview the limit is 2,332,800.
        // The area 12,000,000 halves to 3,000,000 and then to 750,000, so the result is 4. The
        // result is always a power of two and at least 1.
        while (((iH * iW) > 2 * previewWidth * previewHeight)) {
            inSampleSize *= 2;
            iH /= 2;
            iW /= 2;
        }

        return inSampleSize;
    }

    /**
     * Music receives the slideshow length in ms as interval times photo count, e.g. 2 s x 5 photos
     * = 10000.
     */
    @Override
    public void onBtnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_editor_music) {
            Bundle bundle = musicFrag.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                // Fragment.setArguments throws once the fragment's state is saved; that exception
                // is printed and the click carries on.
                try {
                    musicFrag.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putFloat("BUNDLE_VIDEO_LENGTH", (intervalFragment.getInterval() * photoPaths.length) * 1000);
            curFrag = musicFrag;
            updateFragment();
        } else if (id == R.id.btn_editor_interval) {
            curFrag = intervalFragment;
            updateFragment();
        } else if (id == R.id.btn_editor_adjust) {
            curFrag = adjustFragment;
            updateFragment();
        } else if (id == R.id.action_add) {
            // Caps the total at 100 photos, e.g. with 30 loaded the picker may return up to 70
            // more.
            int numOfPick = 100 - photoPaths.length;
            goPickMultiplePhotos(numOfPick);
        }
        else {
            super.onBtnClick(v);
        }
    }

    /**
     * Requires at least one pick; the result comes back under REQ_MULTI_PHOTOS.
     */
    private void goPickMultiplePhotos(int maxNum) {
        Intent intent = new Intent(this, getActivityClass(201));
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", maxNum);
        intent.setAction("ACTION_MULTIPLE_PICK");
        startActivityForResult(intent, REQ_MULTI_PHOTOS);
    }

    /**
     * Sends the current order; a non-empty list returned under REQ_PHOTO_REORDER replaces
     * photoPaths.
     */
    public void goReorderActivity() {
        Intent intent = new Intent(this, getActivityClass(MODE_PHOTO_REORDER));
        intent.putExtra("INTENT_PATHS", photoPaths);
        startActivityForResult(intent, REQ_PHOTO_REORDER);
    }

    /**
     * Replaces the incoming intent with a new one aimed at the generator class. It carries the
     * service class, the paths, the adjust choices and the interval in seconds, and is then passed
     * to the base method.
     */
    @Override
    protected void goVideoGenerator(Intent intent){
        Class<?> videoGeneratorClass = getActivityClass(101);
        Class<?> videoServiceClass = getActivityClass(102);
        intent = new Intent(this, videoGeneratorClass);
        intent.putExtra("INTENT_SERVICE_CLASS", videoServiceClass);
        intent.putExtra("INTENT_PATHS", photoPaths);
        intent.putExtra("INTENT_SCALE_TYPE", adjustFragment.getScaleType());
        intent.putExtra("INTENT_VIDEO_BG_COLOR", adjustFragment.getBgColor());
        float len = intervalFragment.getInterval();
        intent.putExtra("INTENT_INTERVAL", len);
        super.goVideoGenerator(intent);
    }

    /**
     * Clears both tab underlines, then underlines the tab of the current fragment; when the music
     * fragment is current, both stay clear.
     */
    @Override
    public void updateFragment() {
        super.updateFragment();
        findViewById(R.id.btn_editor_interval).setBackgroundDrawable(null);
        findViewById(R.id.btn_editor_adjust).setBackgroundDrawable(null);

        if (curFrag == intervalFragment) {
            findViewById(R.id.btn_editor_interval).setBackgroundResource(R.drawable.editor_bottom_border);
        } else if (curFrag == adjustFragment) {
            findViewById(R.id.btn_editor_adjust).setBackgroundResource(R.drawable.editor_bottom_border);
        }

    }
}
