package com.nortetor.appbase.component.recycleview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Row clicks of a CommonRecycleViewAdapter: the list, the row view, the row's item and position.
 */
public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T t, int position);

    /**
     * Return true when the long click is consumed.
     */
    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
