/*
 * Supplies the top screen to the RollloFragment base. The constructor passes 0 to the base, and
 * createScreen inflates the screen_top layout and hands it back as a TopScreen for the base to
 * use.
 */
package com.garravo.dialer.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garravo.dialer.R;
import com.garravo.dialer.ui.lib.RollloFragment;
import com.garravo.dialer.ui.lib.RollloScreen;
import com.garravo.dialer.ui.screens.TopScreen;

public class TopFragment extends RollloFragment {


    public TopFragment() {
        // TrendingFragment passes 1 here, so each fragment gives the base a different value.
        super(0);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    protected RollloScreen createScreen(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container. The cast requires the layout's root view to be
        // a TopScreen, or it throws ClassCastException.
        TopScreen topScreen = (TopScreen) inflater.inflate(R.layout.screen_top, container, false);
        return topScreen;
    }
}
