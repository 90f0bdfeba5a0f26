/*
 * A LinearLayout that mirrors its RollloView children into a RollloViewsManager. onFinishInflate
 * loads the inflated children and then calls onChildrenReady, while addView and removeAllViews
 * keep the manager in step.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class RollloLinearGroup extends LinearLayout implements RollloViewGroup {

    private RollloViewsManager rvm;

    public RollloLinearGroup(Context context) {
        super(context);
        // The manager is created before init, since subclasses such as FixedGrid use it inside
        // init; -1 stands for no default style.
        rvm = new RollloViewsManager();
        init(context, null, -1);
    }

    public RollloLinearGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        rvm = new RollloViewsManager();
        init(context, attrs, -1);
    }

    public RollloLinearGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rvm = new RollloViewsManager();
        init(context, attrs, defStyleAttr);
    }

    @Override
    public final void onFinishInflate() {
        rvm.loadViews(this);
        // Runs after the manager holds the inflated children, so the hook can read them.
        onChildrenReady();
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
        // Only RollloView children are tracked; other views are laid out but not mirrored.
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
