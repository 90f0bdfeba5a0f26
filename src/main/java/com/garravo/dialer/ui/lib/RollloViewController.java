package com.garravo.dialer.ui.lib;

/**
 * 
 * The purpose of this interface is to promote separation between layout and business logic
 * Layout will handle :
 *   - graphic behaviors (animations,loader etc etc )
 *   - handling of basic events using callbacks to connect the controller
 *
 * The controller will handle business logic, for example calling backend functions
 */
public interface RollloViewController {

}
