/*
 * Inflates and recycles item views through view holders that subclasses supply, and keeps a
 * navigation listener and a bit set of flags for subclasses to read. Subclasses pick the layout
 * for each position, and the holder binds the item data.
 */
package com.garravo.dialer.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garravo.dialer.ui.lib.NavigationListener;

/**
 * Generic adapter should be working for Lists, Grids or Tree Expandable views, own implementation
 */
public abstract class GenericAdapter extends BaseAdapter {

    private Context context;
    private int flags;
    private NavigationListener listener;

    public GenericAdapter(Context context, NavigationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder holder;
        final View view;
        // A new view is inflated and its holder initialised once, then stored as the tag; a
        // recycled view reuses its tag, and setup runs on every call with the current item.
        if (convertView == null) {
            final int id   = getItemLayoutID(position, parent);
            view           = LayoutInflater.from(context).inflate(id, null);
            holder         = createViewHolder();
            holder.init(position, view);

            view.setTag(holder);
        } else {
            view   = convertView;
            holder = (IViewHolder) view.getTag();
        }

        holder.setup(position, view, getItem(position));
        return view;
    }

    public NavigationListener getNavigationListener() {

        return listener;
    }

    protected abstract IViewHolder createViewHolder();
    protected abstract int getItemLayoutID(int position, ViewGroup parent);

    /**
     * Flags are bit masks: with flags 0x1, setFlag(0x4) gives 0x5, then clearFlag(0x1) gives 0x4;
     * isSetFlag is true if any bit of the mask is set.
     */
    public void setFlag(int f) {
        flags |= f;
    }

    public void clearFlag(int f) {
        flags &= ~f;
    }
    public boolean isSetFlag(int f) {
        return (flags & f) != 0;
    }

}
