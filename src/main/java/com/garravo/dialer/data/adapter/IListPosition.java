package com.garravo.dialer.data.adapter;

/** Interface, that allows to move cursor to specific position
 *
 */
public interface IListPosition {

    /** Move list(tree) to specific object
     *
     * @param obj Object to move to
     */
    public void scrollTo(Object obj);
}
