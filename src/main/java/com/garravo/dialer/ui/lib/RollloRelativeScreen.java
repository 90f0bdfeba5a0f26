/*
 * A RelativeLayout base for screens that gives onEnter, onLeave and onDestroy empty bodies, so
 * subclasses override only the callbacks they need.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class RollloRelativeScreen extends RelativeLayout implements RollloScreen {

    public RollloRelativeScreen(Context context) {
        super(context);
    }

    public RollloRelativeScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onDestroy() {

    }
}
