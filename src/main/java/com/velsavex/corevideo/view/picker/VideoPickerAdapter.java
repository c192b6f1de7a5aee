/*
 * Binds grid cells that show either the album list or the items of one chosen album. Videos
 * (mediaType 1) are loaded as video thumbnails and get a preview button. Holders are always built
 * as VideoViewHolder through newViewHolder, which lets bindPhotoViewHolder cast them to reach that
 * button. The preview button's tag carries the item to play, and the fragment's preview listener
 * reads it.
 */
package com.velsavex.corevideo.view.picker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velsavex.corephoto.share.ImageLoader;
import com.velsavex.corephoto.view.multiphoto.adapter.PhotoSelectorAdapter;
import com.velsavex.corephoto.view.multiphoto.model.AlbumModel;
import com.velsavex.corephoto.view.multiphoto.model.PhotoItemModel;
import com.velsavex.corevideo.R;

import java.util.List;

public class VideoPickerAdapter extends PhotoSelectorAdapter {

    private View.OnClickListener previewListener;

    /**
     * Every holder comes through here, so the VideoViewHolder casts in bindPhotoViewHolder and
     * onBindViewHolder hold. The row layout must contain item_preview_iv.
     */
    @Override
    protected PhotoViewHolder newViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
        // A value of -1 means no album is chosen, so position indexes albums; otherwise it indexes
        // the items of the chosen album.
        if (selectedAlbumIndex == -1) {
            AlbumModel album = albumModels.get(position);
            holder.albumLayout.setVisibility(View.VISIBLE);
            holder.selectedCountView.setVisibility(View.GONE);

            holder.titleView.setText(album.name);
            // Album cells get no preview button, and the lines after this also clear its tag so a
            // recycled holder cannot replay an item it was bound to before.
            holder.countView.setText(String.valueOf(album.getItemCount()));
            ((VideoViewHolder) holder).previewButton.setVisibility(View.GONE);
            ((VideoViewHolder) holder).previewButton.setTag(null);

            // The cover is the album's first item, so every listed album must hold at least one
            // item. That item's media type picks the video or image thumbnail loader.
            if (album.getPhotoItem(0).mediaType == 1) {
                ImageLoader.loadVideoById(context, album.getPhotoItem(0).mediaId, album.getPhotoItem(0).orientation, options, holder.imageView, placeholder);
            } else {
                ImageLoader.loadImageById(context, album.getPhotoItem(0).mediaId, album.getPhotoItem(0).orientation, options, holder.imageView, placeholder);
            }

            // The cell tag holds the bound model: an AlbumModel here and a PhotoItemModel in the
            // other branch.
            holder.itemView.setTag(album);
        } else {
            PhotoItemModel photoItem = albumModels.get(selectedAlbumIndex).getPhotoItem(position);
            holder.albumLayout.setVisibility(View.GONE);
            // A selectedNumber above 0 is shown as the item's badge; 0 or less hides the badge.
            if (photoItem.selectedNumber > 0) {
                holder.selectedCountView.setVisibility(View.VISIBLE);
                holder.selectedCountView.setText(String.valueOf(photoItem.selectedNumber));
            } else {
                holder.selectedCountView.setVisibility(View.GONE);
            }

            // Only videos get a visible preview button, with the item set as its tag for the
            // preview listener.
            if (photoItem.mediaType == 1) {
                ((VideoViewHolder) holder).previewButton.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).previewButton.setTag(photoItem);
                ImageLoader.loadVideoById(context, photoItem.mediaId, photoItem.orientation, options, holder.imageView, placeholder);
            } else {
                ((VideoViewHolder) holder).previewButton.setVisibility(View.GONE);
                ImageLoader.loadImageById(context, photoItem.mediaId, photoItem.orientation, options, holder.imageView, placeholder);
            }

            holder.itemView.setTag(photoItem);
        }
    }

    public VideoPickerAdapter(Context context, View.OnClickListener onImageClickListener, View.OnClickListener onPreviewClickListener,
                              List<AlbumModel> albumModels, int itemSize) {
        super(context, onImageClickListener, albumModels, itemSize);
        previewListener = onPreviewClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because every holder is built by newViewHolder as a VideoViewHolder,
        // which is a PhotoViewHolder.
        bindPhotoViewHolder((PhotoViewHolder) holder, position);
    }

    protected VideoViewHolder createViewHolder(View v) {
        return new VideoViewHolder(v, onImageClickListener, previewListener);
    }

    /**
     * Adds the preview button to the base holder. The same preview listener is attached to every
     * holder and tells items apart by the button's tag.
     */
    public static class VideoViewHolder extends PhotoSelectorAdapter.PhotoViewHolder {

        public ImageView previewButton;

        public VideoViewHolder(View itemView, View.OnClickListener onImageClickListener, View.OnClickListener onPreviewClickListener) {
            super(itemView, onImageClickListener);
            previewButton = (ImageView) itemView.findViewById(R.id.item_preview_iv);
            previewButton.setOnClickListener(onPreviewClickListener);
        }
    }
}
