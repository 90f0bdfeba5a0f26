package com.garravo.dialer.ui.lib;

/**
 * 
 * The pourpose of a RollloViewFactory is
 *  - to instantiate a RollloView of a given type on demand
 *  - each Screen (eg Profile, BusinessDetails, Catalog , Etc etc ) has a ViewFactory dedicated.
 *  - given the "model" creates an appropriate RollloView
 *  - model has not to bee seen as "business data" but more as : "what is the meaning of this object ?_
 *  - Model is not a View , for example a BusinessMarker
 *   
 *
 */
public interface RollloViewFactory<T> {

    /**
     * Builds a new RollloView for the given model. Each screen supplies its own factory for its
     * model type.
     */
    RollloView create(T model);
}
