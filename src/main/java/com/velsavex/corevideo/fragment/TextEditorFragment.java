package com.velsavex.corevideo.fragment;

import com.velsavex.corephoto.fragment.TextFragment;

/**
 * The text editor of the video editors: the photo editor's text fragment, which renders the text
 * to a PNG and hands its path to the listener.
 */
public class TextEditorFragment extends TextFragment {
}
