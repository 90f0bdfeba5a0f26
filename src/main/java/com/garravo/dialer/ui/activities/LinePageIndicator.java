/*
 * Contract for a page indicator bound to a ViewPager: it receives the pager's page-change
 * callbacks and can pass them on to a listener set on it.
 */
package com.garravo.dialer.ui.activities;

import android.support.v4.view.ViewPager;

public interface LinePageIndicator extends ViewPager.OnPageChangeListener
{
	void setViewPager(ViewPager view);
	void setViewPager(ViewPager view, int initialPosition);
	void notifyDataSetChanged();
	void setCurrentItem(int item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
