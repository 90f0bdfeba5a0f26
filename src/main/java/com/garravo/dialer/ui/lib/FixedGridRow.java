/*
 * A horizontal row of RollloView columns tracked by the RollloViewsManager. FixedGrid reads
 * getColumnsNum from its first row to size every cell. The iterator walks columns by index,
 * reading the count on each check, and does not support remove.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class FixedGridRow extends RollloLinearGroup implements Iterable<RollloView> {

    public FixedGridRow(Context context) {
        super(context);
    }

    public FixedGridRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedGridRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        // Marks the row's manager with FLAG_FIXED_SIZE, as FixedGrid does for its own.
        getRollloViewsManager().getFlags().setFlag(RollloViewsManager.FLAG_FIXED_SIZE);
    }

    public int getColumnsNum() {
        return getRollloViewsManager().getChildCount();
    }

    /**
     * Columns are indexed in the order the manager holds them.
     */
    public RollloView getColumnAt(int index) {
        return getRollloViewsManager().getRollloViews().get(index);
    }

    @Override
    public Iterator<RollloView> iterator() {
        return new FixedGridRowIterator();
    }

    private class FixedGridRowIterator implements Iterator<RollloView> {

        private int colPos = 0;

        @Override
        public boolean hasNext() {
            return colPos < getColumnsNum();
        }

        @Override
        public RollloView next() {
            if (!hasNext()) {
                throw new NoSuchElementException("fixed grid row iterator has no more elements");
            }
            RollloView rview = getColumnAt(colPos);
            colPos++;
            return rview;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("FixedGridRowIterator: remove: operation not supported");
        }
    }
}
