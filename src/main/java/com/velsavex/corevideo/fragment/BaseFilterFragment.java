package com.velsavex.corevideo.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.HelperUtils;
import com.velsavex.corevideo.R;

import java.util.List;

/**
 * Grid of effects. The list is HelperUtils.createEffects(true, false), the same list the editor
 * holds, so a position in the grid is a position in the editor's effects.
 */
public class BaseFilterFragment extends Fragment {
	protected List<ImageSource> operations;
	protected BaseAdapter adapter;
	protected int thumbSize;
	protected Drawable borderDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Square cells one eighth of the screen width, as in the template grid.
		thumbSize = ScreenUtils.getScreenWidth(getActivity()) / 8;
		if (borderDrawable == null) {
			borderDrawable = getActivity().getResources().getDrawable(
					R.drawable.border_selected_photo);
		}
		if (operations == null) {
			operations = HelperUtils.createEffects(true, false);
		}
	}
}
