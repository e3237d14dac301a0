/*
 * Shows the user's flight work records and vouchers in one fragment, with a two-button toggle that
 * switches between a repair panel and a product panel. Flight records come in pages of 20, either
 * as the accident list or as all records. curListType records which kind was last loaded, and
 * load-more and the switch label pick the next request from it. Only the success callbacks change
 * curListType, and onResume starts again from the accident list and the first voucher page.
 * Clicking a record selects it, and the commit button sends the selected record's _id to another
 * page. An ExIntegralSuccessEvent posted on EventBus closes the host activity.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.ExIntegralSuccessEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.FlightData;
import com.nortetor.agriculture.model.FlightListData;
import com.nortetor.agriculture.model.Vouchers;
import com.nortetor.agriculture.model.VouchersListData;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.component.recycleview.CommonRecycleViewAdapter;
import com.nortetor.appbase.component.recycleview.OnItemClickListener;
import com.nortetor.appbase.component.recycleview.SwipeRefreshView;
import com.nortetor.appbase.component.recycleview.ViewHolderHelper;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExcIntegralFragment extends BaseAgriFragment
{
    @Bind(R.id.fei_rv_flight_data)
    RecyclerView flightDatasRV;
    @Bind(R.id.fei_srv_data)
    SwipeRefreshView swipeRefreshViewForFD;

    @Bind(R.id.fei_rv_vouchers)
    RecyclerView vouchersRV;
    @Bind(R.id.fei_srv_product)
    SwipeRefreshView swipeRefreshViewForVouchers;

    @Bind(R.id.fei_tv_toggle_left)
    TextView toggleLeftTV;
    @Bind(R.id.fei_tv_toggle_right)
    TextView toggleRightTV;

    @Bind(R.id.fei_tv_commit)
    TextView commitRepairTV;
    @Bind(R.id.fei_ll_repair)
    LinearLayout repairLL;
    @Bind(R.id.fei_ll_product)
    LinearLayout productLL;

    @Bind(R.id.fei_tv_changelist)
    TextView changeListTV;

    @Bind(R.id.fei_ll_no_flightdata)
    LinearLayout noFlightDataLL;
    @Bind(R.id.fei_ll_no_vouchersdata)
    LinearLayout noVouchersDataLL;

    /**
     * Reads from flightDatas. The request callbacks change that list and then call
     * notifyDataSetChanged so the adapter redraws.
     */
    CommonRecycleViewAdapter<FlightData> flightDataAdapter;
    /**
     * Holds the rows of the flight list. The list object never changes; only its contents do. A
     * response for page 1 replaces the contents, and each later page is appended.
     */
    final List<FlightData> flightDatas = new ArrayList<>();

    CommonRecycleViewAdapter<Vouchers> vouchersAdapter;
    final List<Vouchers> voucherses = new ArrayList<>();

    /**
     * Next flight-record page to request, starting at 1. It is reset to 1 before any reload, and
     * only successful responses increment it, so a failed load-more retries the same page.
     */
    private  int curFDPage = 1;
    /**
     * Next voucher page to request. Only onResume calls getVouchersData, and it resets this to 1
     * first.
     */
    private  int curVouchersPage = 1;
    private int curToggle = 0; // 0:报修， 1: 购买产品
    /**
     * Defaults to 0. It is assigned only in the two flight-list success callbacks, so it describes
     * the data actually shown, not the last request made.
     */
    private int   curListType; //0:只显示事故数据， 1：显示全部数据

    @Override protected int getLayoutId()
    {
        return R.layout.fragment_exc_integral;
    }

    @Override public void initView(View view)
    {
        super.initView(view);
        // Binds one flight record to its row: the selection icon and name colour come from
        // isChoosed, the name text shows the start time, and the time text shows the duration.
        flightDataAdapter = new CommonRecycleViewAdapter<FlightData>(getContext(), R.layout.item_flight_data_vip, flightDatas) {
            @Override public void convert(ViewHolderHelper helper, final FlightData flightData) {
                View mview = helper.getConvertView();

                ImageView choosedIV = (ImageView) mview.findViewById(R.id.iv_choose);
                TextView nameTV = (TextView) mview.findViewById(R.id.tv_name);
                TextView timeTV = (TextView) mview.findViewById(R.id.tv_time);

                if (flightData.isChoosed) {
                    choosedIV.setImageResource(R.mipmap.ffl_iv_choosed);
                    nameTV.setTextColor(getResources().getColor(R.color.app_colorPrimary));
                } else {
                    choosedIV.setImageResource(R.mipmap.ffl_iv_choose);
                    nameTV.setTextColor(getResources().getColor(R.color.textcolor_common_1));
                }

                // Treats start as epoch milliseconds and formats it as year.month.day hour:minute,
                // using the device's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                String time = simpleDateFormat.format(new Date(flightData.start));
                nameTV.setText(time);

                // Takes the duration in whole seconds and shows one unit only. For example, 5400 s
                // gives h = 1 and shows "1" plus the hour string. 150 s gives h = 0 and m = 2 and
                // shows "2" plus the minute string. 45 s shows "45" plus the second string. m is
                // the total number of minutes, not the minutes left over after whole hours.
                int tt = (int) ((flightData.end - flightData.start) / 1000);
                int h = tt / 3600;
                int m = tt / 60;
                if (h > 0) {
                    timeTV.setText(h + getString(R.string.hour));
                } else if (m > 0) {
                    timeTV.setText(m + getString(R.string.minute));
                } else {
                    timeTV.setText(tt + getString(R.string.second));
                }

            }
        };
        flightDatasRV.setLayoutManager(new LinearLayoutManager(getContext()));
        flightDatasRV.setAdapter(flightDataAdapter);
        // Selects one record at a time. Clicking a selected row clears its flag and redraws only
        // that row. Clicking any other row clears every flag, sets its own, and redraws the whole
        // list, because the previously selected row may be anywhere.
        flightDataAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(ViewGroup viewGroup, View view, Object o, int i) {
                FlightData flightData = flightDatas.get(i);

                if (flightData.isChoosed) {
                    flightData.isChoosed = false;
                    flightDataAdapter.notifyItemChanged(i);
                } else {
                    for (FlightData flightData1 : flightDatas) {
                        flightData1.isChoosed = false;
                    }
                    flightData.isChoosed = true;
                    flightDataAdapter.notifyDataSetChanged();
                }
            }

            @Override public boolean onItemLongClick(ViewGroup viewGroup, View view, Object o, int i) {
                return false;
            }
        });

        // Set to 20, the same page size that both flight-list requests ask for.
        swipeRefreshViewForFD.setItemCount(20);
        swipeRefreshViewForFD.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            // Asks for the next page of whichever list is showing. curListType is only set by a
            // successful response, so this continues that list.
            @Override public void onLoadMore() {
                if(curListType == 0){
                    getDamageList();
                } else {
                    getAllFlightData();
                }
            }
        });
        // Pull-to-refresh is disabled. The refresh listener below only stops the spinner and loads
        // nothing.
        swipeRefreshViewForFD.setEnabled(false);
        swipeRefreshViewForFD.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                swipeRefreshViewForFD.setRefreshing(false);
            }
        });


        // Binds one voucher to its row: the amount after a currency sign, the points after the
        // integral label, and a background chosen by state.
        vouchersAdapter = new CommonRecycleViewAdapter<Vouchers>(getContext(), R.layout.item_vouchers_vip, voucherses) {
            @Override public void convert(ViewHolderHelper helper, final Vouchers vouchers) {
                View mview = helper.getConvertView();

                TextView moneyTV = (TextView) mview.findViewById(R.id.item_tv_money);
                TextView integralTV = (TextView) mview.findViewById(R.id.item_tv_integral);

                RelativeLayout rootRL = (RelativeLayout) mview.findViewById(R.id.item_rl_root);

                moneyTV.setText("￥"+vouchers.getMount());
                integralTV.setText(getString(R.string.integral_)+vouchers.getPoint());

                // State 0 uses the waiting background; every other state value uses the normal
                // background.
                if(vouchers.getState() == 0) { //审核中
                    rootRL.setBackgroundResource(R.mipmap.ic_vouchers_bg_waiting);
                } else {
                    rootRL.setBackgroundResource(R.mipmap.ic_vouchers_bg);
                }

            }
        };
        // The voucher list has neither pull-to-refresh nor a load-more listener, so it loads only
        // what getVouchersData brings in from onResume.
        swipeRefreshViewForVouchers.setEnabled(false);
        vouchersRV.setLayoutManager(new LinearLayoutManager(getContext()));
        vouchersRV.setAdapter(vouchersAdapter);

        commitRepairTV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // With nothing selected this shows a toast and stays on the page. Otherwise the
                // first selected record's _id is passed under the key "workid".
                if(getChoosedFlightData() == null) {
                    AppContext.toastShort(R.string.no_data_selected);
                }else{
                    FlightData flightData = getChoosedFlightData();
                    Bundle bundle = new Bundle();
                    bundle.putString("workid",flightData._id);
                    Router.showSimpleBack(getContext(),SimpleBackPage.EXCINTEGRALACC,bundle);
                }
            }
        });

        // Both buttons go through toggle, which does nothing when the requested panel is already
        // showing.
        toggleLeftTV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggle(0);
            }
        });
        toggleRightTV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggle(1);
            }
        });

        changeListTV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Switches to the other list. The page is reset to 1 so that the response replaces
                // the rows instead of adding to them. If the request fails, curListType and the
                // label keep their old values, and the next load-more asks page 1 of the old list.
                showDialog();
                curFDPage = 1;
                if(curListType == 0){
                    getAllFlightData();
                } else {
                    getDamageList();
                }
            }
        });

    }

    @Override public void onResume() {
        super.onResume();
        // Locks the activity to portrait, and only calls setRequestedOrientation when a different
        // orientation is set.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Every resume reloads from page 1, so returning to this screen always shows the accident
        // list and a fresh voucher list, whichever list was showing before.
        curFDPage =1;
        getDamageList();
        curVouchersPage = 1;
        getVouchersData();
    }

    /**
     * Shows the repair panel and commit button for 0, or the product panel for 1, and restyles
     * both buttons so the chosen one looks checked. curToggle starts at 0, so toggle(0) does
     * nothing until toggle(1) has run. Values other than 0 and 1 are stored but change no views.
     */
    private  void toggle(int toggle){
        if(curToggle != toggle){
            curToggle = toggle;
            if(toggle == 0){
                //切换报修
                toggleLeftTV.setBackgroundResource(R.drawable.bg_toggle_left_checked);
                toggleLeftTV.setTextColor(Color.WHITE);

                toggleRightTV.setBackgroundResource(R.drawable.bg_toggle_right_unchecked);
                toggleRightTV.setTextColor(getResources().getColor(R.color.app_colorPrimary));

                commitRepairTV.setVisibility(View.VISIBLE);
                repairLL.setVisibility(View.VISIBLE);
                productLL.setVisibility(View.GONE);
            }else if(toggle == 1){
                toggleLeftTV.setBackgroundResource(R.drawable.bg_toggle_left_unchecked);
                toggleLeftTV.setTextColor(getResources().getColor(R.color.app_colorPrimary));

                toggleRightTV.setBackgroundResource(R.drawable.bg_toggle_right_checked);
                toggleRightTV.setTextColor(Color.WHITE);

                commitRepairTV.setVisibility(View.GONE);
                repairLL.setVisibility(View.GONE);
                productLL.setVisibility(View.VISIBLE);
            }
        }
    }

    // 获取选中的作业数据
    private FlightData getChoosedFlightData(){
        // Returns the first selected record in list order, or null when none is selected or the
        // list is empty.
        for (FlightData flightData : flightDatas) {
            if(flightData.isChoosed){
                return  flightData;
            }

        }
        return  null;
    }

    // 获取事故列表
    private void getDamageList() {

        // Requests page curFDPage of the accident list, 20 per page. The network call runs on the
        // io scheduler and the callbacks run on the main thread. bindUntilEvent(STOP) ends the
        // subscription when the fragment stops, so no callback touches the views after that.
        ApiFactory.getAgriApi()
                .getDamageList(curFDPage, 20)
                .compose(this.<ApiBaseResult<FlightListData>>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<FlightListData>>()
                {
                    // On failure the page counter and rows stay unchanged. Only the load and
                    // refresh spinners and the progress dialog are dismissed.
                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshViewForFD.setLoading(false);
                        swipeRefreshViewForFD.setRefreshing(false);
                        hideDialog();
                    }

                    @Override public void onNext(ApiBaseResult<FlightListData> apiBaseResult) {
                        super.onNext(apiBaseResult);
                        // For page 1 the old rows are cleared, whichever list type they came from.
                        // Later pages are appended after the existing rows.
                        if (curFDPage == 1) {
                            flightDatas.clear();
                        }
                        flightDatas.addAll(apiBaseResult.data.data);

                        // The accident list is now showing. The label offers the other list, which
                        // changeListTV's click handler will request.
                        curListType = 0;
                        flightDataAdapter.notifyDataSetChanged();
                        changeListTV.setText("显示全部数据");
                        swipeRefreshViewForFD.setLoading(false);
                        swipeRefreshViewForFD.setRefreshing(false);

                        // Incremented after the rows are added, so the next load-more asks for the
                        // following page.
                        curFDPage++;

                        // The empty view depends on the total row count, not on the size of this
                        // page. A later empty page therefore leaves the existing rows visible.
                        if(flightDatas.size() ==0){
                            noFlightDataLL.setVisibility(View.VISIBLE);
                        }else{
                            noFlightDataLL.setVisibility(View.GONE);
                        }

                        hideDialog();
                    }
                });
    }

    // 获取全部上传的作业数据
    private void getAllFlightData() {

        // Works like getDamageList but calls getNoDamageList. On success it sets curListType to 1
        // and changes the label to offer the accident list.
        ApiFactory.getAgriApi()
                .getNoDamageList(curFDPage, 20)
                .compose(this.<ApiBaseResult<FlightListData>>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<FlightListData>>()
                {
                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshViewForFD.setLoading(false);
                        swipeRefreshViewForFD.setRefreshing(false);
                        hideDialog();
                    }

                    @Override public void onNext(ApiBaseResult<FlightListData> apiBaseResult) {
                        super.onNext(apiBaseResult);
                        // Page 1 replaces the rows; later pages are appended, as in getDamageList.
                        if (curFDPage == 1) {
                            flightDatas.clear();
                        }
                        flightDatas.addAll(apiBaseResult.data.data);

                        curListType = 1;
                        flightDataAdapter.notifyDataSetChanged();

                        changeListTV.setText("显示事故数据");
                        curFDPage++;
                        swipeRefreshViewForFD.setLoading(false);
                        swipeRefreshViewForFD.setRefreshing(false);

                        if(flightDatas.size() ==0){
                            noFlightDataLL.setVisibility(View.VISIBLE);
                        }else{
                            noFlightDataLL.setVisibility(View.GONE);
                        }
                        hideDialog();
                    }
                });
    }

    // 获取优惠券列表
    private void getVouchersData() {
        // Asks for up to 1000 vouchers in one page. It is subscribed and bound to STOP like the
        // flight requests.
        ApiFactory.getAgriApi()
                .requestVouchers(curVouchersPage, 1000)
                .compose(this.<ApiBaseResult<VouchersListData>>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<VouchersListData>>()
                {
                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshViewForVouchers.setLoading(false);
                        swipeRefreshViewForVouchers.setRefreshing(false);
                        hideDialog();
                    }

                    @Override public void onNext(ApiBaseResult<VouchersListData> apiBaseResult) {
                        super.onNext(apiBaseResult);
                        // onResume always resets to page 1 before calling this, so each successful
                        // call replaces the whole voucher list.
                        if (curVouchersPage == 1) {
                            voucherses.clear();
                        }
                        voucherses.addAll(apiBaseResult.data.data);
                        vouchersAdapter.notifyDataSetChanged();
                        curVouchersPage++;
                        swipeRefreshViewForVouchers.setLoading(false);
                        swipeRefreshViewForVouchers.setRefreshing(false);
                        // Shows the no-vouchers view when the list is empty after the update, and
                        // hides it otherwise.
                        if(voucherses.size() == 0){
                            noVouchersDataLL.setVisibility(View.VISIBLE);
                        } else {
                            noVouchersDataLL.setVisibility(View.GONE);
                        }
                        hideDialog();
                    }
                });
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate and unregistration in onDestroy keep this fragment subscribed
        // for its whole lifetime, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Greenrobot EventBus finds this handler by its onEventMainThread name and calls it on the
     * main thread. Any ExIntegralSuccessEvent ends the hosting activity.
     */
    public void onEventMainThread(ExIntegralSuccessEvent exIntegralSuccessEvent){
        getActivity().finish();
    }

}
