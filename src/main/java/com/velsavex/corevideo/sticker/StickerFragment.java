/*
 * Lists the sticker images under three asset folders (i, j, k) and shows each folder as its own
 * three-row horizontal grid, where the user picks one sticker per folder. The three name arrays
 * are read from assets once and are shared with fillRandomStickers, which fills a path array with
 * one random sticker from each folder. The picked paths live in one array passed in the arguments
 * under BUNDLE_PATHS, and grids 0, 1 and 2 each write to their own slot of it. The grids are built
 * only after the first layout, because their cell size depends on the measured height.
 */
package com.velsavex.corevideo.sticker;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.sticker.grid.StickerGridAdapter;

import java.io.IOException;

public class StickerFragment extends Fragment {
	private String[] stickersI;

	private String[] stickersJ;

	private String[] stickersK;

	/**
	 * The three adapters write into this same array, so the caller sees each pick in the array it
	 * passed.
	 */
	private String[] selectedPaths;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			selectedPaths = getArguments().getStringArray("BUNDLE_PATHS");
		}
		loadStickerLists(getActivity());
	}

	/**
	 * Works before onCreate too, loading the names with the given activity. Arrays with fewer than
	 * three slots are left untouched.
	 */
	public void fillRandomStickers(Activity activity, String[] paths){
		if (stickersI == null) {
			loadStickerLists(activity);
		}
		if (paths != null && paths.length >=3) {
			// Math.random() returns a value in [0,1), so the truncated product is an index from 0
			// to length-1; for example, 0.99 with 10 names gives 9.
			int ind = (int)(Math.random()*stickersI.length);
			paths[0] = "thumbs/stickers/i/" + stickersI[ind];
			
			ind = (int)(Math.random()*stickersJ.length);
			paths[1] = "thumbs/stickers/j/" + stickersJ[ind];
			
			ind = (int)(Math.random()*stickersK.length);
			paths[2] = "thumbs/stickers/k/" + stickersK[ind];			
		}
	}
	
	private void loadStickerLists(Activity activity) {
		try {
			// Each folder is listed only if it is not yet loaded, so repeat calls do no asset I/O.
			// An IOException stops the lists that come after it from loading.
			if (stickersI == null) {
				stickersI = activity.getAssets().list("thumbs/stickers/i");
			}
			if (stickersJ == null) {
				stickersJ = activity.getAssets().list("thumbs/stickers/j");
			}
			if (stickersK == null) {
				stickersK = activity.getAssets().list("thumbs/stickers/k");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.log("FragmentFaceSticker", "onCreateView() Starts");
		final View view = inflater.inflate(R.layout.frag_face_sticker, container,
				false);
		final RecyclerView rv = (RecyclerView) view.findViewById(R.id.face1_rv);
		// The RecyclerView has no height until it is laid out, so building the grids waits for the
		// first global layout.
		rv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener removes itself first so the grids are built only once.
						// Below API 16 the older method name is used.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							rv.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							@SuppressWarnings("deprecation")
							//use the old one
							ViewTreeObserver.OnGlobalLayoutListener listener = this;
							rv.getViewTreeObserver()
									.removeGlobalOnLayoutListener(listener);
						}
						// The height of the first grid sizes the cells of all three grids.
						int rvHeight = rv.getHeight();
						Logger.log("FragmentFaceSticker", "onGlobalLayout() height:"
								+ rvHeight);
						addStickerGrid(
								(RecyclerView) view
										.findViewById(R.id.face1_rv),
								"i", stickersI, selectedPaths, 0, rvHeight);
						addStickerGrid(
								(RecyclerView) view
										.findViewById(R.id.face2_rv),
								"j", stickersJ, selectedPaths, 1, rvHeight);
						addStickerGrid(
								(RecyclerView) view
										.findViewById(R.id.face3_rv),
								"k", stickersK, selectedPaths, 2, rvHeight);
					}
				});
		return view;
	}

	private void addStickerGrid(RecyclerView rv, String folderName,
			String[] faceStickers, String[] selectedPaths, int selectedIndex,
			int viewHeight) {
		// Three rows scroll sideways, and the adapter sizes each cell so that three rows fit the
		// given height.
		rv.setLayoutManager(new GridLayoutManager(getActivity(), 3,
				GridLayoutManager.HORIZONTAL, false));
		StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(
				getActivity(), folderName, faceStickers, selectedPaths,
				selectedIndex, viewHeight);
		rv.setAdapter(stickerGridAdapter);
	}

}
