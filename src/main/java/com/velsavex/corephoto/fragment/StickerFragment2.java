package com.velsavex.corephoto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.sticker.StickerGridAdapter;

/**
 * One page of the sticker picker: the stickers of one folder, four to a row. The selection and its
 * limit belong to the picker, so they hold over all pages.
 */
public class StickerFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StickerFragment picker = (StickerFragment) getParentFragment();
        String[] stickers = getArguments().getStringArray("BUNDLE_STICKERS");
        RecyclerView grid = new RecyclerView(getActivity());
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        grid.setAdapter(new StickerGridAdapter(this, picker.getSelectedMap(), picker.getMaxCount(),
                getArguments().getString("BUNDLE_FOLDER_NAME"), stickers != null ? stickers : new String[0]));
        return grid;
    }

    public void updateSelectedCount(int count) {
        ((StickerFragment) getParentFragment()).updateSelectedCount(count);
    }
}
