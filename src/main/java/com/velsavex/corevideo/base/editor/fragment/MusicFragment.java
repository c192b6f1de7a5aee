package com.velsavex.corevideo.base.editor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.velsavex.corevideo.R;
import com.velsavex.corevideo.VideoCollageEditorActivity;

/**
 * The music fragment of the collage editor, whose preview has no play button of its own: a
 * toggle plays and stops the chosen track.
 */
public class MusicFragment extends com.velsavex.corevideo.fragment.MusicFragment {

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.frag_music_collage, container, false);
        final ToggleButton playTb = (ToggleButton) view.findViewById(R.id.music_play_tb);
        playTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playTb.isChecked()) {
                    ((VideoCollageEditorActivity) getActivity()).playMusic();
                } else {
                    ((VideoCollageEditorActivity) getActivity()).stopMusic();
                }
            }
        });
        return view;
    }
}
