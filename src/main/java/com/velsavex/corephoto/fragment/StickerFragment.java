/*
 * onCreateView lists the menu icons from the assets, adds one equal-width tab per icon that flips
 * the pager to its page, and gives the same names to StickerPagerAdapter. Each page
 * (StickerFragment2) reads getSelectedMap and getMaxCount from this fragment and reports its count
 * back through updateSelectedCount, so the selection and its limit are shared by all pages. The
 * fragment needs its arguments, with MAX_STICKER_COUNT, before its view is made. Either button
 * closes it.
 */
package com.velsavex.corephoto.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.sticker.StickerPagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sticker picker: one page of stickers for each menu icon in thumbs/stickermenus (NAME.png opens the
 * stickers of thumbs/stickers/NAME). Up to MAX_STICKER_COUNT stickers can be picked over all pages;
 * Add hands their asset paths to the listener and closes the picker.
 */
public class StickerFragment extends Fragment implements View.OnClickListener {

    public interface Listener {
        void onStickersConfirmed(String[] stickerPaths);
    }

    private Listener listener;
    /**
     * Keys are the sticker folder and values the file names chosen in it; onClick joins the two
     * into asset paths.
     */
    private ArrayMap<String, List<String>> selectedMap = new ArrayMap<>();
    private TextView countTv;
    private ViewPager pager;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sticker, container, false);
        view.findViewById(R.id.sticker_ok_btn).setOnClickListener(this);
        view.findViewById(R.id.sticker_cancel_btn).setOnClickListener(this);
        countTv = (TextView) view.findViewById(R.id.sticker_count_tv);
        pager = (ViewPager) view.findViewById(R.id.sticker_vp);

        String[] menus;
        try {
            // If the folder cannot be listed, there are no tabs and the adapter gets an empty
            // array.
            menus = getActivity().getAssets().list("thumbs/stickermenus");
        } catch (IOException e) {
            menus = new String[0];
        }
        LinearLayout tabs = (LinearLayout) view.findViewById(R.id.sticker_tabs_ll);
        for (int i = 0; i < menus.length; i++) {
            // The listener below needs a final copy of the loop index.
            final int page = i;
            ImageView tab = new ImageView(getActivity());
            Bitmap icon = BitmapLoader.getInstance().loadBitmap("thumbs/stickermenus/" + menus[i]);
            tab.setImageBitmap(icon);
            tab.setBackgroundResource(R.drawable.btn_clickable_bg);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // a new pick starts with nothing selected
        selectedMap.clear();
        pager.setAdapter(new StickerPagerAdapter(getChildFragmentManager(), getActivity(), menus));
        updateSelectedCount(0);
        return view;
    }

    public ArrayMap<String, List<String>> getSelectedMap() {
        return selectedMap;
    }

    public int getMaxCount() {
        // Without an arguments bundle this throws; a bundle without the key gives 0.
        return getArguments().getInt("MAX_STICKER_COUNT");
    }

    public void updateSelectedCount(int count) {
        // With 3 stickers picked and a limit of 10, the text reads "3 / 10".
        countTv.setText(count + " / " + getMaxCount());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sticker_ok_btn && listener != null) {
            List<String> paths = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : selectedMap.entrySet()) {
                for (String name : entry.getValue()) {
                    // For example, key "a" with name "b.png" gives "thumbs/stickers/a/b.png".
                    paths.add("thumbs/stickers/" + entry.getKey() + "/" + name);
                }
            }
            // With nothing picked, the listener is not called, but the picker still closes.
            if (!paths.isEmpty()) {
                listener.onStickersConfirmed(paths.toArray(new String[0]));
            }
        }
        // Any click, OK or cancel, reaches this line and closes the picker.
        getFragmentManager().popBackStack();
    }
}
