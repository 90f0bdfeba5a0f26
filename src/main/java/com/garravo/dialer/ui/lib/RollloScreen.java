package com.garravo.dialer.ui.lib;

import android.view.View;

/**
 * Lifecycle contract for a screen. onCreate runs once its views exist, onEnter and onLeave bracket
 * each visit, and onDestroy follows the activity.
 */
public interface RollloScreen {


    //------------------------------------------------------------------------------------------------
    // Life cycle
    //------------------------------------------------------------------------------------------------

    /*
     * underlying views have all been created , this method signals that we can start interacting
     * with views
     */
    void onCreate();

    /*
     * going to leave this screen
     */
    void onLeave();

    /*
     * We are going to enter this screen
     */
    void onEnter();

    /*
     * Activity is going to be destroyed
     */
    void onDestroy();

    /*
     * getRootView
     * If not really associated with an XML find a suitable root
     */
    View getRootView();

}
