/*
 * Provides the shared cell-building logic for a photo and video grid whose backing list can mix
 * files with other entries. The constructor sets up one decode configuration and a placeholder
 * bitmap. renderPhotoView reuses or inflates a cell, sizes it to itemSize and hands the file to
 * ImageLoader. Nothing loads until setItemSize has given a nonzero size, so the grid owner must
 * call it before cells are bound.
 */
package com.velsavex.corephoto.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.share.ImageLoader;

import java.io.File;
import java.util.List;

public class GalleryAdapter2 extends BaseAdapter {

    protected static final String TAG = "GalleryAdapter";

    protected Activity activity;
    protected List<Object> filesWithAd;
    protected int itemSize;
    protected BitmapFactory.Options options;
    protected Bitmap placeHolder;

    public GalleryAdapter2(Activity activity, List<Object> filesWithAd) {
        this.activity = activity;
        this.filesWithAd = filesWithAd;

        options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving thumbnail memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Thumbnails decode at half size, or at a quarter when the device is not large memory and
        // the list holds more than 6 entries; for example, 7 entries on such a device give
        // sampling 4.
        int sampling = 2;
        if (!ScreenUtils.isLargeMem(activity) && filesWithAd.size() > 6) {
            sampling = 4;
        }
        options.inSampleSize = sampling;
        placeHolder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_empty_photo);
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        return filesWithAd == null ? 0 : filesWithAd.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * A recycled view is reused only if its tag is a GalleryViewHolder, so cells built for other
     * kinds of entries are never reused as photo cells.
     */
    protected View renderPhotoView(View convertView, ViewGroup parent, File photoFile) {
        View rowView;
        GalleryViewHolder holder;
        if (convertView != null
                && convertView.getTag() != null
                && convertView.getTag() instanceof GalleryViewHolder) {
            rowView = convertView;
            holder = (GalleryViewHolder) rowView.getTag();
        } else {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = vi.inflate(R.layout.item_photo, parent, false);
            holder = new GalleryViewHolder();
            holder.imageView = (ImageView) rowView.findViewById(R.id.photo_iv);
            rowView.setTag(holder);
        }

        // The photo is only loaded once the item size is known
        if (itemSize != 0) {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) rowView.getLayoutParams();
            // The height is only rewritten when it differs, which avoids a layout request on every
            // bind.
            if (lp != null && lp.height != itemSize) {
                lp.height = itemSize;
                rowView.setLayoutParams(lp);
            }
            // a video (.mp4, as the gallery opens it in the player) shows its video thumbnail
            if (photoFile.getName().endsWith(".mp4")) {
                ImageLoader.loadVideoPath(activity.getApplication(), photoFile.getAbsolutePath(), holder.imageView, placeHolder, options);
            } else {
                ImageLoader.loadFilePath(activity.getApplication(), photoFile.getAbsolutePath(), holder.imageView, placeHolder, options);
            }
        }

        return rowView;
    }

    /**
     * Caches the cell's ImageView so recycled cells skip the findViewById lookup.
     */
    static class GalleryViewHolder {
        ImageView imageView;
    }
}
