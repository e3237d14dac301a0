package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * UltimateRecyclerView whose pull-to-refresh can be an ultra-ptr PtrFrameLayout: after
 * setCustomSwipeToRefresh the list sits in mPtrFrameLayout, in the place of the library's own
 * swipe-refresh layout, and the caller gives it a header and a handler.
 */
public class MCustomUltimateRecyclerview extends UltimateRecyclerView {

    public PtrFrameLayout mPtrFrameLayout;

    public MCustomUltimateRecyclerview(Context context) {
        super(context);
    }

    public MCustomUltimateRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCustomUltimateRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Moves the list out of the swipe-refresh layout into a new PtrFrameLayout standing where that
     * layout stood. A second call changes nothing.
     */
    public void setCustomSwipeToRefresh() {
        if (mPtrFrameLayout != null) {
            return;
        }
        // Without a swipe-refresh layout, the list itself stands in the parent and is replaced
        // directly.
        View holder = mSwipeRefreshLayout != null ? mSwipeRefreshLayout : mRecyclerView;
        ViewGroup parent = (ViewGroup) holder.getParent();
        int index = parent.indexOfChild(holder);
        // The slot and layout params are read before removal, so the new layout takes the same
        // place and size.
        ViewGroup.LayoutParams params = holder.getLayoutParams();
        if (mSwipeRefreshLayout != null) {
            // Disabled so the library's swipe refresh can no longer start a refresh.
            mSwipeRefreshLayout.setEnabled(false);
            // A view can have only one parent, so the list must leave the old layout before the
            // new one adds it.
            mSwipeRefreshLayout.removeView(mRecyclerView);
        }
        parent.removeView(holder);
        mPtrFrameLayout = new ContentPtrFrameLayout(getContext(), mRecyclerView);
        parent.addView(mPtrFrameLayout, index, params);
    }

    /**
     * A PtrFrameLayout built in code: its content is the given view (inflation would otherwise
     * pick the content in onFinishInflate).
     */
    private static class ContentPtrFrameLayout extends PtrFrameLayout {
        ContentPtrFrameLayout(Context context, View content) {
            super(context);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mContent = content;
        }
    }
}
