package com.velsavex.corephoto.view.multiphoto.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (bucket) of the media store and its items, newest first. Albums sort by name.
 */
public class AlbumModel implements Comparable<AlbumModel> {
    public int albumId;
    public String name;
    public List<PhotoItemModel> photos = new ArrayList<>();

    public void addPhotoItem(PhotoItemModel photoItem) {
        photos.add(photoItem);
    }

    public PhotoItemModel getPhotoItem(int position) {
        return photos.get(position);
    }

    public int getItemCount() {
        return photos.size();
    }

    @Override
    public int compareTo(AlbumModel another) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(another.name));
    }
}
