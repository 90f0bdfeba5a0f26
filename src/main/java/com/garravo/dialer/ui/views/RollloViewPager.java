/*
 * Lets a caller switch paging off: while the flag is set the pager neither takes touches from its
 * pages nor handles them itself.
 */
package com.garravo.dialer.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be stopped, e.g. while a contact tile is dragged.
 */
public class RollloViewPager extends ViewPager {

    /**
     * False until setStopPager is called; it stays as set until set again.
     */
    private boolean stopPager;

    public RollloViewPager(Context context) {
        super(context);
    }

    public RollloViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStopPager(boolean stopPager) {
        this.stopPager = stopPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False here leaves the whole gesture to the child views, so a drag inside a page is not
        // taken over as a swipe.
        return !stopPager && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !stopPager && super.onTouchEvent(ev);
    }
}
