/*
 * A LinearLayout that gives equal weight to each child added through addChildView. It also keeps a
 * map from caller ids to DynamicView children, so their active state can be set by id. Every
 * constructor calls the onCreate hook for subclasses.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Hashtable;

public abstract class DynamicLinearLayout extends LinearLayout {

    /**
     * Keyed by viewID. A duplicate id replaces the map entry, but the earlier view stays in the
     * layout and can no longer be reached by id.
     */
    private Hashtable<Integer, DynamicView> views = new Hashtable<Integer, DynamicView>();

    public DynamicLinearLayout(Context context) {
        super(context);
        onCreate();
    }

    public DynamicLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public DynamicLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    protected void onCreate() {

    }

    protected void addChildView(int viewID, DynamicView dv) {
        // The weight sum is the child count after adding, and each child has weight 1, so adding a
        // third key sets the sum to 3 and each key gets a third.
        int count = getChildCount() + 1;
        setWeightSum(count);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        dv.asView().setLayoutParams(lp);

        addView(dv.asView());
        views.put(viewID, dv);
    }

    protected void removeChildView(int viewID, DynamicView dv) {
        // Computed from the count before removal, so it matches the children left afterwards.
        int count = getChildCount() - 1;
        setWeightSum(count);

        removeView(dv.asView());
        views.remove(viewID);
    }

    public void setActive(int viewID, boolean active, boolean clear) {
        // With clear set, every child is deactivated first; an unknown viewID then leaves all of
        // them inactive.
        if (clear) {
            for (DynamicView view : views.values()) {
                view.setActive(false);
            }
        }
        DynamicView dv = views.get(viewID);
        if (dv != null) {
            dv.setActive(active);
        }
    }

    public void setAllActive(boolean active) {
        for (DynamicView dv : views.values()) {
            dv.setActive(active);
        }
    }
}
