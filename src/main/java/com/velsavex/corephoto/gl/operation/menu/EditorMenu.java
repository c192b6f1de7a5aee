package com.velsavex.corephoto.gl.operation.menu;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * An entry of an editor's menu or list: its icon and title as an ImageSource, and the operation it
 * stands for.
 */
public interface EditorMenu extends ImageSource {

    int getOpType();
}
