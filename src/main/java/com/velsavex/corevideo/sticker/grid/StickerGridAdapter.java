/*
 * Adapts one sticker folder to a RecyclerView of square image cells and records the user's pick in
 * a shared path array. The constructor derives the cell size and padding from the available
 * height. createItemView builds each ImageView with the shared click listener, and bindItem sets
 * the image, the highlight and the position tag that the listener later reads. A click writes
 * "thumbs/stickers/<folder>/<name>" into selectedPaths at this grid's slot, and bindItem compares
 * against that same string to redraw the highlight.
 */
package com.velsavex.corevideo.sticker.grid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.share.ImageLoader;
import com.velsavex.corevideo.R;

public class StickerGridAdapter extends RecyclerView.Adapter {
	private Activity activity;
	private String folderName;
	private String[] stickerNames;
	private String[] selectedPaths;
	private int selectedIndex;
	private Bitmap placeholder;
	private int thumbSize;
	private int padding;
	private int columns;
	
	/**
	 * Reads the position from the tag set in bindItem. It resets every sibling in the parent to
	 * the normal background before marking the clicked view semi-transparent white, so at most one
	 * visible cell is highlighted.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			selectedPaths[selectedIndex] = "thumbs/stickers/" + folderName
					+ "/" + stickerNames[position];
			// reset the other background
			if (v.getParent() != null) {
				for (int i = 0; i < ((ViewGroup) v.getParent())
						.getChildCount(); i++) {
					((ViewGroup) v.getParent()).getChildAt(i)
							.setBackgroundResource(
									R.drawable.btn_clickable_bg);
				}
			}
			
			v.setBackgroundColor(0xA0FFFFFF);
		}
	};

	public StickerGridAdapter(Activity activity, String folderName,
			String[] faceStickers, String[] selectedPaths, int selectedIndex,
			int viewHeight) {
		this.stickerNames = faceStickers;
		this.activity = activity;
		this.folderName = folderName;
		this.selectedPaths = selectedPaths;
		this.selectedIndex = selectedIndex;
		placeholder = BitmapFactory
				.decodeResource(activity.getResources(),
						R.drawable.default_empty_photo);
		// The three rows share the height: each cell gets 80% of a third and the padding is 5% of
		// a third. For example, a 300 px height gives 80 px cells and 5 px padding.
		thumbSize  = (int) (viewHeight*0.8/3);
		padding = (int) (viewHeight*0.05/3);
		// Passed to ImageLoader.loadSampledFile; it becomes 4 instead of 2 when
		// ScreenUtils.isTrimMem returns true.
		columns = 2;
		if (ScreenUtils.isTrimMem(activity)) {
			columns = 4;
		}
	}

	public static class StickerViewHolder extends RecyclerView.ViewHolder {

		public ImageView image;

		public StickerViewHolder(View itemView,
				View.OnClickListener onClickListener) {
			super(itemView);

			image = (ImageView) itemView;
			itemView.setOnClickListener(onClickListener);
		}
	}

	public StickerViewHolder createItemView(ViewGroup parent, int viewType) {
		ImageView imageView = new ImageView(parent.getContext());
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		params.width=thumbSize;
		params.height=thumbSize;
		// The margin and the padding both use the padding value, so each cell takes up thumbSize
		// plus a margin on each side.
		params.setMargins(padding, padding, padding, padding);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setLayoutParams(params);

		return new StickerViewHolder(imageView, clickListener);
	}

	public void bindItem(StickerViewHolder holder, int position) {
		String path = "thumbs/stickers/" + folderName + "/"
				+ stickerNames[position];
		// Compares against the same string format the click listener writes, so a picked sticker
		// stays highlighted when it is rebound.
		if (selectedPaths[selectedIndex].equals(path)) {
			holder.itemView.setBackgroundColor(0xA0FFFFFF);
		}else {
			holder.itemView.setBackgroundResource(
							R.drawable.btn_clickable_bg);
		}
		ImageLoader.loadSampledFile(activity, path, holder.image,
				placeholder, columns);
		// The tag is set on every bind, so a recycled view always reports its current position
		// when clicked.
		holder.image.setTag(position);
	}

	@Override
	public int getItemCount() {
		return stickerNames.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((StickerViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createItemView(parent, viewType);
	}
}
