/*
 * Shows a grid of template thumbnails with one highlighted selection and reports each pick to
 * VideoEditorActivity through updateTemplate. onCreate sizes the thumbnails from the screen width,
 * loads the border drawable and the template list once, and preselects index 5. onCreateView
 * builds the adapter on first use and wires a click listener that updates selectedIndex and
 * selectedTemplate together before refreshing the grid. getSelectedTemplate exposes the current
 * pick, and loadTemplates is the overridable source of the list.
 */
package com.velsavex.corevideo.filter;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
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

import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.HelperUtils;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.VideoEditorActivity;

import java.util.List;

public class TemplateFragment extends Fragment {
	private List<ImageSource> templates;
	private ImageSource selectedTemplate;
	private int selectedIndex;
	private int thumbSize;
	private BaseAdapter adapter;
	private Drawable borderDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int width = ScreenUtils.getScreenWidth(getActivity());
		// Eight thumbnails span the screen width; a 1080 px screen, for example, gives 135 px
		// squares.
		thumbSize = width / 8;
		if (borderDrawable == null) {
			borderDrawable = getActivity().getResources().getDrawable(
					R.drawable.border_selected_photo);
		}
		// Loading only while templates is null keeps the list and the selection if onCreate runs
		// again on the same instance. The list needs at least six entries for index 5 to exist.
		if (templates == null) {
			selectedIndex = 5;
			templates = loadTemplates();
			selectedTemplate = templates.get(selectedIndex);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.frag_viv_template, container,
				false);
		GridView opsGv = (GridView) view.findViewById(R.id.ops_gv);

		final AbsListView.LayoutParams itemLp = new AbsListView.LayoutParams(thumbSize, thumbSize);

		// The adapter is built once and reused by later views, so getView always reads the current
		// selectedIndex.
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
					return templates == null ? 0 : templates.size();
				}

				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						convertView = new ImageView(getActivity());
						convertView.setPadding(10, 10, 10, 10);
					}
					convertView.setLayoutParams(itemLp);
					if (position < templates.size()) {
						ImageSource op = templates.get(position);
						ImageView iv = (ImageView) convertView;

						if (op.getThumbPath() != null) {
							iv.setImageBitmap(BitmapLoader.getInstance().loadBitmap(
									op.getThumbPath()));
						} else {
							iv.setImageBitmap(op.getBitmap());
						}
						// The border marks the selection. It is cleared on every other cell
						// because convertView may be a recycled cell that still has it.
						if (position == selectedIndex) {
							iv.setBackgroundDrawable(borderDrawable);
						} else {
							iv.setBackgroundDrawable(null);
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
				// The index and the template are set together so the border and the reported
				// template always match.
				selectedTemplate = templates.get(position);
				selectedIndex = position;
				adapter.notifyDataSetChanged();
				((VideoEditorActivity) getActivity())
						.updateTemplate(selectedTemplate);
			}
		});
		return view;
	}

	public ImageSource getSelectedTemplate() {
		return selectedTemplate;
	}

	/**
	 * Subclasses can override this to supply a different list; onCreate calls it only when no list
	 * is loaded.
	 */
	protected List<ImageSource> loadTemplates() {
		return HelperUtils.createTemplates();
	}

}
