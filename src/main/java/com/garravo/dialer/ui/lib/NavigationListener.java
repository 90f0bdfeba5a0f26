/*
 * Callbacks for item selection and clicks: onSelected gets the item id and a long-press flag, and
 * onClick gets data and one of the ACTION constants.
 */
package com.garravo.dialer.ui.lib;

public interface NavigationListener {

    public static final int ACTION_CLICK = 1;
    public static final int ACTION_ACTIVATE = 2;
    public static final int ACTION_CLICK_CONTACT = 3;

    public void onSelected(int itemID, boolean longPress);
    public void onClick(Object data, int action);
}
