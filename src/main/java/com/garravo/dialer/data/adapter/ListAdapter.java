/*
 * Backs a GenericAdapter with a LinkedList that is held as given, not copied: the count, each item
 * and its id all come from that list, and the id is simply the position.
 */
package com.garravo.dialer.data.adapter;

import android.content.Context;

import com.garravo.dialer.ui.lib.NavigationListener;

import java.util.LinkedList;

/**
 * A GenericAdapter over a list of items.
 */
public abstract class ListAdapter<T> extends GenericAdapter {

    private final LinkedList<T> items;

    public ListAdapter(Context context, NavigationListener listener, LinkedList<T> items) {
        super(context, listener);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // LinkedList.get walks the list from its nearer end, so a lookup costs up to half the
        // size; a position outside 0 to size-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
