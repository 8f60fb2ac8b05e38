/*
 * Base expandable-list adapter that keeps its groups in an Object array; both setItems overloads
 * leave items non-null and then call notifyDataSetChanged.
 */
package com.symeza.lihan.adapter.base;

import android.widget.BaseExpandableListAdapter;

import java.util.Collection;

public abstract class MySimpleExpandAdapter extends BaseExpandableListAdapter {

    private static final Object[] EMPTY = new Object[0];
    private Object[] items;

    public void setItems(Collection<?> items) {
        // A null or empty collection maps to the shared EMPTY array; otherwise toArray produces a
        // new array of the elements.
        if (items == null || items.isEmpty()) {
            setItems(EMPTY);
        } else {
            setItems(items.toArray());
        }
    }

    public void setItems(Object[] items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = EMPTY;
        }
        notifyDataSetChanged();
    }

}
