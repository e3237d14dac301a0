/*
 * Shows a paged list of integral records under a header with the cached point balance and a
 * cash-out view, on top of the shared list fragment. The base class's refresh and load-more
 * requests both go through getData, which fetches one page off the main thread and delivers it on
 * the main thread to the subscriber from getListObserver, which passes it to the base refresh or
 * load-more handler. A RefreshMemberEvent rereads the balance from the cached login info and then
 * calls doRefrsh. Views live from onCreateView to onDestroyView, while the EventBus registration
 * spans onAttach to onDetach.
 */
package com.nortetor.agriculture.ui.usercenter.vip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.RefreshMemberEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.IntegralRecord;
import com.nortetor.agriculture.model.IntegralRecordData;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.agriculture.ui.view.MCustomUltimateRecyclerview;
import com.nortetor.appbase.util.OSUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class IntegralRecordFragment extends BaseListFragment {

    @Bind(R.id.ultimate_recycler_view)
    MCustomUltimateRecyclerview listuv;

    @Bind(R.id.tv_coin_num)
    TextView tvCoinNum;

    @Bind(R.id.tv_cash_out)
    TextView tvCashOut;
    IntegralRecordAdapter adapter;
    @Override
    public void initView(View view) {
        super.initView(view);

        // Cash-out opens the withdraw screen through the router with this fragment's context.
        tvCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.weex_showWithdraw(getContext());
            }
        });

        // Shows the cached balance at once; with no login info or no member the label keeps its
        // layout text until a RefreshMemberEvent sets it.
        UserInfo userInfo = CacheManager.getInstace().getLoginInfo();
        if (userInfo != null && userInfo.getMember() != null) {
            tvCoinNum.setText("" + userInfo.getMember().getPoint());
        }

        listuv.enableDefaultSwipeRefresh(true);
        listuv.setBackgroundColor(getResources().getColor(R.color.color_div));

        // Dashed divider: 25 px drawn then 25 px gap, stroke 0.6 dp converted to pixels, using the
        // same color resource as the list background.
        Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(0.6f));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));

        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())

                .paint(paint)
                .build());
    }


    @Override
    public void onResume() {
        super.onResume();
        UserManager.getInstance().refreshUserInfo();
    }

    /**
     * EventBus calls this on the main thread because of its name, so the views can be updated
     * directly.
     */
    public void onEventMainThread(RefreshMemberEvent event) {
        // The fragment stays registered after onDestroyView has unbound the views, so this field
        // can be null here and the event is then ignored.
        if (tvCoinNum == null) {
            return;
        }
        UserInfo userInfo = CacheManager.getInstace().getLoginInfo();
        if (userInfo != null && userInfo.getMember() != null) {
            tvCoinNum.setText("" + userInfo.getMember().getPoint());
            // Any exception from the refresh is printed and dropped so it does not propagate back
            // into the event delivery.
            try {
                doRefrsh();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    @Override
    public easyRegularAdapter getListAdapter() {
        // One adapter per fragment: later calls return the same instance, which wraps the base
        // class's dataList.
        if(adapter==null){
            adapter= new IntegralRecordAdapter(dataList);
        }
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_integral_record;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // A refresh always starts again from page 1.
        getData(1);
    }


    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // Asks for the page after the last loaded one, e.g. mPage 2 requests page 3.
        getData(mPage + 1);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void getData(final int page) {
        // Requests one page of pageSize records; bindUntilEvent(DETACH) cuts the request off when
        // the fragment detaches, the call runs on an io thread, and results come back on the main
        // thread so the callbacks can update views.
        ApiFactory.getAgriApi().getIntegralRecordList(page, pageSize)
                .compose(this.<ApiBaseResult<IntegralRecordData>>bindUntilEvent(FragmentEvent.DETACH))
                //在链式调用之前加doOnUnsubscribe来执行订阅解除的事件：
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs whenever this chain is unsubscribed, such as on detach, and reports
                        // a load error with an empty message to the base class.
                        loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));
    }


    /**
     * Builds the subscriber for one request; page is captured so onNext can tell a refresh (page
     * 1) from a load-more.
     */
    private BaseSubscriber getListObserver(final int page) {
        return new BaseSubscriber<ApiBaseResult<IntegralRecordData>>(getActivity()) {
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
                // Passes the throwable's message to the base class after BaseSubscriber's own
                // handling.
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult<IntegralRecordData> apiBaseResult) {
                super.onNext(apiBaseResult);
                // Page 1 goes to onRefreshFinish without touching mPage; any other page first
                // records itself in mPage, so a failed load-more leaves mPage as it was and the
                // next attempt asks for the same page again.
                if (page == 1) {
                    IntegralRecordFragment.this.onRefreshFinish(apiBaseResult.data.data);
                } else {
                    IntegralRecordFragment.this.mPage = page;
                    IntegralRecordFragment.this.onLoadMoreFinish(apiBaseResult.data.data);
                }
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the layout, then ButterKnife fills the @Bind fields from it;
        // those fields are null before this and again after onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration lasts for the whole attachment, longer than the views, and pairs with the
        // unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds IntegralRecord items to rows of item_integral_record, grouping consecutive records by
     * month under a shared header.
     */
    public class IntegralRecordAdapter extends easyRegularAdapter<IntegralRecord, IntegralRecordAdapter.RecordViewHolder> {

        public IntegralRecordAdapter(List<IntegralRecord> items) {
            super(items);
        }

        @Override
        protected int getNormalLayoutResId() {
            return R.layout.item_integral_record;
        }

        @Override
        protected RecordViewHolder newViewHolder(View view) {
            return new RecordViewHolder(view, true);
        }

        @Override
        protected void withBindHolder(RecordViewHolder holder, IntegralRecord data, int position) {
            // A header shows only at position 0 or where the month differs from the previous item;
            // e.g. months A, A, B show headers on rows 0 and 2 and hide it on row 1.
            IntegralRecord preRecord = null;
            if(position > 0){
                preRecord = getObjects().get(position -1);
            }

            if(preRecord != null && preRecord.month.equals(data.month)){
                holder.rlGroupTitle.setVisibility(View.GONE);
            } else {
                holder.rlGroupTitle.setVisibility(View.VISIBLE);
                holder.tvRecordGroupDate.setText(data.month);
            }

            String recrodFrom = data.typeName;
            holder.tvIntegralFrom.setText(recrodFrom);
            if(data.state==-1) {
                holder.tvIntegralRecord.setText("-" + data.mount);
                // 颜色
                holder.tvIntegralRecord.setTextColor(Color.RED);
            }else if(data.state==1){
                holder.tvIntegralRecord.setText("+" + data.mount);
                // 颜色
                holder.tvIntegralRecord.setTextColor(Color.GREEN);
            }

            // The info line appears only when boomid is non-empty, and then shows boomid and alias
            // on two lines.
            if (!TextUtils.isEmpty(data.boomid)){
                holder.tvFccInfo.setVisibility(View.VISIBLE);
                holder.tvFccInfo.setText("飞控ID:"+data.boomid+"\n别名:"+data.alias);
            }else {
                holder.tvFccInfo.setVisibility(View.GONE);
            }

            // Hidden when neither account is present; when both are, alipay is shown and the
            // wechat number is not.
            if (data.alipay == null && data.wechat == null) {
                holder.tvExchangeTo.setVisibility(View.GONE);
            } else if (data.alipay != null) {
                holder.tvExchangeTo.setVisibility(View.VISIBLE);
                holder.tvExchangeTo.setText("支付宝" +" 兑换账号:"+ data.alipay.account);
            } else if (data.wechat != null) {
                holder.tvExchangeTo.setVisibility(View.VISIBLE);
                holder.tvExchangeTo.setText("微信"+" 兑换账号:" + data.wechat.mobile);
            }

            // timeStamp is read as milliseconds since the epoch and shown in the device's default
            // time zone as year-month-day hour:minute:second.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.tvRecordTime.setText(sdf.format(new Date(data.timeStamp)));
        }

        /**
         * Holds one row's views; ButterKnife fills them only when isItem is true, which
         * newViewHolder always passes.
         */
        public class RecordViewHolder extends UltimateRecyclerviewViewHolder {

            @Bind(R.id.tv_record_group_date)
            TextView tvRecordGroupDate;
            @Bind(R.id.tv_integral_from)
            TextView tvIntegralFrom;
            @Bind(R.id.tv_record_time)
            TextView tvRecordTime;
            @Bind(R.id.tv_integral_record)
            TextView tvIntegralRecord;
            @Bind(R.id.rl_group_title)
            RelativeLayout rlGroupTitle;
            @Bind(R.id.tv_exchange_to)
            TextView tvExchangeTo;
            @Bind(R.id.tv_fcc_info)
            TextView tvFccInfo;

            public static final int item_layout = R.layout.item_integral_record;

            public RecordViewHolder(View itemView, boolean isItem) {
                super(itemView);
                if (isItem)
                    ButterKnife.bind(this, itemView);
            }

            /**
             * Light grey while the row is selected; onItemClear resets it to color 0, which is
             * fully transparent.
             */
            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(0);
            }
        }

    }
}
