/*
 * Lets the user pick a trim window on a range bar in seconds, set up from a length, start and end
 * given in milliseconds in the arguments. Each change is checked against the last accepted bounds
 * in lastMinValue and lastMaxValue. A window that is too narrow snaps back; otherwise the bound
 * that moved is reported in milliseconds through TrimListener.
 */
package com.velsavex.corevideo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corevideo.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimFragment extends Fragment {
    /**
     * Last accepted selection in seconds; a rejected range is restored from these, and comparing
     * with them tells which thumb moved.
     */
    private float lastMinValue;
    private float lastMaxValue;
    private TrimListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_trim, container, false);
        final RangeSeekBar<Float> seekBar = (RangeSeekBar<Float>) view.findViewById(R.id.range_sb);
        int videoLength = getArguments().getInt("BUNDLE_VIDEO_LENGTH");
        int videoStartTime = getArguments().getInt("BUNDLE_VIDEO_START_TIME");
        int videoEndTime = getArguments().getInt("BUNDLE_VIDEO_END_TIME");

        // The arguments are milliseconds and the bar works in seconds, e.g. a length of 30000
        // gives a range of 0 to 30.
        seekBar.setRangeValues(0f, (float) (videoLength * 1.0 / 1000f));
        seekBar.setSelectedMinValue((float) (videoStartTime * 1.0 / 1000f));
        seekBar.setSelectedMaxValue((float) (videoEndTime * 1.0 / 1000f));
        lastMinValue = seekBar.getSelectedMinValue();
        lastMaxValue = seekBar.getSelectedMaxValue();
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue, Float maxValue) {
                updateRange(bar, minValue, maxValue);
            }

            public void updateRange(RangeSeekBar<?> rangeSeekBar, Float min, Float max) {
                Log.d("FragmentTrim", "min :" + min + " max:" + max);
                // a range of two seconds or less is reverted
                if (max - min <= 2) {
                    // Example: with 5 to 20 accepted, dragging min to 18.5 leaves 1.5 s, so both
                    // thumbs go back to 5 and 20.
                    seekBar.setSelectedMinValue(lastMinValue);
                    seekBar.setSelectedMaxValue(lastMaxValue);
                } else if (lastMaxValue != max) {
                    listener.onMaxChanged((int) (max * 1000f));
                    lastMaxValue = max;
                } else if (lastMinValue != min) {
                    listener.onMinChanged((int) (min * 1000f));
                    lastMinValue = min;
                }
            }
        });
        return view;
    }

    /**
     * Must be called before the user drags, because the change handler calls the listener without
     * checking for null.
     */
    public void setListener(TrimListener listener) {
        this.listener = listener;
    }

    public interface TrimListener {
        void onMaxChanged(int newProgress);

        void onMinChanged(int newProgress);
    }
}
