/*
 * Lists the host activity's text items, each row holding an image, a range bar that sets the
 * item's start and end as percentages, and a delete button, while the add button asks for the text
 * editor. BaseVideoActivity owns the items through getTexts() and removeText(), and deletions and
 * refreshList both refill the adapter from it. The adapter lives from onCreateView to
 * onDestroyView, and refreshList does nothing outside that time.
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

public class TextListFragment extends Fragment {

    private ListView listView;
    /**
     * Set in initAdapter and nulled in onDestroyView; refreshList checks it before touching the
     * list.
     */
    private ArrayAdapter<BaseItem> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("FragmentListText", "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FragmentListText", "onCreateView");
        // The sticker list layout is reused, so the list and add button are found by sticker_op_lv
        // and sticker_add_ib.
        View view = inflater.inflate(R.layout.frag_list_sticker, container, false);
        listView = (ListView) view.findViewById(R.id.sticker_op_lv);
        ImageButton stickerAddIb = (ImageButton) view.findViewById(R.id.sticker_add_ib);
        stickerAddIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseVideoActivity activity = (BaseVideoActivity) getActivity();
                activity.showTextEditorFrag();
            }
        });

        initAdapter();

        return view;
    }

    private void initAdapter() {

        adapter = new ArrayAdapter<BaseItem>(getActivity(), R.layout.item_text_op) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows come from item_text_op and are reused via convertView, so each bind
                    // must reset the listener, bar values, image and delete action.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_text_op, parent, false);
                }
                final BaseItem sticker = getItem(position);
                ImageView iv = (ImageView) convertView.findViewById(R.id.sticker_iv);

                RangeSeekBar<Integer> sb = (RangeSeekBar<Integer>) convertView.findViewById(R.id.range_sb);

                // Attached anew on each bind so a reused row updates only the item it now shows.
                sb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                        updateRange(bar, minValue, maxValue);
                    }

                    // seek bar values are percentages; the item stores fractions
                    public void updateRange(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                        sticker.setStartRatio(minValue * 1.0f / 100);
                        sticker.setEndRatio(maxValue * 1.0f / 100);
                    }
                });
                // Fractions become percentages by truncation, e.g. an end ratio of 0.999 shows as
                // 99.
                sb.setSelectedMinValue((int) (sticker.getStartRatio() * 100));
                sb.setSelectedMaxValue((int) (sticker.getEndRatio() * 100));

                // The image is decoded straight from the item's path with the static
                // decodeSampledFile on every bind, not through the shared loader instance.
                Bitmap bitmap = BitmapLoader.decodeSampledFile(sticker.getPath(), 2);

                iv.setImageBitmap(bitmap);

                ImageView deleteIv = (ImageView) convertView.findViewById(R.id.delete_iv);
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseVideoActivity) getActivity()).removeText(sticker);
                        // Refills from getTexts() after the removal so the rows match the
                        // activity's list.
                        adapter.clear();
                        adapter.addAll(((BaseVideoActivity) getActivity()).getTexts());
                        adapter.notifyDataSetChanged();
                    }
                });

                return convertView;
            }
        };

        refreshList();

    }

    public void refreshList() {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(((BaseVideoActivity) getActivity()).getTexts());
            // Setting the adapter on the list again makes it redraw with the reloaded items.
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // With the adapter gone, refreshList is a no-op until the view is created again.
        adapter = null;
        super.onDestroyView();
    }
}
