/*
 * Base Filter that remembers the GenericAdapter it serves and makes subclasses expose filtered
 * items by count, by position, and by reverse lookup of a record's position.
 */
package com.garravo.dialer.data.adapter;

import android.widget.Filter;

/** Generic filter for adapters
 *
 */
public abstract class AdapterFilter extends Filter {

    private GenericAdapter adapter;

    public void setAdapter (GenericAdapter a) {
        adapter = a;
    }

    public GenericAdapter getAdapter () {
        return adapter;
    }

    public abstract int getCount();
    public abstract Object getItem(int pos);
    public abstract int findItem(Object rec);
}
