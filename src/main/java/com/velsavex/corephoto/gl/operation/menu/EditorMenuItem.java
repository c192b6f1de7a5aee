package com.velsavex.corephoto.gl.operation.menu;

import android.graphics.Bitmap;

/**
 * A menu entry with an optional title, an icon from the assets and the operation type that the
 * editor helpers switch on.
 */
public class EditorMenuItem implements EditorMenu {

    private String title;
    private String thumbPath;
    private int opType;

    public EditorMenuItem(String title, String thumbPath, int opType) {
        this.title = title;
        this.thumbPath = thumbPath;
        this.opType = opType;
    }

    @Override
    public int getOpType() {
        return opType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        return null;
    }
}
