/*
 * Derives a scroll direction from successive onScroll calls by comparing the first visible row's
 * index and top edge with the values seen last time. Only setOnDetectScrollListener installs this
 * tracking; the two remembered values start at 0.
 */
package com.garravo.dialer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that tells an OnDetectScrollListener whether its content scrolls up or down.
 */
public class SearchListView extends ListView {

    private OnDetectScrollListener onDetectScrollListener;
    /**
     * The top edge of the first visible row at the last onScroll, in pixels.
     */
    private int oldTop;
    private int oldFirstVisibleItem;

    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDetectScrollListener(OnDetectScrollListener listener) {
        onDetectScrollListener = listener;
        // Replaces any scroll listener set earlier, since a ListView holds only one.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Child 0 is the first visible row; with no rows the top counts as 0.
                View first = view.getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                // With the same first row, a larger top means the content moved down, reported as
                // up scrolling: top -10 then -4 gives onUpScrolling(0, 6). When the first row
                // changed, a smaller index counts as up and the delta compares tops of different
                // rows.
                if (firstVisibleItem == oldFirstVisibleItem ? top > oldTop : firstVisibleItem < oldFirstVisibleItem) {
                    onDetectScrollListener.onUpScrolling(0, top - oldTop);
                } else if (firstVisibleItem == oldFirstVisibleItem ? top < oldTop : firstVisibleItem > oldFirstVisibleItem) {
                    onDetectScrollListener.onDownScrolling(0, top - oldTop);
                }
                // Stored whether or not a direction was reported, so each call compares with the
                // one just before.
                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }
        });
    }
}
