/*
 * Declares one controller callback, onTranslate, which receives an int limit.
 */
package com.garravo.dialer.ui.controllers;

import com.garravo.dialer.ui.lib.RollloViewController;

public interface TranslateController extends RollloViewController {
    void onTranslate(int max);
}
