/*
 * Keeps a fixed-column list of items for a reorderable adapter. The list is filled from a string
 * array in the constructor and reordered in place by moveItem, which then tells observers through
 * notifyDataSetChanged.
 */
package com.velsavex.corevideo.view.reorder;

import android.content.Context;

import java.util.ArrayList;

public abstract class ReorderBaseAdapter extends AbstractReorderAdapter {

    private Context context;
    private ArrayList<Object> items = new ArrayList<>();
    private int columnCount;

    public ReorderBaseAdapter(Context context, String[] items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        addItems(items);
    }

    /**
     * Each string goes to registerItem before it is appended. Items keep the array's order,
     * duplicates each get their own entry, and a null array throws in the loop.
     */
    private void addItems(String[] items) {
        for (String item : items) {
            registerItem(item);
            this.items.add(item);
        }
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public void moveItem(int originalPosition, int newPosition) {
        // Only the target position is checked. With 4 items, moveItem(0, 4) does nothing and sends
        // no notification, while moveItem(0, 3) reorders and notifies.
        if (newPosition < getCount()) {
            ListUtils.reorder(items, originalPosition, newPosition);
            notifyDataSetChanged();
        }
    }
}
