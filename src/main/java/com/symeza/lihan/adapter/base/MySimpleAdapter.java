/*
 * Base adapter that keeps its rows in items; setItems swaps in a new list only when it is
 * non-empty, and refreshes the list view in every case.
 */
package com.symeza.lihan.adapter.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter基类
 */
public abstract class MySimpleAdapter<E> extends BaseAdapter {

    protected List<E> items = new ArrayList<>();

    public void setItems(List<E> items) {
        if (items != null && !items.isEmpty()) {
            // The caller's list is kept by reference, not copied, so later changes to it show up
            // in the adapter.
            this.items = items;
        }
        notifyDataSetChanged();
    }
}
