package com.velsavex.corevideo.view.reorder;

import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Adapter of a drag-reorder grid. Each item gets a stable id when it is registered, so the id
 * follows the item when it is moved.
 */
public abstract class AbstractReorderAdapter extends BaseAdapter {

    private int nextStableId = 0;
    private HashMap<Object, Integer> idMap = new HashMap<>();

    protected void registerItem(Object item) {
        idMap.put(item, nextStableId++);
    }

    @Override
    public long getItemId(int position) {
        return idMap.get(getItem(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public abstract int getColumnCount();

    public abstract void moveItem(int originalPosition, int newPosition);
}
