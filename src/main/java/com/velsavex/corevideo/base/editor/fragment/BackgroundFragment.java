/*
 * Background panel of the collage editor: a button asks the host to pick a background photo, and
 * color swatches set the background color at once. The host must be a VideoCollageEditorActivity,
 * since each handler casts to it. The last picked color is kept for getBgColor.
 */
package com.velsavex.corevideo.base.editor.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velsavex.corevideo.R;
import com.velsavex.corevideo.VideoCollageEditorActivity;
import com.velsavex.corevideo.base.fragment.photo.AdjustFragment;

/**
 * Background of the collage, seen through the borders: a color, or a photo.
 */
public class BackgroundFragment extends Fragment {
    /**
     * White until a swatch is picked.
     */
    private int bgColor = Color.WHITE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_background, container, false);
        view.findViewById(R.id.bg_photo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoCollageEditorActivity) getActivity()).pickPhotoForBg();
            }
        });
        AdjustFragment.addColorSwatches((LinearLayout) view.findViewById(R.id.colors_ll), new AdjustFragment.ColorListener() {
            @Override
            public void onColorPicked(int color) {
                bgColor = color;
                ((VideoCollageEditorActivity) getActivity()).updateBgColor(bgColor);
            }
        });
        return view;
    }

    /**
     * Only follows swatch picks; choosing a background photo leaves it unchanged.
     */
    public int getBgColor() {
        return bgColor;
    }
}
