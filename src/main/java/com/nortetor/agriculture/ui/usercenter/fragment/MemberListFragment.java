/*
 * Shows a paged, pull-to-refresh list of members fetched from the remote API. Refresh asks for
 * page 1 and load-more asks for the page after mPage. getData runs the request on an IO thread and
 * hands the result, on the main thread, to a subscriber that either replaces the list or appends
 * to it. A successful add-member event reloads page 1, but only while the fragment is started.
 * MemberAdapter binds each item to a row showing the name and either the mobile number or the
 * email.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.AddMemberSuccessEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.MemberItem;
import com.nortetor.agriculture.model.MemberListData;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.appbase.util.OSUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class MemberListFragment extends BaseListFragment{

    @Override
    public easyRegularAdapter getListAdapter() {
        return new MemberAdapter(dataList);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        listuv.enableDefaultSwipeRefresh(true);
        listuv.setBackgroundColor(getResources().getColor(R.color.color_div));
        Paint paint = new Paint();
        // The divider stroke is 10dp thick, its dash intervals of 25 on and 25 off are in pixels,
        // and its color matches the list background set above.
        paint.setStrokeWidth(OSUtil.dpToPixel(10));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{25,25},0));
        listuv.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity()).
                        paint(paint).
                        build());

        ((SimpleBackActivity)getActivity()).showAddMemberBtn();
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        getData(1);

    }


    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // The next page is mPage+1, and mPage only moves once that page arrives (see onNext), so a
        // failed load-more retries the same page.
        getData(mPage+1);
    }

    @Override
    public void initData() {
        super.initData();

    }

    private void getData(final int page){
        // bindUntilEvent ends the request when the fragment detaches, and the unsubscribe hook
        // then reports an error with an empty message through loadDataError.
        ApiFactory.getAgriApi().getMemberList(page,pageSize)
                .compose(this.<ApiBaseResult<MemberListData>>bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));

    }

    private BaseSubscriber getListObserver(final int page ){
        return new BaseSubscriber<ApiBaseResult<MemberListData>>(getActivity()){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The exception message passed on here may be null.
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult<MemberListData> listApiBaseResult) {
                super.onNext(listApiBaseResult);
                // Page 1 replaces the list through onRefreshFinish, and any other page records
                // itself as mPage and appends. Example: with mPage at 2, load-more asks for page
                // 3, and on success mPage becomes 3 and the items are appended.
                if (page == 1) {
                    onRefreshFinish(listApiBaseResult.data.getList());
                } else {
                    mPage = page;
                    onLoadMoreFinish(listApiBaseResult.data.getList());
                }
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so add-member events posted while the
        // fragment is stopped do not reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AddMemberSuccessEvent atEvent) {
        // After a member is added, the list is reloaded from page 1 so the new member appears.
        getData(1);
    }


    /**
     * getNormalLayoutResId supplies the row layout, and newViewHolder wraps a row view in a
     * MemberViewHolder.
     */
    public class MemberAdapter extends easyRegularAdapter<MemberItem, MemberAdapter.MemberViewHolder> {

        public MemberAdapter(List<MemberItem> list) {
            super(list);
        }

        @Override
        protected void withBindHolder(MemberViewHolder holder, MemberItem data, int position) {
            holder.memberName.setText(data.name);
            String mobile = data.mobile;
            String email = data.email;

            // Shows the mobile number, or the email when there is no mobile. When both are empty,
            // the view is cleared.
            if (mobile != null && !mobile.isEmpty()){
                holder.memberPhone.setText(mobile);
            } else if(email != null && !email.isEmpty()) {
                holder.memberPhone.setText(email);
            } else {
                // Clearing is needed because holders are recycled and would otherwise keep the
                // previous row's contact text.
                holder.memberPhone.setText("");
            }
        }

        @Override
        protected MemberViewHolder newViewHolder(View view) {
            return new MemberViewHolder(view);
        }

        @Override
        protected int getNormalLayoutResId() {
            return MemberViewHolder.item_layout;
        }

        public class MemberViewHolder extends UltimateRecyclerviewViewHolder{
            public static final int item_layout = R.layout.item_member_data;
            /**
             * These fields stay package-private because the generated ViewBinder assigns them
             * directly.
             */
            @Bind(R.id.tv_member_name)
            TextView memberName;
            @Bind(R.id.tv_member_phone)
            TextView memberPhone;

            public MemberViewHolder(View itemView) {
                super(itemView);
                // ButterKnife.bind fills memberName and memberPhone from itemView through the
                // generated ViewBinder.
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
