/*
 * Provides the shared screen for square video editing: a square preview, text and sticker tabs,
 * and image overlays laid over the preview. Editor fragments report confirmed choices through
 * listeners. Each choice becomes an ItemImageView added to the items container and a BaseItem
 * stored in one of two lists, which list fragments read through getTexts and getStickers. Once the
 * preview has its width, onPreviewSizeFixed picks the output size, and populateItems later scales
 * every item to it and puts both lists into an Intent. pause is a hook that is called before an
 * editor opens.
 */
package com.velsavex.corevideo.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.fragment.StickerFragment;
import com.velsavex.corephoto.fragment.TextFragment;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.DrawableRecycler;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.fragment.StickerListFragment;
import com.velsavex.corevideo.fragment.TextEditorFragment;
import com.velsavex.corevideo.fragment.TextListFragment;
import com.velsavex.corevideo.imaging.StorageFolders;
import com.velsavex.corevideo.model.BaseItem;
import com.velsavex.corevideo.model.StickerItem;
import com.velsavex.corevideo.model.TextItem;
import com.velsavex.corevideo.view.MyProgressBar;
import com.velsavex.corevideo.view.item.ItemImageView;
import com.velsavex.corevideo.view.item.ItemView;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoUIActivity extends AppCompatActivity {
    protected static final String TAG = "BaseVideoUIActivity";

    /**
     * Set when a text or sticker editor confirms. Subclasses compare against it to drop a done tap
     * that arrives too soon after.
     */
    protected long lastFragConfirmTime;
    protected long lastClickTime;

    protected View toolbarView;
    protected TextView actionTv;

    protected RelativeLayout videoRl;

    /**
     * Once the first layout has run, these are equal to each other and to videoRl's width; before
     * that they are zero.
     */
    protected int previewWidth;
    protected int previewHeight;

    /**
     * Output size chosen in onPreviewSizeFixed; width and height are always equal.
     */
    protected int videoWidth;
    protected int videoHeight;

    protected TextEditorFragment textEditorFrag;
    private StickerFragment stickerEditorFrag;

    /**
     * The list fragment whose tab is highlighted. updateFragment, addText and addSticker compare
     * it by identity.
     */
    protected Fragment curFrag;

    protected ImageView playIv;
    protected ImageView replayIv;

    private FrameLayout itemsContainer;
    /**
     * Filled by getLocationOnScreen in addSticker and addText. The same array instance is handed to
     * every ItemImageView built here.
     */
    private int[] containerCoord = new int[2];

    private int trimMemoryLevel;

    protected MyProgressBar playPb;

    /**
     * Both lists are ArrayLists created in onCreate, which populateItems relies on when casting
     * them for Parcelable extras. Each entry's view is its overlay in itemsContainer.
     */
    private List<BaseItem> stickerItems;
    private List<BaseItem> textItems;

    private TextListFragment textListFrag;
    private StickerListFragment stickerListFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loader and storage singletons are set up before any item or output path uses them.
        BitmapLoader.initialize(this);
        StorageFolders.getInstance(this);

        stickerItems = new ArrayList<>();
        textItems = new ArrayList<>();

        textListFrag = new TextListFragment();
        stickerListFrag = new StickerListFragment();

        textEditorFrag = new TextEditorFragment();
        stickerEditorFrag = new StickerFragment();

        textEditorFrag.setListener(new TextFragment.Listener() {
            @Override
            public void onTextConfirmed(String path, String text) {
                addText(path);

                // The stamp is taken after the item is added; see lastFragConfirmTime.
                lastFragConfirmTime = System.currentTimeMillis();
            }
        });

        stickerEditorFrag.setListener(new StickerFragment.Listener() {
            @Override
            public void onStickersConfirmed(String[] stickerPaths) {
                addSticker(stickerPaths);

                lastFragConfirmTime = System.currentTimeMillis();
            }
        });

        trimMemoryLevel = 1;
        // Static counter shared across editor activities, paired with the decrement in onDestroy.
        BaseEditorActivity.numOfInstances++;
    }

    @Override
    protected void onDestroy() {
        BaseEditorActivity.numOfInstances--;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Control handles on every item are hidden whenever the screen pauses.
        clearHandlers();
    }

    @Override
    public void onBackPressed() {
        clearHandlers();
        super.onBackPressed();
    }

    protected void initUI() {
        playPb = (MyProgressBar) findViewById(R.id.play_pb);

        playIv = (ImageView) findViewById(R.id.play_iv);
        replayIv = (ImageView) findViewById(R.id.replay_iv);
        replayIv.setVisibility(View.GONE);

        videoRl = (RelativeLayout) findViewById(R.id.video_rl);

        if (findViewById(R.id.items_container) != null) {
            itemsContainer = (FrameLayout) findViewById(R.id.items_container);
            // A touch down in the container hides all item handles. Returning false leaves the
            // event unconsumed.
            itemsContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = MotionEventCompat.getActionMasked(event);
                    if (action == MotionEvent.ACTION_DOWN) {
                        clearHandlers();
                    }
                    return false;
                }
            });
        }

        initToolBar();
        initPreview();
    }

    protected void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbarView = getLayoutInflater().inflate(R.layout.toolbar_video_editor, new LinearLayout(this), false);
        actionTv = (TextView) toolbarView.findViewById(R.id.action_tv);
        actionTv.setVisibility(View.VISIBLE);

        toolbarView.findViewById(R.id.action_random).setVisibility(View.GONE);
        toolbar.addView(toolbarView);
    }

    private void initPreview() {
        videoRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so the resize below runs once.
                // API 16 renamed the removal method.
                if (Build.VERSION.SDK_INT >= 16) {
                    videoRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    videoRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                ViewGroup.LayoutParams layoutParams = videoRl.getLayoutParams();
                // Height is forced to the measured width, making the preview square.
                previewHeight = previewWidth = videoRl.getWidth();
                layoutParams.height = previewHeight;
                layoutParams.width = previewWidth;
                videoRl.setLayoutParams(layoutParams);
                videoRl.requestLayout();

                // Called after the sizes are stored, so overrides can read previewWidth.
                onPreviewSizeFixed();
            }
        });
    }

    protected void onPreviewSizeFixed() {
        Logger.log(TAG, "onPreviewSizeFixed previewWidth:" + previewWidth);
        // Output size follows bands of preview width: 1400 and up gives 960; 1080 to 1399 gives
        // 720; 720 to 1079 gives 640; 640 to 719 gives 480; below 640 gives 320. For example, a
        // preview 1080 pixels wide yields a 720 by 720 video.
        if (previewWidth >= 1400) {
            videoWidth = 960;
            videoHeight = 960;
        } else if (previewWidth >= 1080) {
            videoWidth = 720;
            videoHeight = 720;
        } else if (previewWidth >= 720) {
            videoWidth = 640;
            videoHeight = 640;
        } else if (previewWidth >= 640) {
            videoWidth = 480;
            videoHeight = 480;
        } else {
            videoWidth = 320;
            videoHeight = 320;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log(TAG, "trimMemoryLevel:" + level);
        if (trimMemoryLevel >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE && trimMemoryLevel != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
        }
    }

    public void onBtnClick(View v) {
        int viewId = v.getId();
        clearHandlers();
        // When items exist, the tab opens its list fragment; when there are none, it opens the
        // editor directly.
        if (viewId == R.id.btn_editor_text) {
            int count = textItems.size();
            if (count > 0) {
                curFrag = textListFrag;
                updateFragment();
            } else if (count < 10) {
                showTextEditorFrag();
            } else {
                BitmapLoader.showToast(this, getString(R.string.str_max_sticker));
            }
        } else if (viewId == R.id.btn_editor_sticker) {
            int count = stickerItems.size();
            if (count > 0) {
                curFrag = stickerListFrag;
                updateFragment();
            } else if (count < 10) {
                showStickerEditorFrag();
            } else {
                BitmapLoader.showToast(this, getString(R.string.str_max_sticker));
            }
        }
    }

    /**
     * This only sets a highlight; clearing the other tabs and swapping the fragment in are left to
     * overrides.
     */
    public void updateFragment() {
        if (curFrag == textListFrag) {
            findViewById(R.id.btn_editor_text).setBackgroundResource(R.drawable.editor_bottom_border);
        } else if (curFrag == stickerListFrag) {
            findViewById(R.id.btn_editor_sticker).setBackgroundResource(R.drawable.editor_bottom_border);
        }
    }

    public void showTextEditorFrag() {
        pause();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The text editor goes on the framework fragment manager's back stack, so back closes it.
        transaction.replace(R.id.full_fl, textEditorFrag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void addText(String path) {
        itemsContainer.getLocationOnScreen(containerCoord);
        // The confirmed text arrives as an image file at path, shown as a bitmap overlay.
        Bitmap bitmap = BitmapLoader.decodeSampledFile(path, 1);
        ItemImageView textView = new ItemImageView(this, containerCoord, bitmap.getWidth(), bitmap.getHeight());
        textView.setListener(onStickerViewListener);
        textView.setImageBitmap(bitmap);

        float scale = 1;
        // Only images wider than the container shrink, to 20 pixels less than its width. Example:
        // a 1000-wide container and a 1200-wide image give (1000 - 20) / 1200 ≈ 0.817, while
        // narrower images stay at scale 1.
        if (bitmap.getWidth() > itemsContainer.getWidth()) {
            scale = (itemsContainer.getWidth() - 20) / (float) bitmap.getWidth();
        }
        textView.setScaleX(scale);
        textView.setScaleY(scale);

        BaseItem item = new TextItem(path);
        item.setView(textView);

        itemsContainer.addView(textView);
        textItems.add(item);

        // If the text list is already showing, it is refreshed; otherwise it becomes the current
        // fragment so the new item is listed.
        if (curFrag == textListFrag) {
            textListFrag.refreshList();
        } else {
            curFrag = textListFrag;
            updateFragment();
        }
    }

    /**
     * Every overlay created here shares this listener. A removal request is matched to its item by
     * view identity, first in the text list and then in the sticker list.
     */
    private ItemView.Listener onStickerViewListener = new ItemView.Listener() {
        @Override
        public void onTouchOutside() {
            clearHandlers();
        }

        @Override
        public void onItemRemove(ItemView stickerView) {
            if (textItems != null) {
                for (BaseItem item : textItems) {
                    if (item != null && item.getView() == stickerView) {
                        removeText(item);
                        textListFrag.refreshList();
                        // Stopping right after the removal avoids iterating a list that has just
                        // changed, which would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
            if (stickerItems != null) {
                for (BaseItem item : stickerItems) {
                    if (item != null && item.getView() == stickerView) {
                        removeSticker(item);
                        stickerListFrag.refreshList();
                        break;
                    }
                }
            }
        }
    };


    public void removeText(BaseItem textItem) {
        View view = textItem.getView();
        if (view != null) {
            // The view's background drawable is recycled before the view leaves the container, and
            // the item's view reference is cleared.
            DrawableRecycler.recycle(view.getBackground());
            itemsContainer.removeView(view);
            textItem.setView(null);
        }
        textItems.remove(textItem);
    }

    public List<BaseItem> getTexts() {
        return textItems;
    }

    public void showStickerEditorFrag() {
        int count = stickerItems.size();
        showStickerEditorFrag(count);
    }

    protected void showStickerEditorFrag(int count) {
        pause();
        Bundle bundle = stickerEditorFrag.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            stickerEditorFrag.setArguments(bundle);
        }
        // The sticker editor is limited to the slots left out of 10; for example, with 3 stickers
        // placed it may pick 7. An existing arguments bundle is reused.
        bundle.putInt("MAX_STICKER_COUNT", 10 - count);
        // Unlike the text editor, this one uses the support fragment manager.
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.full_fl, stickerEditorFrag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void addSticker(String[] stickerArr) {
        if (stickerArr != null && stickerArr.length > 0) {
            // The container's screen position is read once per batch and shared by all the views
            // created in it.
            itemsContainer.getLocationOnScreen(containerCoord);

            Logger.log(TAG, "addSticker(): containerCoord[0]:" + containerCoord[0] + " containerCoord[1]:" + containerCoord[1]);

            for (String sticker : stickerArr) {
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(sticker);
                ItemImageView stickerView = new ItemImageView(this, containerCoord, bitmap.getWidth(), bitmap.getHeight());

                stickerView.setListener(onStickerViewListener);
                stickerView.setImageBitmap(bitmap);

                float scale;
                // Each sticker's longer side is scaled to a quarter of the matching container
                // side. Example: a container width of 1000 and a 200 by 100 bitmap give 1000 / 800
                // = 1.25, so the sticker shows 250 wide.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    //width larger
                    scale = itemsContainer.getWidth() * 1.0f / (bitmap.getWidth() * 4);
                } else {
                    scale = itemsContainer.getHeight() * 1.0f / (bitmap.getHeight() * 4);
                }
                stickerView.setScaleX(scale);
                stickerView.setScaleY(scale);

                BaseItem item = new StickerItem(sticker);
                item.setView(stickerView);

                itemsContainer.addView(stickerView);
                stickerItems.add(item);
            }

            if (curFrag == stickerListFrag) {
                stickerListFrag.refreshList();
            } else {
                curFrag = stickerListFrag;
                updateFragment();
            }
        }
    }

    public void removeSticker(BaseItem stickerItem) {
        View view = stickerItem.getView();
        if (view != null) {
            DrawableRecycler.recycle(view.getBackground());
            itemsContainer.removeView(view);
        }
        stickerItems.remove(stickerItem);
    }

    public List<BaseItem> getStickers() {
        return stickerItems;
    }

    /**
     * Empty here. Editors call it before opening, so a subclass can stop playback.
     */
    protected void pause() {
    }

    /**
     * Passes the same progress value to every sticker, then to every text item.
     */
    protected void showOrHideItems(float progress) {
        for (BaseItem item : stickerItems) {
            item.setProgress(progress);
        }

        for (BaseItem item : textItems) {
            item.setProgress(progress);
        }
    }

    protected void populateItems(Intent intent) {
        for (BaseItem item : stickerItems) {
            // Each item is given both the preview and output sizes to scale by, for example 1080
            // to 720.
            item.scaleToVideo(previewWidth, previewHeight, videoWidth, videoHeight);
        }
        for (BaseItem item : textItems) {
            item.scaleToVideo(previewWidth, previewHeight, videoWidth, videoHeight);
        }

        // The raw casts hold because both lists were created as ArrayList in onCreate.
        intent.putParcelableArrayListExtra("INTENT_TEXTS", (ArrayList) textItems);
        intent.putParcelableArrayListExtra("INTENT_STICKERS", (ArrayList) stickerItems);
    }

    private void clearHandlers() {
        for (BaseItem item : stickerItems) {
            // Every item's view was set in addText or addSticker, and removed items have already
            // left the lists.
            ItemView sv = (ItemView) item.getView();
            sv.setControlItemsHidden(true);
        }
        for (BaseItem item : textItems) {
            ItemView sv = (ItemView) item.getView();
            sv.setControlItemsHidden(true);
        }
    }
}
