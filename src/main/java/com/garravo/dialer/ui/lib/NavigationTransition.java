package com.garravo.dialer.ui.lib;

/**
 * Pair of screen ids sent with event id 1. RollloFragment compares both against its own id.
 */
public class NavigationTransition {

    public final int from;
    public final int to;

    public NavigationTransition(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
