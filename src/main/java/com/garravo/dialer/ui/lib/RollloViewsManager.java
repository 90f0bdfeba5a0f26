package com.garravo.dialer.ui.lib;

import android.view.View;
import android.view.ViewGroup;

import com.garravo.dialer.data.tools.BitFlags;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the RollloView children of one RollloViewGroup in insertion order. Plain child Views are
 * not tracked.
 */
public class RollloViewsManager implements Iterable<RollloView> {

    public static final int FLAG_FIXED_SIZE = 1;

    private LinkedList<RollloView> rviews;
    private RollloViewGroup group;
    private BitFlags flags;

    public RollloViewsManager() {
        rviews = new LinkedList<>() ;
        flags = new BitFlags();
    }

    /**
     * On the first call no group is set, so nothing is removed. On later calls the previously
     * loaded group loses all its children before the switch.
     */
    public void loadViews(RollloViewGroup group) {
        removeAllViews();
        this.group = group;
        ViewGroup root = group.asViewGroup();
        int cnum = root.getChildCount();
        for (int index = 0 ; index < cnum ; index ++) {
            View v = root.getChildAt(index);
            if (v instanceof RollloView) {
                rviews.add((RollloView)v);
            }
        }
    }

    public void addView(RollloView v) {
        // With FLAG_FIXED_SIZE set in getFlags(), the list can only be filled through loadViews.
        if(flags.isFlagSet(FLAG_FIXED_SIZE)) {
            throw new UnsupportedOperationException("RVM: dynamic views insertions are not allowed for " +group);
        } else {
            rviews.add(v);
        }

    }
    /**
     * Clear all resources
     */
    public void removeAllViews() {
        // Clears the tracked list and also every child of the loaded group, including children
        // that are not RollloViews. The group's own removeAllViews calls back here, so the
        // children are removed without it.
        rviews.clear();
        if (group!=null) {
            group.asViewGroup().removeAllViewsInLayout();
        }
    }

    /**
     * @return an iterator of views
     */
    @Override
    public Iterator<RollloView> iterator() {
        return rviews.iterator();
    }

    /**
     * get the number of views
     * @return the number of views
     */
    public int getChildCount() {
        return rviews.size();
    }

    /*
     * retrieve the current view list
     */

    protected List<RollloView> getRollloViews() {
        // Returns the live list, not a copy, so changes made through it bypass the FLAG_FIXED_SIZE
        // check.
        return rviews;
    }

    /*
     * get Flags
     */
    public BitFlags getFlags() {
        return flags;
    }
}
