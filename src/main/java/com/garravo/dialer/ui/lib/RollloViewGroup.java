package com.garravo.dialer.ui.lib;

import android.view.ViewGroup;

/**
 * A RollloView that also holds children, tracked by its RollloViewsManager and announced through
 * onChildrenReady.
 */
public interface RollloViewGroup extends RollloView {

    /**
     * asViewGroup
     * @return the underlying ViewGroup (if the RollloScreen is inflated by XML
     */
    ViewGroup asViewGroup();

    /**
     * Notifies that all view related to this RollloView are created and initialized.
     * So controller can do its stuffs
     */
    void onChildrenReady();

    /**
     * getRollloViewsManager
     * @return the RollloViewsManager
     */
    RollloViewsManager getRollloViewsManager();
}
