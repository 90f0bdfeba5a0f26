package com.garravo.dialer.data.settings;

/**
 * stores all UI related settings
 */

public final class UISettings {

    //
    // Rolllo graphics settings
    //
    public final static int TAB_ID_TOP = 0;
    /**
     * Tab ids are indices from 0 to TABS_NUM - 1.
     */
    public final static int TAB_ID_TRENDING = 1;
    public final static int TAB_ID_GROUP = 2;
    public final static int TABS_NUM = 3;

    // in tutorial mode number of tabs is 5 so we add 2 extra fixed tabs
    public final static int TAB_ID_0_TUT = 0;
    public final static int TAB_ID_1_TUT = 1;
    public final static int TAB_ID_2_TUT = 2;
    public final static int TAB_ID_3_TUT = 3;
    public final static int TAB_ID_4_TUT = 4;
    /**
     * TABS_NUM plus the two tutorial tabs, 3 + 2 = 5, so tutorial ids run from 0 to 4.
     */
    public final static int TAB_TUT_NUM = 5;
    public final static int FAV_GRID_COLS = 5;
    /**
     * The favorites grid holds 5 x 4 = 20 cells.
     */
    public final static int FAV_GRID_ROWS = 4;
    public final static int COB_GRID_COLS = 4;
    public final static int FAVORITE_RECENT_NUM = 4;
    public final static int FAVORITE_FREQUENT_NUM = 15;
    public final static int INVITATIONS = 12;
    public final static int INV_COLS = 5;
    public final static int CARD_GRID_COLS = 3;
    /**
     * Label ids run from 0 to 5, one per contact channel.
     */
    public final static int LABEL_EMAIL = 0;
    public final static int LABEL_FACEBOOK = 1;
    public final static int LABEL_LINKEDIN = 2;
    public final static int LABEL_TWITTER = 3;
    public final static int LABEL_INSTAGRAM = 4;
    public final static int LABEL_SKYPE = 5;

    // MiniCard modes
    // define where MiniCard is shown (either at the top or in the middle of display)
    //
    public final static int MINICARD_TOP = 0;
    public final static int MINICARD_CENTER = 1;

}
