package com.garravo.dialer.ui.lib;

import android.view.View;

/**
 * Lets a layout toggle a child's active look and reach it as a View.
 */
public interface DynamicView {
    public void setActive(boolean active);
    public View asView();
}
