package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A row of DialKeys that reports presses and long presses to a NavigationListener.
 */
public class DialPadRow extends DynamicLinearLayout {

    private NavigationListener listener;

    public DialPadRow(Context context) {
        super(context);
    }

    public DialPadRow(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public DialPadRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Touch down reports onSelected(keyID, false) at once and schedules onSelected(keyID, true)
     * after the system long-press timeout. Releasing or cancelling earlier removes the scheduled
     * call.
     */
    public void addKey(final int keyID, final DialKey key) {
        addChildView(keyID, key);
        key.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                // The pending long-press runnable lives in the view tag. This lets ACTION_UP or
                // ACTION_CANCEL remove the same instance that ACTION_DOWN posted.
                Runnable longPressAction = (Runnable)view.getTag();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (longPressAction == null) {
                            longPressAction = new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSelected(keyID, true);
                                    }
                                }
                            };
                        }
                        if (listener != null) {
                            listener.onSelected(keyID, false);
                        }
                        view.postDelayed(longPressAction, ViewConfiguration.getLongPressTimeout());
                        view.setTag(longPressAction);
                        ((DynamicView)view).setActive(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (longPressAction != null) {
                            view.removeCallbacks(longPressAction);
                        }
                        else {
                            view.setTag(null);
                        }
                        ((DynamicView)view).setActive(false);
                        return true;
                }
                // Actions other than DOWN, UP and CANCEL are not consumed.
                return false;
            }
        });
    }

    public void setSelectListener(NavigationListener listener) {
        this.listener = listener;
    }
}
