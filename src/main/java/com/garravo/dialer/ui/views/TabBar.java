/*
 * Row of tabs keyed by integer IDs, stored through the DynamicLinearLayout base class. A tap on a
 * tab marks it active in the base class and then reports its ID to an optional NavigationListener.
 */
package com.garravo.dialer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garravo.dialer.ui.lib.DynamicLinearLayout;
import com.garravo.dialer.ui.lib.NavigationListener;

public class TabBar extends DynamicLinearLayout {

    private NavigationListener listener;

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addTab(final int tabID, Tab tab) {
        addChildView(tabID, tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab is activated before the listener hears of it; when no listener is set,
                // only activation happens.
                setActive(tabID, true, true);

                if (listener != null)
                    listener.onSelected(tabID, false);
            }
        });
    }

    public void removeTab(int tabID, Tab tab) {
        removeChildView(tabID, tab);
    }

    @Override
    public void setActive(int viewID, boolean active, boolean clear) {
        super.setActive(viewID, active, clear);
    }

    public void setTabListener(NavigationListener listener) {
        this.listener = listener;
    }
}
