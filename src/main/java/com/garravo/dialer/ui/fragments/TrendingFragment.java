/*
 * Supplies the trending screen to the RollloFragment base. The constructor passes 1 to the base,
 * and createScreen inflates the screen_trending layout and returns it as a TrendingScreen.
 */
package com.garravo.dialer.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garravo.dialer.R;
import com.garravo.dialer.ui.lib.RollloFragment;
import com.garravo.dialer.ui.lib.RollloScreen;
import com.garravo.dialer.ui.screens.TrendingScreen;

public class TrendingFragment extends RollloFragment {
    public TrendingFragment() {
        // TopFragment passes 0 here, so each of the two fragments gives the base a different
        // value.
        super(1);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    protected RollloScreen createScreen(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container. The layout's root must be a TrendingScreen, or
        // the cast throws ClassCastException.
        TrendingScreen trendingScreen = (TrendingScreen) inflater.inflate(R.layout.screen_trending, container, false);
        return trendingScreen;
    }
}
