/*
 * Shows one sticker folder as a grid of thumbnails that can be selected several at a time.
 * Selections are stored in a list per folder, inside a map shared by every adapter built from the
 * same map; the constructor makes sure this folder has a list in that map. The maxCount limit is
 * checked against the total across all folders in the map. Each click toggles one sticker, updates
 * its highlight and reports the new total to the fragment.
 */
package com.velsavex.corephoto.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.fragment.StickerFragment2;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StickerGridAdapter extends Adapter<ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast relies on every holder coming from createItemView.
        bindItemView((ItemViewHolder)holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public static class ItemViewHolder extends ViewHolder {
        public ImageView thumbnail;
        public ItemViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            // The thumbnail is the item view itself. The click listener therefore receives the
            // same view that bindItemView tags with its position.
            thumbnail = (ImageView)itemView;
            itemView.setOnClickListener(clickListener);;
        }
    }

    private Activity activity;
    private String[] stickerNames;
    private Bitmap placeholderBitmap;
    private String folderName;
    private StickerFragment2 fragment;

    private int maxCount;
    private List<String> selectedList;
    private int itemSize;
    private int itemPadding;
    private int sampleSize;
    /**
     * The list this adapter edits is the same object stored under folderName in this map.
     */
    private Map<String, List<String>> selectedMap;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The count is the total across all folders, not only this one.
            int selectedCount = countSelected();

            // Adding is allowed only below the limit, while removing is always allowed. For
            // example, with maxCount 5, three picks here and two in another folder, clicking an
            // unselected sticker shows the toast and clicking a selected one removes it.
            if (selectedCount < maxCount || selectedList.contains(stickerNames[(Integer)v.getTag()])) {
                int pos = (Integer)v.getTag();
                String name = stickerNames[pos];
                if (selectedList.contains(name)){
                    //selected item clicked, remove from list
                    selectedList.remove(name);
                    // The total is adjusted locally instead of counted again.
                    selectedCount--;
                    v.setBackgroundResource(R.drawable.btn_clickable_bg);
                } else {
                    //add item to list
                    selectedList.add(name);
                    selectedCount++;
                    // The same translucent white highlight is used in bindItemView for selected
                    // items.
                    v.setBackgroundColor(0xa0ffffff);
                }
            } else {
                BitmapLoader.showToast(activity, activity.getString(R.string.str_max_sticker, maxCount));
            }
            // The fragment is updated even in the toast case, where the count is unchanged.
            fragment.updateSelectedCount(selectedCount);
        }
    };

    public StickerGridAdapter(StickerFragment2 fragment, ArrayMap<String, List<String>> selectedList, int count, String folderName, String[] stickerNames) {
        this.folderName = folderName;
        this.stickerNames = stickerNames;
        maxCount = count;
        this.selectedMap = selectedList;
        // An existing list is reused so earlier picks stay selected. A new list is put into the
        // map so countSelected includes it.
        this.selectedList = selectedList.get(folderName);
        if (this.selectedList == null) {
            this.selectedList = new ArrayList<>();
            selectedList.put(folderName, this.selectedList);
        }
        activity = fragment.getActivity();
        this.fragment = fragment;
        // One decoded placeholder is shared and passed to every thumbnail load.
        placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_empty_photo);

        int width = ScreenUtils.getScreenWidth(activity);
        // Each item takes a fraction of the screen width. For a width of 1080, the size is 1080 *
        // 0.8 / 4 = 216 and the padding is (int)13.5 = 13.
        itemSize = (int)(width * 0.8 / 4.0);
        itemPadding = (int)(width * 0.05 / 4.0);

        // Thumbnails are loaded at sample size 2, or 4 when ScreenUtils.isTrimMem is true.
        sampleSize = 2;
        if (ScreenUtils.isTrimMem(activity)) {
            sampleSize = 4;
        }
    }

    @Override
    public int getItemCount() {
        return stickerNames.length;
    }

    /**
     * A null map or a null list counts as zero.
     */
    private int countSelected(){
        int cnt = 0;
        if (selectedMap != null) {
            for (Map.Entry<String, List<String>> entry : selectedMap.entrySet()) {
                if (entry.getValue() != null) {
                    cnt += entry.getValue().size();
                }
            }
        }
        return cnt;
    }

    public ItemViewHolder createItemView(ViewGroup parent, int type) {
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = itemSize;
        params.height = itemSize;
        // The margin and the padding both use itemPadding, so each cell takes itemSize plus twice
        // itemPadding.
        params.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
        imageView.setPadding(itemPadding,itemPadding,itemPadding,itemPadding);
        imageView.setLayoutParams(params);

        return new ItemViewHolder(imageView, clickListener);
    }
    public void bindItemView(ItemViewHolder holder, int position) {
        String fileName = stickerNames[position];
        // The background is set in both branches because a recycled view may still show an earlier
        // highlight.
        if (selectedList.contains(fileName)) {
            holder.itemView.setBackgroundColor(0xa0ffffff);
        }else {
            holder.itemView.setBackgroundResource(R.drawable.btn_clickable_bg);
        }

        ImageLoader.loadSampledFile(activity, "thumbs/stickers/" + folderName + "/" + fileName, holder.thumbnail, placeholderBitmap, sampleSize);
        // The tag is reset on every bind because recycled views move between positions.
        holder.thumbnail.setTag(position);

    }

}
