package com.velsavex.corevideo.model;

import android.os.Parcel;

/**
 * A sticker from the sticker picker: an asset or a file path.
 */
public class StickerItem extends BaseItem {

    public StickerItem(String path) {
        super(path);
    }

    protected StickerItem(Parcel in) {
        super(in);
    }

    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };
}
