/*
 * A vertical group of FixedGridRow rows whose heights are set in onMeasure to make square cells.
 * Each row is set as high as the parent width divided by the first row's column count, before
 * LinearLayout measures. Rows come from the RollloViewsManager, and the iterator walks them by
 * index. init runs from the RollloLinearGroup constructors and sets FLAG_FIXED_SIZE.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class FixedGrid extends RollloLinearGroup implements Iterable<FixedGridRow> {

    private LayoutParams params = new LayoutParams(0, 0);

    public FixedGrid(Context context) {
        super(context);
    }

    public FixedGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        getRollloViewsManager().getFlags().setFlag(RollloViewsManager.FLAG_FIXED_SIZE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RollloViewsManager rvm = getRollloViewsManager();
        // With no rows, the group measures as a plain LinearLayout.
        if (rvm.getChildCount() < 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The first row's column count sets the cell size for all rows; a first child that is not
        // a FixedGridRow throws ClassCastException.
        FixedGridRow first = (FixedGridRow)rvm.getRollloViews().get(0);
        int padding = 0;
        Iterator<RollloView> iter = rvm.iterator();
        while (iter.hasNext()) {
            RollloView rview = iter.next();
            View v = rview.asView();
            padding += v.getPaddingBottom();
            padding += v.getPaddingTop();
        }
        int margin = 0;
        iter = rvm.iterator();
        while (iter.hasNext()) {
            RollloView rview = iter.next();
            View v = rview.asView();
            LayoutParams params = (LayoutParams)v.getLayoutParams();
            margin += params.topMargin;
            margin += params.bottomMargin;
        }
        // rows are square cells: each row is as high as one column is wide
        int w = MeasureSpec.getSize(widthMeasureSpec) / first.getColumnsNum();
        // Example: a width spec size of 720 with 4 columns gives rows 180 px high.
        iter = rvm.iterator();
        while (iter.hasNext()) {
            RollloView rview = iter.next();
            View v = rview.asView();
            LayoutParams params = (LayoutParams)v.getLayoutParams();
            // Writes into each row's existing params, which must be LinearLayout params.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = w;
            ((View) rview).setLayoutParams(params);
        }
        // Measuring runs after the heights are set, so the rows are measured at the new size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getRowsNum() {
        return getRollloViewsManager().getChildCount();
    }

    public FixedGridRow getRowAt(int index) {
        return (FixedGridRow)getRollloViewsManager().getRollloViews().get(index);
    }

    public Iterator<FixedGridRow> iterator() {
        return new FixedGridIterator();
    }

    private class FixedGridIterator implements Iterator<FixedGridRow> {

        private int rowPos = 0;

        public boolean hasNext() {
            // The row count is read on each call rather than once when iteration starts.
            return rowPos < getRowsNum();
        }

        public FixedGridRow next() {
            if (!hasNext()) {
                throw new NoSuchElementException("fixed grid iterator has no more elements");
            }
            FixedGridRow row = getRowAt(rowPos);
            rowPos++;
            return row;
        }

        public void remove() {
            throw new UnsupportedOperationException("FixedGridIterator:  remove: operation not supported");
        }
    }
}
