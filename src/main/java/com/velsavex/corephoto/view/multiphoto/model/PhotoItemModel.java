package com.velsavex.corephoto.view.multiphoto.model;

/**
 * A photo (or, for mediaType 1, a video) of the media store shown in the picker. path is set once
 * the file is known or a smaller copy was made; selectedNumber counts how often it is picked.
 */
public class PhotoItemModel {
    public long mediaId;
    public String path;
    public int albumId;
    public int orientation;
    public int selectedState;
    public int mediaType;
    public int selectedNumber;
}
