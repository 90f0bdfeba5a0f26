package com.garravo.dialer.data.adapter;

import android.view.View;

/** Interface, used to hold views in the scrolling lists
 *
 */
public interface IViewHolder {
    /** Method that initiates view holder, this is performed once per view holder during construction
     *
     * @param pos position where view is constructed
     * @param view top level item view
     */
    public void init(int pos, View view);

    /** Method that sets view holder, this is performed multiple times during the lifetime of view object
     *
     * @param pos position where view is constructed
     * @param view top level item view
     * @param obj object which should be used to set up view parts
     */
    public void setup(int pos, View view, Object obj);
}
