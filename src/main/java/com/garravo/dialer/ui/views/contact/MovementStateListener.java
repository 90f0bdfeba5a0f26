/*
 * Callback contract through which a ContactView reports touch-movement states, encoded as the int
 * constants below, and signals with a boolean whether movement control is needed.
 */
package com.garravo.dialer.ui.views.contact;

public interface MovementStateListener {
   int TYPE_SEARCH=100;

    int STATE_TOUCHED_EXIT=0;
    int STATE_HALF_BOT=1;
    int STATE_FULL_BOT=2;
    int STATE_BOT_EXIT=3;
    int STATE_HALF_TOP=4;
    int STATE_FULL_TOP=5;
    int STATE_TOP_EXIT=6;
    int STATE_HALF_RIGHT=7;
    int STATE_FULL_RIGHT=8;
    int STATE_RIGHT_EXIT=9;
    int STATE_HALF_LEFT=10;
    int STATE_FULL_LEFT=11;
    int STATE_LEFT_EXIT=12;
    int STATE_DOUBLECLICK =13;
    int STATE_CLICK =14;
    int STATE_TOUCHED=-1;


    void onMovementStateChanged(int state, ContactView contactView);
    void needControlOnMovement(boolean state);

}
