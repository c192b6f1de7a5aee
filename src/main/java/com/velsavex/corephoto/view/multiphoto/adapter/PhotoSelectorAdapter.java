/*
 * Drives a RecyclerView with two views of one album list: with no album chosen it shows one cell
 * per album, and with an album chosen it shows that album's photos. selectedAlbumIndex decides the
 * mode. selectAlbum and goBack change it and refresh the whole grid, while setAlbumIndex changes
 * it without a refresh. Every cell is made square at itemSize and shares one click listener. Its
 * thumbnail comes from ImageLoader using the adapter's shared decode options and placeholder.
 */
package com.velsavex.corephoto.view.multiphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.share.ImageLoader;
import com.velsavex.corephoto.view.multiphoto.model.AlbumModel;
import com.velsavex.corephoto.view.multiphoto.model.PhotoItemModel;

import java.util.List;

/**
 * The picker's grid: the albums (selectedAlbumIndex -1), or the photos of the selected album. Each
 * cell carries its AlbumModel or PhotoItemModel as tag for the click listener.
 */
public class PhotoSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected View.OnClickListener onImageClickListener;
    protected List<AlbumModel> albumModels;
    /**
     * -1 means the album list. Any other value must be a valid index into albumModels, because
     * getItemCount and binding both call albumModels.get with it.
     */
    protected int selectedAlbumIndex = -1;
    protected BitmapFactory.Options options;
    protected Bitmap placeholder;
    private int itemSize;

    public PhotoSelectorAdapter(Context context, View.OnClickListener onImageClickListener, List<AlbumModel> albumModels, int itemSize) {
        this.context = context;
        this.onImageClickListener = onImageClickListener;
        this.albumModels = albumModels;
        this.itemSize = itemSize;
        options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and has no alpha, which halves
        // thumbnail memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decoded once in the constructor and passed to every load, instead of being decoded per
        // cell.
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_empty_photo);
    }

    public int getAlbumIndex() {
        return selectedAlbumIndex;
    }

    public void setAlbumIndex(int albumIndex) {
        // Changes the mode without notifyDataSetChanged, so the caller has to refresh the grid
        // itself or it keeps showing the old cells.
        selectedAlbumIndex = albumIndex;
    }

    public void selectAlbum(int albumIndex) {
        setAlbumIndex(albumIndex);
        notifyDataSetChanged();
    }

    /**
     * From an album back to the album list; true when the list already shows.
     */
    public boolean goBack() {
        if (selectedAlbumIndex == -1) {
            return true;
        }
        // Returns to the album list with a full refresh. Returning false tells the caller that
        // this back step was handled here.
        selectAlbum(-1);
        return false;
    }

    @Override
    public int getItemCount() {
        // In album mode the count comes from that album alone: an album of 40 photos gives 40
        // cells whatever the number of albums.
        return selectedAlbumIndex == -1 ? albumModels.size() : albumModels.get(selectedAlbumIndex).getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_selector, parent, false);
        // Forces every cell to itemSize by itemSize, replacing the layout params set by the
        // inflater.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return newViewHolder(view);
    }

    protected PhotoViewHolder newViewHolder(View view) {
        return new PhotoViewHolder(view, onImageClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as onCreateViewHolder creates its holders through newViewHolder,
        // whose return type is PhotoViewHolder.
        bindPhotoViewHolder((PhotoViewHolder) holder, position);
    }

    public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
        PhotoItemModel photoItem;
        if (selectedAlbumIndex == -1) {
            AlbumModel album = albumModels.get(position);
            // Both branches set every view's visibility because a recycled holder still carries
            // the state of the last cell it showed.
            holder.albumLayout.setVisibility(View.VISIBLE);
            holder.selectedCountView.setVisibility(View.GONE);
            holder.titleView.setText(album.name);
            holder.countView.setText(String.valueOf(album.getItemCount()));
            holder.itemView.setTag(album);
            // An album cell shows the album's first photo as its cover.
            photoItem = album.getPhotoItem(0);
        } else {
            photoItem = albumModels.get(selectedAlbumIndex).getPhotoItem(position);
            holder.albumLayout.setVisibility(View.GONE);
            // The badge shows only for photos whose selection number is above 0, but its text is
            // set in either case.
            holder.selectedCountView.setVisibility(photoItem.selectedNumber > 0 ? View.VISIBLE : View.GONE);
            holder.selectedCountView.setText(String.valueOf(photoItem.selectedNumber));
            // The tag is how the shared click listener tells which photo or album was tapped.
            holder.itemView.setTag(photoItem);
        }
        ImageLoader.loadImageById(context, photoItem.mediaId, photoItem.orientation, options, holder.imageView, placeholder);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public View albumLayout;
        public TextView selectedCountView;
        public TextView titleView;
        public TextView countView;
        public ImageView imageView;

        public PhotoViewHolder(View itemView, View.OnClickListener onImageClickListener) {
            super(itemView);
            albumLayout = itemView.findViewById(R.id.item_album_ll);
            selectedCountView = (TextView) itemView.findViewById(R.id.item_count_tv);
            titleView = (TextView) itemView.findViewById(R.id.item_album_title_tv);
            countView = (TextView) itemView.findViewById(R.id.item_album_count_tv);
            imageView = (ImageView) itemView.findViewById(R.id.item_iv);
            // The same listener serves every cell and reads the clicked view's tag, which is set
            // during binding.
            itemView.setOnClickListener(onImageClickListener);
        }
    }
}
