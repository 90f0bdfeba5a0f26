/*
 * Callbacks for scrolling up or down, given scroll state and vertical difference.
 */
package com.garravo.dialer.ui.views;

public interface OnDetectScrollListener {

	void onUpScrolling(int scrollState, int diffY);
	void onDownScrolling(int scrollState, int diffY);

}
