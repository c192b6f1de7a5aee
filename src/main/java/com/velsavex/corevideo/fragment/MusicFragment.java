/*
 * Shows either an add-music button or, once a track length is set, a remove button and a range bar
 * in seconds whose upper thumb picks where in the track the music starts. The host activity, cast
 * to BaseVideoActivity, is asked to open the audio selector, is told when music is removed, and
 * receives the start offset in milliseconds. musicDuration in milliseconds decides which views
 * show, and zero means no music. setMusicDuration may arrive before or after the views exist,
 * because updateViews does nothing until all three views are bound.
 */
package com.velsavex.corevideo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.base.BaseVideoActivity;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class MusicFragment extends Fragment {
    private TextView addMusicButton;
    private TextView removeMusicButton;
    private RangeSeekBar<Float> musicRangeBar;
    /**
     * Track length in milliseconds; updateViews uses it to choose which views show and to size the
     * range bar.
     */
    protected int musicDuration;
    /**
     * Video length from the arguments; the range handler divides it by 1000 to compare it with the
     * bar's seconds, so it is in milliseconds.
     */
    private float videoDuration;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container);

        // The arguments must be set, or this call throws; a missing key reads as 0f, which turns
        // the clamp below into a plain check against the track end.
        videoDuration = getArguments().getFloat("BUNDLE_VIDEO_LENGTH");

        addMusicButton = (TextView) view.findViewById(R.id.music_add);
        addMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseVideoActivity) getActivity()).goAudioSelector();
            }
        });
        removeMusicButton = (TextView) view.findViewById(R.id.music_remove);
        removeMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zeroing musicDuration before updateViews is what hides the bar and the remove
                // button and brings back the add button.
                musicDuration = 0;
                updateViews();
                ((BaseVideoActivity) getActivity()).onMusicRemove();
            }
        });
        musicRangeBar = (RangeSeekBar<Float>) view.findViewById(R.id.range_sb);
        // Every move is reported while dragging, so the clamp and the activity update run
        // continuously rather than only on release.
        musicRangeBar.setNotifyWhileDragging(true);
        musicRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue, Float maxValue) {
                updateRange(bar, minValue, maxValue);
            }

            public void updateRange(RangeSeekBar<?> bar, Float min, Float max) {
                Logger.debug("FragmentMusic", "setOnRangeSeekBarChangeListener() max:" + max + " videoDuration:" + videoDuration + " rangeSb.getAbsoluteMaxValue():" + String.valueOf(musicRangeBar.getAbsoluteMaxValue()));
                // keep the music window of video length inside the track
                if (max + videoDuration / 1000f >= musicRangeBar.getAbsoluteMaxValue()) {
                    // Example: a 60 s track and a 15000 ms video give a range of 0 to 60; dragging
                    // the thumb to 50 gives 50 + 15 ≥ 60, so it is set back to 45 and the activity
                    // gets 45000.
                    musicRangeBar.setSelectedMaxValue(musicRangeBar.getAbsoluteMaxValue() - videoDuration / 1000f);
                }
                // the start the bar shows, stopped there or not
                ((BaseVideoActivity) getActivity()).onMusicRangeChange((int) (musicRangeBar.getSelectedMaxValue() * 1000f));
            }
        });
        // Needed here because a setMusicDuration call made before the views existed skipped its
        // view update.
        updateViews();
        return view;
    }

    /**
     * Protected so a subclass can supply another layout, which must still contain music_add,
     * music_remove and range_sb.
     */
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_music, container, false);
    }

    public void setMusicDuration(int musicDuration) {
        this.musicDuration = musicDuration;
        updateViews();
        // After updateViews has reset the bar's range, the selected max goes back to 0, putting
        // the start offset at the track's beginning; skipped while the views don't exist yet.
        if (musicRangeBar != null)
            musicRangeBar.setSelectedMaxValue(0f);
    }

    protected void updateViews() {
        if (removeMusicButton != null && musicRangeBar != null && addMusicButton != null) {
            if (musicDuration != 0) {
                removeMusicButton.setVisibility(View.VISIBLE);
                musicRangeBar.setVisibility(View.VISIBLE);
                addMusicButton.setVisibility(View.GONE);
                // The bar runs from 0 to the track length in seconds, e.g. 90500 ms gives 0 to
                // 90.5.
                musicRangeBar.setRangeValues(0f, (float) (musicDuration * 1.0 / 1000f));
            } else {
                removeMusicButton.setVisibility(View.GONE);
                musicRangeBar.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
