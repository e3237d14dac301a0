/*
 * Shows the user's purchase records as a paged list with swipe refresh and load more. Both
 * triggers go through getData, which fetches one page of orders on the io scheduler and delivers
 * it on the main thread to the subscriber from getListObserver. Page 1 replaces the list, and
 * later pages are appended and advance mPage. BuyRecordAdapter binds each OrderItem into a
 * RecordViewHolder, mapping order state, the claim flag, boomid details and dates to text, and
 * formatDate turns server timestamps into display strings.
 */
package com.nortetor.agriculture.ui.usercenter.vip;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.OrderItem;
import com.nortetor.agriculture.model.OrderListData;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.agriculture.ui.view.MCustomUltimateRecyclerview;
import com.nortetor.appbase.util.OSUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 类描述：购买记录页面
 */

public class BuyRecordFragment extends BaseListFragment {

    @Bind(R.id.ultimate_recycler_view)
    MCustomUltimateRecyclerview listuv;

    BuyRecordAdapter adapter;

    @Override
    public void initView(View view) {
        super.initView(view);
        listuv.enableDefaultSwipeRefresh(true);
        listuv.setBackgroundColor(getResources().getColor(R.color.color_div));
        // Divider paint is 10 dp thick, uses the same color_div as the list background, and is
        // dashed 25 px on and 25 px off from phase 0.
        final Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(10));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));
        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());

    }

    @Override
    public easyRegularAdapter getListAdapter() {
        // The null check means only the first call builds an adapter over dataList; later calls
        // return that same instance.
        if (adapter == null) {
            adapter = new BuyRecordAdapter(dataList);
        }
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_record;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // Refresh always asks for page 1, which onNext treats as replacing the list.
        getData(1);
    }


    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // Asks for the page after mPage without changing mPage yet. mPage moves only when that
        // page arrives in onNext, so a failed load asks for the same page again next time.
        getData(mPage + 1);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 获取网络数据
     *
     * @param page 页码
     */
    private void getData(final int page) {
        // Requests pageSize orders for the given page and drops the stream when the fragment
        // reaches DETACH. The network call runs on io, and results are delivered on the main
        // thread, where the list callbacks touch views.
        ApiFactory.getAgriApi().getOrderList(page, pageSize)
                .compose(this.<ApiBaseResult<OrderListData>>bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs whenever the subscription is unsubscribed, including the DETACH
                        // cut-off, and reports an empty message through loadDataError.
                        loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));
    }

    /**
     * page is captured so onNext can tell a refresh from a load-more.
     */
    private BaseSubscriber getListObserver(final int page) {

        return new BaseSubscriber<ApiBaseResult<OrderListData>>(getActivity()) {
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
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult<OrderListData> apiBaseResult) {
                super.onNext(apiBaseResult);
                // Page 1 goes to onRefreshFinish. Any other page first records itself in mPage and
                // then goes to onLoadMoreFinish. For example, with mPage at 2, load more requests
                // page 3, and mPage becomes 3 only when that page arrives.
                if (page == 1) {
                    onRefreshFinish(apiBaseResult.data.data);
                } else {
                    mPage = page;
                    onLoadMoreFinish(apiBaseResult.data.data);
                }


            }
        };
    }

    public class BuyRecordAdapter extends easyRegularAdapter<OrderItem, BuyRecordAdapter.RecordViewHolder> {

        public BuyRecordAdapter(List<OrderItem> items) {
            super(items);
        }

        @Override
        protected int getNormalLayoutResId() {
            return RecordViewHolder.item_layout;
        }

        @Override
        protected RecordViewHolder newViewHolder(View view) {
            return new RecordViewHolder(view, true);
        }

        /**
         * Fills one row from an OrderItem. Branches that hide or blank a view do so because
         * holders are reused and would otherwise keep an earlier item's text.
         */
        @Override
        protected void withBindHolder(RecordViewHolder holder, OrderItem data, int position) {
            holder.tvOrderName.setText(data.plan.name);
            // A null or empty payPrice falls back to the plan's list price.
            if (TextUtils.isEmpty(data.payPrice)) {
                holder.tvBuyMoney.setText("￥" + data.plan.price);
            } else {
                holder.tvBuyMoney.setText("￥" + data.payPrice);
            }

            // stateOrder 0 means not activated, 1 means not yet effective (shown in orange), 2
            // means effective (green) and 3 means expired (grey). Any other value blanks the text.
            switch (data.stateOrder) {
                case 0:
                    holder.tvValidity.setText("未激活");
                    break;
                case 1:
                    holder.tvValidity.setText("未生效");
                    holder.tvValidity.setTextColor(Color.parseColor("#F5A623"));
                    break;
                case 2:
                    holder.tvValidity.setText("已生效");
                    holder.tvValidity.setTextColor(Color.parseColor("#11D421"));
                    break;
                case 3:
                    holder.tvValidity.setText("已过期");
                    holder.tvValidity.setTextColor(Color.parseColor("#999999"));
                    break;
                default:
                    holder.tvValidity.setText("");
                    break;
            }

            // Only compensate == 1 shows the claimed label. Otherwise the view is made INVISIBLE,
            // so it still keeps its space in the row.
            if (data.compensate == 1) {
                holder.tvHasClaim.setText("已理赔");
                holder.tvHasClaim.setVisibility(View.VISIBLE);
            } else {
                holder.tvHasClaim.setVisibility(View.INVISIBLE);
                holder.tvHasClaim.setText("");
            }

            // Each resource string is filled with a single value: the plan's period for the
            // validity text, and the plan's limit prefixed with ￥ for the maximum amount.
            String sFormat = getResources().getString(R.string.order_term_of_validity);
            String sResult = String.format(sFormat, data.plan.period);
            holder.tvValidDate.setText(sResult);

            sFormat = getResources().getString(R.string.order_max_integral);
            sResult = String.format(sFormat, "￥" + data.plan.limit);
            holder.tvValidIntegral.setText(sResult);

            // 有飞控ID时显示飞控信息
            if (!TextUtils.isEmpty(data.boomid)) {
                // boomid and alias share one view on two lines. With no boomid the view is GONE,
                // so unlike tvHasClaim it frees its space.
                holder.tvFccInfo.setText("飞控ID:" + data.boomid + "\n别名:" + data.alias);
                holder.tvFccInfo.setVisibility(View.VISIBLE);
            } else {
                holder.tvFccInfo.setVisibility(View.GONE);
            }
            holder.tvEffectiveDate.setText("生效时间:" + formatDate(data.startDate));
            Date curDate = new Date();
            // The countdown appears only when expiratDate is nonzero and the order is effective
            // (state 2). State 3 shows the expired text instead, and every other case clears the
            // view.
            if (data.expiratDate != 0 && data.stateOrder == 2) {
                String endTimeText = "还有" + data.expiration + "天到期";
                SpannableStringBuilder builder = new SpannableStringBuilder(endTimeText);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                // Colours just the day count red. The span starts after the two-character 还有
                // prefix and covers as many characters as the number has. For example, expiration
                // 15 gives 还有15天到期 and a span over indices 2 to 4, which is the 15.
                builder.setSpan(redSpan, 2, String.valueOf(data.expiration).length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvEndTime.setText(builder);
            } else if (data.stateOrder == 3) {
                holder.tvEndTime.setText("已过期");
            } else {
                holder.tvEndTime.setText("");
            }
            holder.tvRecordTime.setText(formatDate(data.created));
        }


        public class RecordViewHolder extends UltimateRecyclerviewViewHolder {
            public static final int item_layout = R.layout.item_buy_record;

            @Bind(R.id.tv_record_group_date)
            TextView tvRecordGroupDate;
            @Bind(R.id.tv_order_name)
            TextView tvOrderName;
            @Bind(R.id.tv_valid_date)
            TextView tvValidDate;
            @Bind(R.id.tv_valid_integral)
            TextView tvValidIntegral;
            @Bind(R.id.tv_record_time)
            TextView tvRecordTime;
            @Bind(R.id.tv_buy_money)
            TextView tvBuyMoney;
            @Bind(R.id.btn_apply_refund)
            Button btnApplyRefund;
            @Bind(R.id.tv_order_validity)
            TextView tvValidity;
            @Bind(R.id.tv_has_claim)
            TextView tvHasClaim;
            @Bind(R.id.tv_fcc_info)
            TextView tvFccInfo;
            @Bind(R.id.tv_effective_date)
            TextView tvEffectiveDate;
            @Bind(R.id.tv_end_time)
            TextView tvEndTime;

            public RecordViewHolder(View itemView, boolean isItem) {
                super(itemView);
                // Views are bound only when isItem is true, and newViewHolder always passes true.
                if (isItem) ButterKnife.bind(this, itemView);

            }

            /**
             * Light grey background while the row is selected, reset to 0 (fully transparent) by
             * onItemClear.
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

    /**
     * Parses the server string with a pattern that treats T and Z as literal text, reparses the
     * Date's toString output with a UK-locale pattern, then formats as yyyy-MM-dd HH:mm:ss. Any
     * ParseException is printed, and the method returns null.
     */
    private String formatDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+:08:00");
        simpleDateFormat.setTimeZone(timeZone);
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
        Date utcDate;
        Date localDate;
        String sDate = null;
        try {
            utcDate = simpleDateFormat.parse(date);
            localDate = sdf1.parse(utcDate.toString());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sDate = sdf.format(localDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sDate;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone.
     */
    private String formatDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(date));
    }
}
