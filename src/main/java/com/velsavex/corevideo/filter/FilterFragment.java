/*
 * Shows a grid of image operation thumbnails and lets the user pick one for the foreground and one
 * for the background, with a radio group choosing which of the two the grid is editing. The grid
 * reads the inherited operations, adapter, thumbSize and borderDrawable fields. The radio listener
 * and the item-click listener change the shared showingForeground, fgIndex and bgIndex fields and
 * then call notifyDataSetChanged, so getView redraws the border on the selected cell. Each pick is
 * sent to the host through updateFgOperation or updateBgOperation, so the host activity must be a
 * VideoEditorActivity.
 */
package com.velsavex.corevideo.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.VideoEditorActivity;
import com.velsavex.corevideo.fragment.BaseFilterFragment;

public class FilterFragment extends BaseFilterFragment {
	private ImageSource fgOperation;
	private ImageSource bgOperation;
	/**
	 * Starts false, so until the foreground button is checked the grid highlights and edits the
	 * background choice.
	 */
	private boolean showingForeground = false;
	/**
	 * These initial positions only drive the border; fgOperation and bgOperation stay null until a
	 * cell is clicked.
	 */
	private int fgIndex = 9;
	private int bgIndex = 12;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.frag_viv_filter, container,
				false);
		
		RadioGroup opsRg = (RadioGroup) view.findViewById(R.id.ops_rg);
			opsRg.setVisibility(View.VISIBLE);
			opsRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any other checked id leaves the mode as it was but still refreshes the grid.
					if (checkedId == R.id.fg_rb) {
						showingForeground= true;
					}else if (checkedId == R.id.bg_rb) {
						showingForeground= false;
					}
					adapter.notifyDataSetChanged();
				}
			});
		
		GridView opsGv = (GridView) view.findViewById(R.id.ops_gv);
		
		final AbsListView.LayoutParams itemLp = new AbsListView.LayoutParams(
				thumbSize,thumbSize);
		
		// The adapter is built only once, so a recreated GridView reuses it together with the
		// current selection state.
		if (adapter == null) {
			adapter = new BaseAdapter() {
				@Override
				public Object getItem(int arg0) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public int getCount() {
					return operations == null ? 0 : operations.size();
				}
				
				@Override
				public View getView(final int position,
						View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = new ImageView(getActivity());
						convertView.setPadding(10, 10, 10, 10);
					}
					convertView.setLayoutParams(itemLp);
					// Positions past the end of the list get back the cell unchanged.
					if (position < operations.size()) {
						ImageSource op = operations.get(position);
						ImageView iv = (ImageView) convertView;
						
						// A thumbnail file path takes priority over the operation's in-memory
						// bitmap.
						if (op.getThumbPath() != null) {
							iv.setImageBitmap(BitmapLoader.getInstance().loadBitmap(op.getThumbPath()));
						}else {
							iv.setImageBitmap(op.getBitmap());
						}
						// Only the index for the current mode gets the border. Clearing it on
						// every other cell also resets recycled views that still carry it.
						if (showingForeground) {
							if (position == fgIndex) {
								iv.setBackgroundDrawable(borderDrawable);
							}else {
								iv.setBackgroundDrawable(null);
							}
						}else {
							if (position == bgIndex) {
								iv.setBackgroundDrawable(borderDrawable);
							}else {
								iv.setBackgroundDrawable(null);
							}
						}
				
					}
					return convertView;
				}
				
			};
		}
		
		opsGv.setAdapter(adapter);
		
		opsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click writes to whichever slot the radio group selected; the other slot
				// keeps its previous pick.
				if (showingForeground) {
					fgOperation = operations.get(position);
					fgIndex = position;
					((VideoEditorActivity)getActivity()).updateFgOperation(fgOperation);
				}else {
					bgOperation = operations.get(position);
					bgIndex = position;
					((VideoEditorActivity)getActivity()).updateBgOperation(bgOperation);
				}
				adapter.notifyDataSetChanged();
			}
		});
		return view;
	}


	public int getFgIndex() {
		return fgIndex;
	}


	public int getBgIndex() {
		return bgIndex;
	}

}
