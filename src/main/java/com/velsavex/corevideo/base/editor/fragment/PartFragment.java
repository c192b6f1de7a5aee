/*
 * Panel shown for a selected collage part, with one button to fill it with a video and one to fill
 * it with a photo; both forward to the host collage editor.
 */
package com.velsavex.corevideo.base.editor.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corevideo.R;
import com.velsavex.corevideo.VideoCollageEditorActivity;

/**
 * Shown while a part of the collage is selected: put a video or a photo in it.
 */
public class PartFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_part, container, false);
        view.findViewById(R.id.part_video_btn).setOnClickListener(this);
        view.findViewById(R.id.part_photo_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The host must be a VideoCollageEditorActivity; a click from any other view does nothing.
        VideoCollageEditorActivity activity = (VideoCollageEditorActivity) getActivity();
        if (v.getId() == R.id.part_video_btn) {
            activity.pickVideo();
        } else if (v.getId() == R.id.part_photo_btn) {
            activity.pickPhoto();
        }
    }
}
