/*
 * Adds nothing to TextView: the three constructors pass straight through, so it can be built in
 * code, inflated from a layout or given a default style attribute.
 */
package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, declared in layouts.
 */
public class RollloTextView extends TextView {

    public RollloTextView(Context context) {
        super(context);
    }

    public RollloTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollloTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
