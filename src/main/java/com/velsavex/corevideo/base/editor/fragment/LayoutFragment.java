/*
 * Lets the user choose how the collage is split and how wide the gaps are. The layout list comes
 * from LayoutFactory for the part count in the arguments. It is loaded lazily, so the host can ask
 * for the selected layout before or after the view exists. The grid marks the selected layout with
 * a border and tells the host on each pick, and the seek bar sends the border width as a fraction.
 * The host must be a VideoCollageEditorActivity.
 */
package com.velsavex.corevideo.base.editor.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.LayoutFactory;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.VideoCollageEditorActivity;

import java.util.List;

/**
 * Grid of the collage layouts with BUNDLE_NUM_OF_PHOTOS parts, BUNDLE_INDEX selected at first,
 * and the border width between the parts. Picks go to the host collage editor.
 */
public class LayoutFragment extends Fragment {
    private List<ImageSource> layouts;
    private int selectedIndex;
    private int numOfParts;
    private BaseAdapter adapter;

    /**
     * The layouts are built again when the number of parts changes.
     */
    private void loadLayouts() {
        // Missing arguments read as 0. When the list is rebuilt, the selection starts from
        // BUNDLE_INDEX, and an index past the end falls back to 0: index 5 with 3 layouts selects
        // 0. With an unchanged count, a pick made in the grid is kept.
        int num = getArguments().getInt("BUNDLE_NUM_OF_PHOTOS");
        if (layouts == null || num != numOfParts) {
            numOfParts = num;
            layouts = LayoutFactory.getLayouts(numOfParts);
            selectedIndex = getArguments().getInt("BUNDLE_INDEX");
            if (selectedIndex >= layouts.size()) {
                selectedIndex = 0;
            }
        }
    }

    /**
     * Loads the layouts first, so it works before onCreateView has run.
     */
    public ImageSource getSelectedLayout() {
        loadLayouts();
        return layouts.get(selectedIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadLayouts();
        View view = inflater.inflate(R.layout.frag_layout, container, false);
        // Square thumbnails a sixth of the screen width, e.g. 180 px on a 1080 px screen.
        final int thumbSize = ScreenUtils.getScreenWidth(getActivity()) / 6;
        final Drawable borderDrawable = getResources().getDrawable(R.drawable.border_selected_photo);
        final AbsListView.LayoutParams itemLp = new AbsListView.LayoutParams(thumbSize, thumbSize);

        GridView layoutGv = (GridView) view.findViewById(R.id.ops_gv);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return layouts.size();
            }

            @Override
            public Object getItem(int position) {
                return layouts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view keeps its padding; size, image and border are set on every call.
                if (convertView == null) {
                    convertView = new ImageView(getActivity());
                    convertView.setPadding(10, 10, 10, 10);
                }
                convertView.setLayoutParams(itemLp);
                ImageView iv = (ImageView) convertView;
                // The cast needs every entry from LayoutFactory to be a ToneCurve.
                iv.setImageBitmap(((ToneCurve) layouts.get(position)).getThumbnail());
                // Null clears a border that a recycled view may still carry from the old
                // selection.
                iv.setBackgroundDrawable(position == selectedIndex ? borderDrawable : null);
                return convertView;
            }
        };
        layoutGv.setAdapter(adapter);
        layoutGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedIndex = position;
                // Redraws the grid so the border moves to the new pick before the host is told.
                adapter.notifyDataSetChanged();
                ((VideoCollageEditorActivity) getActivity()).updateLayout(layouts.get(position));
            }
        });

        // 0 to 5 hundredths of the view between the parts.
        SeekBar borderSb = (SeekBar) view.findViewById(R.id.border_sb);
        borderSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so setting the bar from code sends nothing;
                // progress 3 gives a width of 0.03.
                if (fromUser) {
                    ((VideoCollageEditorActivity) getActivity()).updateBorderWidth(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }
}
