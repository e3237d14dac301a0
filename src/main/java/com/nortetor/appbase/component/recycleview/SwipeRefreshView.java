package com.nortetor.appbase.component.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh layout around a RecyclerView that also asks for the next page (OnLoadMoreListener)
 * when the list is scrolled to its last row, if the list holds at least one page (setItemCount)
 * and no refresh or load is running. The caller ends a load with setLoading(false).
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading = false;
    private int mItemCount = 0;
    private RecyclerView mRecyclerView;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The RecyclerView child is found once, on the first layout that has one, so later layouts
        // add no second scroll listener.
        if (mRecyclerView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    mRecyclerView = (RecyclerView) child;
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // This is checked on every scroll event. isLoading stops one reach of
                            // the end from asking for several pages.
                            if (canLoadMore()) {
                                loadData();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    private boolean canLoadMore() {
        // No load is started while a pull refresh runs or before an adapter is set.
        if (mOnLoadMoreListener == null || isLoading || isRefreshing()
                || mRecyclerView.getAdapter() == null) {
            return false;
        }
        int count = mRecyclerView.getAdapter().getItemCount();
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses report the last visible row. With a page
        // size of 10, 7 rows means a short last page. count == 0 is excluded because an empty list
        // reports -1, which equals count - 1.
        if (!(lm instanceof LinearLayoutManager) || count < mItemCount || count == 0) {
            return false;
        }
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition() == count - 1;
    }

    private void loadData() {
        // Set before calling the listener, so a scroll during onLoadMore cannot start a second
        // load.
        setLoading(true);
        mOnLoadMoreListener.onLoadMore();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * The page size: fewer rows than this means there is nothing more to load.
     */
    public void setItemCount(int itemCount) {
        // The default of 0 never blocks a load by count.
        mItemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }
}
