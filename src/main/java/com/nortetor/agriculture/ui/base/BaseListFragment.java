/*
 * Provides a paged list screen built on MCustomUltimateRecyclerview, with pull-to-refresh and
 * load-more. initView sets up the list, connects reaching the end of the list to
 * sendRequestForLoadMore and installs the refresh header, whose handler calls
 * sendRequestForRefresh 500 ms after a refresh begins. initData posts doRefrsh, so the first load
 * takes the same auto-refresh path as a manual pull. Subclasses override the two request hooks and
 * report back through onRefreshFinish, onLoadMoreFinish or the error methods; whichever of these
 * runs first creates the adapter from getListAdapter and attaches it. Every callback closes the
 * refresh header and does nothing while listuv is null.
 */
package com.nortetor.agriculture.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.view.MCustomUltimateRecyclerview;
import com.nortetor.agriculture.ui.view.TXGHeader;
import com.nortetor.appbase.model.base.Entity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个基础列表加载类，完成了配置列表的基本配置，包括标准的列表设定，默认使用{@link MCustomUltimateRecyclerview}，并实现了上啦加载和下拉刷新的相关功能
 * 需要实现{@link #getLayoutManager()}和{@link #getListAdapter()} 的抽象方法来配置并且在
 * 在获取数据成功以后需要手动调用{@link #onLoadMoreFinish(List)}和{@link #onRefreshFinish(List)}
 * 在获取数据失败以后需要手动调用{@link #onRefreshError(String)} and {@link #onLoadMoreError(String)}
 */

public abstract class BaseListFragment<T extends Entity, HOLDER extends UltimateRecyclerviewViewHolder> extends BaseAgriFragment {

    public static final int STATE_NONE = 0;
    //下拉刷新
    public static final int STATE_REFRESH = 1;
    //加载更多
    public static final int STATE_LOADMORE = 2;
    // 没有更多
    public static final int STATE_NOMORE = 3;
    // 点击加载
    public static final int STATE_PRESSNONE = 4;

    public static int mState = STATE_NONE;

    /**
     * The view binder fills this from R.id.ultimate_recycler_view and sets it back to null on
     * unbind, which is why the data callbacks check it.
     */
    @Bind(R.id.ultimate_recycler_view)
    protected MCustomUltimateRecyclerview listuv;

    //    数据列表
    protected List<T> dataList = new ArrayList();
    //    当前的页码状态，主要是在获取数据以后进行判断状态的时候使用
    protected int mPage = 1;
    //    每页数据条数，返回条数少于此值时关闭加载更多
    protected int pageSize = 15;
    //    实现了抽象的适配器holder
    protected easyRegularAdapter<T, HOLDER> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView(View view) 
	{
        super.initView(view);
        // The subclass supplies the layout manager here, before any adapter exists; the adapter is
        // attached only when the first data callback arrives.
        listuv.setLayoutManager(getLayoutManager());
        listuv.setHasFixedSize(true);
        listuv.setSaveEnabled(true);
        listuv.setClipToPadding(false);
        listuv.setCustomSwipeToRefresh();
        //设置加载更多监听器
        listuv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The item count and last visible position are ignored; the subclass decides which
                // page to fetch.
                sendRequestForLoadMore();
            }
        });  
        refreshingInit();
    }
    
	/**
	* 下拉刷新
	*/
    void refreshingInit()
	{
        //设置刷新动画
        TXGHeader txgHeader = new TXGHeader(getContext());
        listuv.mPtrFrameLayout.removePtrUIHandler(null);
        listuv.mPtrFrameLayout.setHeaderView(txgHeader);
        listuv.mPtrFrameLayout.addPtrUIHandler(txgHeader);
        listuv.mPtrFrameLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // The header closes within 300 ms after refreshComplete is called.
        listuv.mPtrFrameLayout.setDurationToCloseHeader(300);

        //设置handler来判断是否可以刷新
        listuv.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                boolean can = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // If a pull is possible while a refresh is still running, that refresh is
                // completed first; the method still returns whatever the default check decided.
                if (can) {
                    //当可以刷新的时候判断当前是否正在刷新状态,如果是正在刷新状态则先结束当前刷新
                    if (listuv.mPtrFrameLayout.isRefreshing()) {
                        listuv.mPtrFrameLayout.refreshComplete();
                    }
                }

                return can;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // sendRequestForRefresh runs on the main thread 500 ms after the refresh starts,
                // through the list view's message queue.
                listuv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRequestForRefresh();
                    }
                }, 500);
            }
        });
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        // Posting moves the auto-refresh to a later pass of the main thread's queue instead of
        // running it inside initData.
        listuv.post(new Runnable() {
            @Override
            public void run() {
                doRefrsh();
            }
        });
    }
    /**
     * 设置适配器需要的Layoutmanager
     *
     * @return 返回当前需要使用的布局方式的Manager
     */
    public abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * 这个方法实际上是提供了适配器的功能，将数据填充到视图中实现真正的绑定效果
     *
     * @return 应该要返回一个类型正确的适配器
     */
    public abstract easyRegularAdapter getListAdapter();
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // +++++++++++++Loading Data Callback
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
    * 设置自动刷新
    */
    protected void doRefrsh()
	{
        // Before binding or after unbind this does nothing, so no load starts.
        if (listuv != null && listuv.mPtrFrameLayout != null)
        {
            listuv.mPtrFrameLayout.autoRefresh();
        }
    }
    //请求网络
    /**
     * 子类可以重写此方法实现数据加载的操作当列表需要进行刷新的时候，这个方法会在刷新器开始刷新后延迟500毫秒被调用,此函数设计为由子类来重写，这个函数的意图是唤醒真正的获取数据的方法
     */
    protected void sendRequestForRefresh() {

    }

    /**
     * 子类可以重写此方法实现数据加载的操作当列表需要加载更多数据的时候，此函数会被调用，此函数设计为由子类来重写，
     */
    protected void sendRequestForLoadMore() {

    }
    //请求完成
    /**
     * 刷新数据完成以后调用此方法控制完成
     */
    protected void onRefreshFinish(List<T> dataList) {
        // Results that arrive after listuv has been cleared are dropped.
        if (listuv != null) {
            if (mAdapter == null) {
                // getListAdapter returns a raw easyRegularAdapter, so this cast is unchecked; the
                // adapter is created once and reused by every later callback.
                mAdapter = (easyRegularAdapter<T, HOLDER>) getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            // A refresh always restarts from page 1 and replaces all current items with the new
            // list.
            mPage = 1;
            mAdapter.removeAll();
            // The parameter dataList shadows the field of the same name, so the field list is not
            // updated by these callbacks.
            mAdapter.insert(dataList);

            // A short page means there is no more data: with pageSize 15, a refresh returning 10
            // items disables load-more, while one returning 15 items re-enables it.
            if (dataList.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }

            // An empty result notifies the adapter and shows the empty view; any other result
            // hides the empty view.
            if (dataList.size() == 0) {
                mAdapter.notifyDataSetChanged();
                listuv.showEmptyView();
            } else {
                listuv.hideEmptyView();
            }
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * 请求更多数据完成以后调用此方法控制完成
     */
    protected void onLoadMoreFinish(List<T> dataList) {
        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = (easyRegularAdapter<T, HOLDER>) getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            mAdapter.insert(dataList);
            // The same pageSize rule as for a refresh applies: a final page of 7 items disables
            // further load-more.
            if (dataList.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }
            // Unlike a refresh, an empty page does not show the empty view, so items already
            // loaded stay visible.
            if (dataList.size() == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                listuv.hideEmptyView();
            }
            // This is called after load-more too, which closes the header if a refresh is showing.
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * 当请求相关数据发生错误的时候，需要调用相应的方法对错误进行封装
     *
     * @param error 返回需要抛出的信息
     */
    protected void loadDataError(String error) {
        if (listuv != null) {
            // Creating the adapter on error as well means the list has an adapter even when the
            // first request fails.
            if (mAdapter == null) {
                mAdapter = (easyRegularAdapter<T, HOLDER>) getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            // The error text is not shown here; the list is only redrawn and the refresh header
            // closed.
            mAdapter.notifyDataSetChanged();
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * 当下拉刷新请求相关数据，发生错误的时候，需要调用相应方法进行错误消息的封装,其实在{@link #loadDataError(String)}
     *
     * @param error
     */
    protected void onRefreshError(String error) {
        // Errors from a refresh and from load-more both go through loadDataError, which leaves
        // load-more in the state set by the last successful page.
        loadDataError(error);
    }

    /**
     * 当上拉加载请求相关数据，发生错误的时候，此时需要调用对应的方法进行消息的封装
     *
     * @param error
     */
    protected void onLoadMoreError(String error) {
        loadDataError(error);
    }
}
