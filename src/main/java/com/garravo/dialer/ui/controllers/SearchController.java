/*
 * Declares the callbacks a search view sends to its controller as a search starts, narrows by
 * group or text, resets and ends, plus a request to show the settings dialog.
 */
package com.garravo.dialer.ui.controllers;

import com.garravo.dialer.ui.lib.RollloViewController;

public interface SearchController extends RollloViewController {
    void onSearchStart();

    void onSearchGroup(String group);

    void onSearchText(String filter);

    void onSearchReset();

    void onSearchEnded();

    void showSettingDialog();


}
