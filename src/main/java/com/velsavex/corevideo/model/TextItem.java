/*
 * Adds no fields or logic of its own; the Parcel constructor and CREATOR let Android rebuild a
 * TextItem from a Parcel.
 */
package com.velsavex.corevideo.model;

import android.os.Parcel;

/**
 * A text from the text editor, rendered to an image file.
 */
public class TextItem extends BaseItem {

    public TextItem(String path) {
        super(path);
    }

    protected TextItem(Parcel in) {
        super(in);
    }

    /**
     * Android's parceling looks up this public static CREATOR field by name to recreate TextItem
     * instances.
     */
    public static final Creator<TextItem> CREATOR = new Creator<TextItem>() {
        @Override
        public TextItem createFromParcel(Parcel in) {
            return new TextItem(in);
        }

        @Override
        public TextItem[] newArray(int size) {
            return new TextItem[size];
        }
    };
}
