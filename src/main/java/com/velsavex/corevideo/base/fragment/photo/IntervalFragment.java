package com.velsavex.corevideo.base.fragment.photo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsavex.corevideo.PhotoVideoEditorActivity;
import com.velsavex.corevideo.R;

/**
 * Time each photo stays on screen, 0.5 s to 10 s in steps of 0.5 s (2 s at first), and the photo
 * editor for the photo on screen.
 */
public class IntervalFragment extends Fragment {
    private float interval = 2f;
    private TextView intervalTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_interval, container, false);
        intervalTv = (TextView) view.findViewById(R.id.interval_tv);
        SeekBar intervalSb = (SeekBar) view.findViewById(R.id.interval_sb);
        // Step n is (n + 1) * 0.5 s, so the 20 steps cover 0.5 s to 10 s.
        intervalSb.setMax(19);
        intervalSb.setProgress((int) (interval * 2) - 1);
        intervalSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                interval = (progress + 1) / 2f;
                showInterval();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showInterval();
        view.findViewById(R.id.interval_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoVideoEditorActivity) getActivity()).goPhotoEditor();
            }
        });
        return view;
    }

    private void showInterval() {
        intervalTv.setText(getString(R.string.str_interval, interval));
    }

    /**
     * In seconds.
     */
    public float getInterval() {
        return interval;
    }
}
