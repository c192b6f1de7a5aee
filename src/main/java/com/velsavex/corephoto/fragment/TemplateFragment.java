/*
 * Shows one page of collage templates in a grid. onCreate picks the 2D or 3D template list from
 * TemplateActivity by layout type and keeps the slice that starts at this page's start index. The
 * grid adapter draws each template's bitmap, and tapping a cell passes that template to the
 * activity's collage editor.
 */
package com.velsavex.corephoto.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.TemplateActivity;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.DrawableRecycler;

import java.util.List;

public class TemplateFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<ImageSource> layouts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("TemplateActivity", "onCreate()");
        int startIndex = getArguments().getInt("INTENT_START_INDEX");
        int layoutType = getArguments().getInt("INTENT_LAYOUT_TYPE");

        // The layout type must be 1 (2D) or 2 (3D); for any other value, layouts has no list
        // assigned.
        if(layoutType == 2) {
            layouts = ((TemplateActivity)getActivity()).get3DLayouts();
        } else if(layoutType == 1){
            layouts = ((TemplateActivity)getActivity()).get2DLayouts();
        }

        int countPerPage = ((TemplateActivity)getActivity()).getCountPerPage();
        int endIndex = startIndex + countPerPage;
        // Clamps the last page: with 20 templates, 9 per page and start index 18, endIndex 27
        // becomes 20, so the page shows two templates.
        if(endIndex > layouts.size()) {
            endIndex = layouts.size();
        }
        // subList returns a view backed by the activity's list, so positions from here on are
        // page-local, from 0 to endIndex-startIndex-1.
        layouts = layouts.subList(startIndex, endIndex);

        Logger.log("TemplateActivity", "fragment onCreate() countPerPage:" + countPerPage +
                " endIndex:" + endIndex +" ops size:" + layouts.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("TemplateActivity", "onCreateView()");
        View v = inflater.inflate(R.layout.frag_template, container, false);

        // Twice the border width, applied to each side of every cell.
        final int borderPadding = getResources().getDimensionPixelSize(R.dimen.op_border_width) * 2;

        GridView opsGv = (GridView) v.findViewById(R.id.ops_gv);
        BaseAdapter gridAdapter = new BaseAdapter() {
            @Override
            @SuppressLint("InflateParams")
            public View getView(int position, View convertView, ViewGroup parent) {
                // New cells get their padding and clickable background once, and reused cells keep
                // them.
                if(convertView == null) {
                    convertView = new ImageView(getActivity());
                    convertView.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
                    convertView.setBackgroundResource(R.drawable.btn_clickable_bg);
                }

                ImageSource op = layouts.get(position);

                // The cell's background drawable is handed to DrawableRecycler before the
                // template's bitmap is shown.
                DrawableRecycler.recycle(convertView.getBackground());
                ((ImageView)convertView).setImageBitmap(op.getBitmap());

                return convertView;
            }

            @Override
            public int getCount() {
                // Returns zero when no list was assigned.
                return layouts == null ? 0 : layouts.size();
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        opsGv.setAdapter(gridAdapter);
        opsGv.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position is page-local and indexes the sliced list, so it maps to the right template
        // on every page.
        TemplateActivity homeActivity = (TemplateActivity)getActivity();
        ImageSource layout = layouts.get(position);
        homeActivity.goCollageEditor(layout);
    }
}
