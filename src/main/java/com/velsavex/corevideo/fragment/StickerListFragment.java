/*
 * Lists the host activity's stickers, each row holding a thumbnail, a range bar that sets the
 * sticker's start and end as percentages, and a delete button. The activity, cast to
 * BaseVideoActivity, owns the sticker list: the add button asks it to show the sticker editor, and
 * both deletions and refreshList rebuild the adapter from getStickers(). The adapter exists only
 * from onCreateView to onDestroyView, so a refreshList call outside that window does nothing.
 */
package com.velsavex.corevideo.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.base.BaseVideoActivity;
import com.velsavex.corevideo.model.BaseItem;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class StickerListFragment extends Fragment{
    private ListView listView;
    /**
     * Null outside the view's lifetime; refreshList relies on that to skip work when there is no
     * list to fill.
     */
    private ArrayAdapter<BaseItem> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("FragmentSticker","onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FragmentSticker","onCreateView");
        View view = inflater.inflate(R.layout.frag_list_sticker, container, false);
        listView = (ListView) view.findViewById(R.id.sticker_op_lv);
        ImageButton stickerAddIb = (ImageButton)view.findViewById(R.id.sticker_add_ib);
        stickerAddIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseVideoActivity activity = (BaseVideoActivity)getActivity();
                activity.showStickerEditorFrag();
            }
        });



        initAdapter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("FragmentSticker","onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d("FragmentSticker","onPause");
    }

    private void initAdapter() {

        adapter = new ArrayAdapter<BaseItem>(getActivity(),R.layout.item_sticker_op) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView == null){
                    // Rows are reused through convertView, so everything below must reset each
                    // view for the item now at this position.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sticker_op,parent,false);

                }
                final BaseItem sticker = getItem(position);
                ImageView iv = (ImageView)convertView.findViewById(R.id.sticker_iv);

                RangeSeekBar<Integer> sb = (RangeSeekBar<Integer>)convertView.findViewById(R.id.range_sb);

                // A new listener is attached on every bind, so a reused row's bar writes only to
                // the sticker it now shows.
                sb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                        updateRange(bar, minValue,maxValue);
                    }

                    // seek bar values are percentages; the item stores fractions
                    public void updateRange(RangeSeekBar<?> bar, Integer minValue, Integer maxValue){
                        sticker.setStartRatio(minValue * 1.0f/100);
                        sticker.setEndRatio(maxValue * 1.0f/100);
                    }
                });
                // Stored fractions go back to percentages with truncation, e.g. a start ratio of
                // 0.257 shows as 25.
                sb.setSelectedMinValue( (int)(sticker.getStartRatio()*100));
                sb.setSelectedMaxValue( (int)(sticker.getEndRatio()*100));

                // The thumbnail is loaded from the sticker's path through the shared BitmapLoader
                // instance each time a row is bound.
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(sticker.getPath(),4);

                iv.setImageBitmap(bitmap);

                ImageView deleteIv = (ImageView)convertView.findViewById(R.id.delete_iv);
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseVideoActivity)getActivity()).removeSticker(sticker);
                        // After the activity drops the sticker, the adapter is refilled from the
                        // activity's list so the rows match it.
                        adapter.clear();
                        adapter.addAll(((BaseVideoActivity)getActivity()).getStickers());
                        adapter.notifyDataSetChanged();
                    }
                });

                return convertView;
            }
        };

        // Fills the new adapter and attaches it to the list straight away.
        refreshList();

    }

    public void refreshList() {
        if(adapter!=null){
            adapter.clear();
            adapter.addAll(((BaseVideoActivity)getActivity()).getStickers());
            // The adapter is attached to the list here rather than in initAdapter, so every reload
            // also rebinds the list.
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter marks the view as gone, so later refreshList calls are ignored
        // until onCreateView builds a new one.
        adapter = null;
        super.onDestroyView();
    }
}
