package com.garravo.dialer.ui.lib;

/**
 * Pair of screen ids sent with EVENT_FRAGMENT_CHANGED. RollloFragment compares both against its own id.
 */
public class NavigationTransition {

    public final int from;
    public final int to;

    public NavigationTransition(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
