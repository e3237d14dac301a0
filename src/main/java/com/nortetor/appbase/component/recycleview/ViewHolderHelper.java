/*
 * Wraps one inflated row view, and getConvertView returns that same view for convert() to fill.
 */
package com.nortetor.appbase.component.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row of a CommonRecycleViewAdapter.
 */
public class ViewHolderHelper extends RecyclerView.ViewHolder {

    public ViewHolderHelper(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }
}
