/*
 * Sets how photos fill the square video and which color shows behind them. A radio group switches
 * between fitting the whole photo and cropping to fill, and a swatch row picks the background
 * color. Each change goes straight to the host, which must be a PhotoVideoEditorActivity, and is
 * kept in fields for the getters. addColorSwatches builds the swatch row and is also used by the
 * collage background panel.
 */
package com.velsavex.corevideo.base.fragment.photo;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velsavex.corevideo.PhotoVideoEditorActivity;
import com.velsavex.corevideo.R;

/**
 * How each photo sits in the square video: whole photo on a background color, or cropped to
 * fill. Changes show at once on the host's preview.
 */
public class AdjustFragment extends Fragment {
    /**
     * The swatches offered for the background.
     */
    public static final int[] BG_COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, 0xff87c344, 0xff3f51b5, 0xffe91e63};

    /**
     * Defaults are fit on black; the fields outlive the view, so a rebuilt view shows the last
     * choice.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private int bgColor = Color.BLACK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_adjust, container, false);
        RadioGroup scaleRg = (RadioGroup) view.findViewById(R.id.scale_rg);
        // The saved choice is checked before the listener is set, so restoring it does not send it
        // to the host again.
        scaleRg.check(scaleType == ImageView.ScaleType.CENTER_CROP ? R.id.scale_fill_rb : R.id.scale_fit_rb);
        scaleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than fill counts as fit.
                scaleType = checkedId == R.id.scale_fill_rb ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
                ((PhotoVideoEditorActivity) getActivity()).setPreviewScaleType(scaleType);
            }
        });
        addColorSwatches((LinearLayout) view.findViewById(R.id.colors_ll), new ColorListener() {
            @Override
            public void onColorPicked(int color) {
                bgColor = color;
                ((PhotoVideoEditorActivity) getActivity()).setPreviewBgColor(bgColor);
            }
        });
        return view;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public int getBgColor() {
        return bgColor;
    }

    public interface ColorListener {
        void onColorPicked(int color);
    }

    /**
     * One square swatch of each BG_COLORS entry, added to the row.
     */
    public static void addColorSwatches(LinearLayout colorsLl, final ColorListener listener) {
        // Appends one swatch per color without clearing the row, so calling it twice on the same
        // row doubles the swatches. Margins are raw pixels, and each click handler keeps its own
        // color from the loop.
        int size = colorsLl.getResources().getDimensionPixelSize(R.dimen.color_swatch_size);
        for (final int color : BG_COLORS) {
            View swatch = new View(colorsLl.getContext());
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(8, 8, 8, 8);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorPicked(color);
                }
            });
            colorsLl.addView(swatch, lp);
        }
    }
}
