package com.garravo.dialer.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base Interface for "custom" views which belongs to our framework.
 * It provides commodity features
 */
public interface RollloView {

    /**
     * getController
     * @return the controller responsible for businness logic
     */
    RollloViewController getController();

    /**
     * setController
     * @param controller the controller responsible for businness logic
     */
    void setController(RollloViewController controller);

    /**
     * asView()
     * @return the underlying View
     */
    View asView();

    /**
     * Initialisation hook that takes the same arguments as a View constructor, so implementations
     * can share setup between their constructors.
     */
    void init(Context context, AttributeSet attrs , int defStyle);

}
