/*
 * A RelativeLayout that mirrors its RollloView children into a RollloViewsManager. onFinishInflate
 * loads the inflated children, and addView and removeAllViews keep the manager in step. init and
 * onChildrenReady are empty hooks that subclasses may override.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class RollloRelativeGroup extends RelativeLayout implements RollloViewGroup {

    private RollloViewsManager rvm;

    public RollloRelativeGroup(Context context) {
        super(context);
        // The manager exists before init runs, so an overriding init can use it; -1 stands for no
        // default style.
        rvm = new RollloViewsManager();
        init(context, null, -1);
    }

    public RollloRelativeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        rvm = new RollloViewsManager();
        init(context, attrs, -1);
    }

    public RollloRelativeGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rvm = new RollloViewsManager();
        init(context, attrs, defStyleAttr);
    }

    @Override
    public final void onFinishInflate() {
        rvm.loadViews(this);
        // Called after loadViews, so the manager already holds the inflated children.
        onChildrenReady();
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    @Override
    public void onChildrenReady() {

    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public ViewGroup asViewGroup() {
        return this;
    }

    @Override
    public RollloViewsManager getRollloViewsManager() {
        return rvm;
    }

    @Override
    public final void addView(View v) {
        super.addView(v);
        // Only RollloView children are added to the manager.
        if (v instanceof RollloView) {
            rvm.addView((RollloView) v);
        }
    }

    @Override
    public final void removeAllViews() {
        super.removeAllViews();
        rvm.removeAllViews();
    }
}
