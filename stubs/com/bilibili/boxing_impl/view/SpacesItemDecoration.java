/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's gallery (ACTION_PICK of images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing_impl.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
