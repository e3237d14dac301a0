/*
 * Fetches the account's fields page by page from the agriculture API and feeds them to
 * BaseListFragment. A refresh asks for page 1 and load-more asks for mPage + 1. A successful
 * answer records that page number and passes the rows to the refresh or load-more handler. In
 * search mode the request carries the keyword, and nothing loads until search() supplies one. The
 * newInstance arguments set the mode and decide whether a tap opens a new task or reports the
 * field back.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.SearchGroundEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.GroundListData;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.appbase.util.DateUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The account's fields as a list: all of them (PAGE_TYPE_LIST, newest first, pulled to refresh)
 * or those matching the keyword given to search (PAGE_TYPE_SEARCH). Tapping a field picks it: for
 * a new task when isSelectGround, else as the home screen's field to plan (SearchGroundEvent),
 * closing this screen.
 */
public class GroundListFragment extends BaseListFragment {

    /**
     * Modes passed to newInstance and read back from the "PAGE_TYPE" argument.
     */
    public static final int PAGE_TYPE_LIST = 1;
    public static final int PAGE_TYPE_SEARCH = 2;

    /**
     * Falls back to the plain list when the fragment has no arguments.
     */
    private int pageType = PAGE_TYPE_LIST;
    private boolean isSelectGround;
    /**
     * Null until search() is called. A search page that asks for data before then reports an error
     * instead of calling the API.
     */
    private String keyword;

    public static GroundListFragment newInstance(int pageType, boolean isSelectGround) {
        GroundListFragment fragment = new GroundListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_TYPE", pageType);
        bundle.putBoolean("isSelectGround", isSelectGround);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        // The mode and the selection flag are read first, so they are set before super.initView
        // runs and before the swipe-refresh choice below.
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("PAGE_TYPE", PAGE_TYPE_LIST);
            isSelectGround = args.getBoolean("isSelectGround", false);
        }
        super.initView(view);
        // Only the full list offers pull-to-refresh; a search result is refreshed by searching
        // again.
        listuv.enableDefaultSwipeRefresh(pageType == PAGE_TYPE_LIST);
    }

    @Override
    public void initData() {
        // A search list stays empty until search() names a keyword.
        if (pageType == PAGE_TYPE_LIST) {
            super.initData();
        }
    }

    /**
     * Lists the fields whose name holds the keyword.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // A new keyword always restarts at page 1, so its results go through the refresh path and
        // replace the earlier list.
        getData(1);
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // mPage changes only after a page loads successfully, so a failed load-more asks for the
        // same next page on retry.
        getData(mPage + 1);
    }

    private void getData(final int page) {
        Observable<ApiBaseResult<GroundListData>> request;
        if (pageType == PAGE_TYPE_SEARCH) {
            // With no keyword yet, no request is sent and the list is told it failed, with an
            // empty message.
            if (keyword == null) {
                loadDataError("");
                return;
            }
            request = ApiFactory.getAgriApi().searchGroundList(page, pageSize, keyword);
        } else {
            request = ApiFactory.getAgriApi().getGroundList(page, pageSize);
        }
        // The request is dropped when the fragment detaches. It runs on the IO scheduler and
        // delivers on the main thread, where the list is updated.
        request.compose(this.<ApiBaseResult<GroundListData>>bindUntilEvent(FragmentEvent.DETACH))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));
    }

    private BaseSubscriber getListObserver(final int page) {
        return new BaseSubscriber<ApiBaseResult<GroundListData>>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult<GroundListData> apiBaseResult) {
                super.onNext(apiBaseResult);
                // Answers that arrive after the fragment is removed are ignored, so mPage and the
                // list change only while the fragment is attached.
                if (isAdded()) {
                    mPage = page;
                    // Page 1 ends a refresh and any later page ends a load-more, matching the call
                    // that asked for it.
                    if (page == 1) {
                        onRefreshFinish(apiBaseResult.data.data);
                    } else {
                        onLoadMoreFinish(apiBaseResult.data.data);
                    }
                }
            }
        };
    }

    private void onGroundClick(GroundItem groundItem) {
        // When a field is being chosen for a task, the new-task screen opens over this one.
        // Otherwise the field is posted on the event bus and this screen closes.
        if (isSelectGround) {
            Router.showNewTask(getActivity(), groundItem);
        } else {
            EventBus.getDefault().post(new SearchGroundEvent(groundItem));
            getActivity().finish();
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public easyRegularAdapter getListAdapter() {
        return new GroundAdapter(dataList);
    }

    public class GroundAdapter extends easyRegularAdapter<GroundItem, GroundAdapter.GroundViewHolder> {

        public GroundAdapter(List<GroundItem> dataList) {
            super(dataList);
        }

        @Override
        protected int getNormalLayoutResId() {
            return R.layout.item_ground_list;
        }

        @Override
        protected GroundViewHolder newViewHolder(View view) {
            return new GroundViewHolder(view);
        }

        @Override
        protected void withBindHolder(GroundViewHolder holder, final GroundItem groundItem, int position) {
            holder.mTvGroundName.setText(groundItem.getName());
            // The area is formatted by CommonUtil, the same formatter the data-service charging
            // dialog uses.
            holder.mTvGoundArea.setText(CommonUtil.getAreaFormat(getContext(), groundItem.getArea()));
            // The creation time is shown with the pattern yyyy-MM-dd, as year-month-day only.
            holder.mTvDate.setText(DateUtil.getDate(groundItem.getCreateDate(), "yyyy-MM-dd"));
            // The click listener is replaced on every bind, so a recycled row always acts on the
            // field it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGroundClick(groundItem);
                }
            });
        }

        public class GroundViewHolder extends UltimateRecyclerviewViewHolder {
            TextView mTvGroundName;
            TextView mTvGoundArea;
            TextView mTvDate;

            public GroundViewHolder(View itemView) {
                super(itemView);
                mTvGroundName = (TextView) itemView.findViewById(R.id.tv_ground_name);
                mTvGoundArea = (TextView) itemView.findViewById(R.id.tv_gound_area);
                mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            }
        }
    }
}
