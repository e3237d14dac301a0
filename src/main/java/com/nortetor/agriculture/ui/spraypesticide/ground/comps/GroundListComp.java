/*
 * Shows the user's grounds as a paged grid. They come from the server sorted either by creation
 * time or by the device's position, and on each first page the offline grounds stored in the local
 * database are merged in. Tapping a row either hands the ground to the hosting ExecuteTaskActivity
 * for route setting, first offering to resume a saved task, or, in select mode, calls the server
 * and then opens the new-task screen. The pageType and isSelectGround arguments, read in initView,
 * decide whether the placeholder row and search header appear and which tap path applies.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mapbox.services.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.services.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.services.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.services.commons.models.Position;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nortetor.agriculture.AppConstant;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.OfflineGroundData;
import com.nortetor.agriculture.db.RecoverTask;
import com.nortetor.agriculture.event.LoginEvent;
import com.nortetor.agriculture.event.RefreshPlotEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.GroundListData;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.ReferencePoint;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.ui.view.MappingModView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.appbase.util.DateUtil;
import com.nortetor.appbase.util.OSUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class GroundListComp extends BaseListFragment implements BaseCompInterface {


    /**
     * onActivityResult checks for this request code; together with RESULT_OK it triggers a refresh
     * 500 ms later.
     */
    public static final int REQUEST_ADD_CODE = 0x01;
    /**
     * PAGE_TYPE_LIST turns on swipe refresh, the search header and the empty GroundItem
     * placeholder at index 0. PAGE_TYPE_SEARCH leaves all three off.
     */
    public static final int PAGE_TYPE_LIST = 1;
    public static final int PAGE_TYPE_SEARCH = 2;
    @Bind(R.id.tv_sort_by_time)
    TextView sortByTimeTV;
    @Bind(R.id.v_sort_by_time)
    View sortByTimeV;
    @Bind(R.id.tv_sort_by_location)
    TextView sortByLocationTV;
    @Bind(R.id.v_sort_by_location)
    View sortByLocationV;
    private Button cbSort;
    /**
     * True when the list is opened to pick a ground for a new task; row taps then go to existTask
     * instead of route setting.
     */
    private boolean isSelectGround;
    /**
     * Set only in initView, so a sort tap is refused during the first 2000 ms after the view is
     * set up.
     */
    private long refreshTimestamp = 0L;

    int pageType;

    /**
     * Grid adapter over the fragment's dataList. bindNormal fills each row and installs a tap
     * handler whose branch depends on the fragment's isSelectGround flag.
     */
    public class GroundAdapter extends  UltimateGridLayoutAdapter<GroundItem,GroundAdapter.GroundViewHolder>{


        public GroundAdapter(List<GroundItem> dataList) {
            super(dataList);
        }

        @Override
        protected void bindNormal(GroundViewHolder holder, final GroundItem groundItem, int position) {
            holder.mTvGroundName.setText(groundItem.getName());
            holder.mTvGoundArea.setText(CommonUtil.getAreaFormat(getContext(), groundItem.getArea()));
            String date = DateUtil.getDate(groundItem.getCreateDate(),"yyyy-MM-dd");
            holder.mTvDate.setText(date);

            // The checked flag is set by goRouteSetting and cleared by it or by cancelSelect. A
            // checked row draws in #047CDD and every other row in black, so bound rows always
            // reset a recycled background.
            if(groundItem.isChecked()) {
                holder.itemView.setBackgroundColor(Color.parseColor("#047CDD"));
            }
            else {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.black));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Browse mode: when a recovery task is stored under this ground's id, the user
                    // is asked about it before the normal route setting runs.
                    if(!isSelectGround) {
                        RecoverTask recoverTask = AppContext.getInstance().getDataBase().recoverTaskDao().selectByGroundId(groundItem.get_id());
                        if(recoverTask != null)  {
                            showRecoverTaskDialog(recoverTask, groundItem);
                        }
                        else {
                            goRouteSetting(groundItem);
                        }

                    }
                    else {
                        // Select mode checks with the server first; the new-task screen opens only
                        // after a result arrives.
                        existTask(groundItem);
                    }

                }
            });
        }

        /**
         * Yes passes the saved task to the host activity and does nothing outside
         * ExecuteTaskActivity. No deletes the stored recovery data for this ground id and then
         * continues with route setting, as if no task had been saved.
         */
        private void showRecoverTaskDialog(final RecoverTask recoverTask,final GroundItem groundItem) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.recover_task);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(getActivity() instanceof ExecuteTaskActivity) {
                        ((ExecuteTaskActivity)getActivity()).partialCommunication.invokeFunction("recoverTask",recoverTask);
                    }
                }
            });

            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppContext.getInstance().getDataBase().recoverTaskDao().deleteByGroundId(recoverTask.getGroundid());
                    goRouteSetting(groundItem);
                }
            });
            builder.show();
        }

        @Override
        protected int getNormalLayoutResId() {
            return R.layout.comp_groundlist_rv_item;
        }

        @Override
        protected GroundViewHolder newViewHolder(View view) {
            return new GroundViewHolder(view,true);
        }

        /**
         * Builds its own search header, whose tap opens the search screen in the same select mode
         * as this list.
         */
        @Override
        public GroundViewHolder newHeaderHolder(View view) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.view_listview_searchheader, listuv.mRecyclerView, false);
            header.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showSearchGournd(GroundListComp.this, isSelectGround);
                }
            });

            return new GroundViewHolder(header, false);
        }


        @Override
        protected void withBindHolder(GroundViewHolder holder, GroundItem groundItem, int position) {

        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Other layout managers keep their default span lookup.
            if (manager instanceof BasicGridLayoutManager) {
                final BasicGridLayoutManager gridManager = (BasicGridLayoutManager) manager;

                // An item with view type 1 takes the whole row and any other item takes one
                // column. For example, with a span count of 3, a type-1 item fills all 3 spans and
                // each ground fills 1.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (getItemViewType(position) == 1) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        public class GroundViewHolder extends UltimateRecyclerviewViewHolder {
            public static final int item_layout = R.layout.comp_groundlist_rv_item;
            @Bind(R.id.tv_ground_name)
            TextView mTvGroundName;
            @Bind(R.id.tv_gound_area)
            TextView mTvGoundArea;
            @Bind(R.id.tv_date)
            TextView mTvDate;

            public GroundViewHolder(View itemView, boolean isItem) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_ground;
    }


    /**
     * Reverse-geocodes the given fix at the "country" level through the Mapbox geocoding service,
     * using the token and host from AppConstant. It switches the cached map language to match:
     * note that Position takes longitude first, then latitude.
     */
    private void geocoding(Location location) {
        MapboxGeocoding client = new MapboxGeocoding.Builder<>()
                .setAccessToken(AppConstant.getMapboxToken())
                .setBaseUrl(AppConstant.getMapboxHost())
                .setCoordinates(Position.fromCoordinates(location.getLongitude(), location.getLatitude()))
                .setGeocodingType("country")
                .build();

        client.enqueueCall(new Callback<GeocodingResponse>() {
            @Override
            public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                if(response.isSuccessful()) {
                    List<CarmenFeature> results = response.body().getFeatures();
                    // An empty feature list leaves the cached map settings unchanged.
                    if (results.size() > 0) {
                        String country = results.get(0).getPlaceName();

                        // Only the first feature's place name is used, compared to "China"
                        // ignoring case. A match selects map source "zh" with the reactify switch
                        // on; any other name selects "en" with the switch off.
                        if("China".equalsIgnoreCase(country)) {
                            CacheManager.getInstace().setMapSource("zh");
                            CacheManager.getInstace().setMapReactifySwitch(true);
                        }
                        else {
                            CacheManager.getInstace().setMapSource("en");
                            CacheManager.getInstace().setMapReactifySwitch(false);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                // A failed request is only printed, so the previous map settings stay in effect.
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public easyRegularAdapter getListAdapter() {
        // In list mode, index 0 of dataList holds an empty GroundItem that pairs with the header.
        // The page-1 observer also puts one at index 0 of every refreshed list.
        if(pageType==PAGE_TYPE_LIST) {
            dataList.add(new GroundItem());
        }
        return new GroundAdapter(dataList);
    }

    /**
     * initView reads these argument keys back with the defaults PAGE_TYPE_LIST and false, so a
     * missing key makes the fragment behave as the browse list.
     */
    public static GroundListComp newInstance(int pageType,boolean isSelectGround) {
        GroundListComp groundListFragment = new GroundListComp();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_TYPE",pageType);
        bundle.putBoolean("isSelectGround",isSelectGround);
        groundListFragment.setArguments(bundle);
        return groundListFragment;
    }

    public void show() {

    }

    public void hide() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here pairs with unregister in onDetach, so the onEventMainThread handlers
        // get RefreshPlotEvent and LoginEvent only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        pageType = getArguments().getInt("PAGE_TYPE",PAGE_TYPE_LIST);
        isSelectGround = getArguments().getBoolean("isSelectGround",false);
        // Only the list mode gets pull-to-refresh and a search header; the search mode shows bare
        // results.
        if (this.pageType == PAGE_TYPE_LIST) {
            listuv.enableDefaultSwipeRefresh(true);
            listuv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            });
            View header = LayoutInflater.from(getContext()).inflate(R.layout.view_listview_searchheader, listuv.mRecyclerView, false);
            header.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showSearchGournd(GroundListComp.this, isSelectGround);
                }
            });
            listuv.setNormalHeader(header);

        } else {
            listuv.enableDefaultSwipeRefresh(false);
        }

        // Opens the 2000 ms window during which changeSortType refuses taps.
        refreshTimestamp = System.currentTimeMillis();
        sortByTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSortType(true);
            }
        });

        sortByLocationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSortType(false);
            }
        });

        // The close, new-ground and search buttons are wired only when the base fragment has a
        // rootView.
        if(rootView != null) {
            rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getActivity() instanceof ExecuteTaskActivity) {
                        ((ExecuteTaskActivity)getActivity()).partialCommunication.invokeFunction("hideGroundList");
                    }
                }
            });

            // A new ground first switches the host to work mode 4 and then asks for a mapping
            // method; closing that popup puts the host back to mode 0.
            rootView.findViewById(R.id.iv_new_ground).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExecuteTaskActivity)getActivity()).changeWorkMode(4);
                    showSelectMappingModDialog();
                }
            });

            rootView.findViewById(R.id.iv_search_ground).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showSearchGournd(GroundListComp.this, isSelectGround);
                }
            });

        }

        // The first page loads as soon as the view is wired, using the default time order.
        sendRequestForRefresh();
    }

    /**
     * true sorts by time and false by position. Example: a tap 1500 ms after initView only shows a
     * toast, while one at 2500 ms goes ahead. The position sort also needs GPS enabled, or it
     * shows a toast and changes nothing. The time branch refetches page 1 directly, while the
     * position branch waits for requestLocation to supply a fix.
     */
    void changeSortType(boolean sortType) {

        long currentTimestamp = System.currentTimeMillis();
        if (2000L > currentTimestamp - refreshTimestamp) {
            Toast.makeText(getActivity(), getString(R.string.refresh_too_fast),Toast.LENGTH_SHORT).show();
            return;
        }
        if(!sortType) {
            if(!CommonUtil.hasOpenGPS(getActivity())){
                Toast.makeText(getActivity(), getString(R.string.ground_sort_gps_not_open),Toast.LENGTH_SHORT).show();
                return;
            }

            sortByLocationTV.setTextColor(getResources().getColor(R.color.app_colorAccent));
            sortByLocationV.setBackgroundColor(getResources().getColor(R.color.app_colorAccent));
            sortByTimeTV.setTextColor(getResources().getColor(R.color.white));
            sortByTimeV.setBackgroundColor(getResources().getColor(R.color.transparent));

            // sortStatus must be false before requestLocation runs, because getData, which it and
            // the listener call, picks the endpoint from this flag.
            sortStatus = sortType;
            requestLocation();
        }
        else {
            sortByLocationTV.setTextColor(getResources().getColor(R.color.white));
            sortByLocationV.setBackgroundColor(getResources().getColor(R.color.transparent));
            sortByTimeTV.setTextColor(getResources().getColor(R.color.app_colorAccent));
            sortByTimeV.setBackgroundColor(getResources().getColor(R.color.app_colorAccent));

            sortStatus = sortType;

            getData(1);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Puts the layout manager back so the span count follows the new orientation.
        listuv.setLayoutManager(getLayoutManager());
    }

    public UltimateRecyclerView getListUrv() {
        return listuv;
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        getData(mPage + 1);
    }

    @Override
    public void initData() {
        // The search mode skips the base initData.
        if(pageType== PAGE_TYPE_LIST) {
            super.initData();
        }
    }

    /**
     * 请求数据，刷新界面
     *
     * @param page 页数
     */
    private void getData(final int page) {
        // When sortStatus is true, the time-ordered endpoint is used. When it is false and a
        // location is known, the GPS endpoint gets the longitude, then the latitude. When it is
        // false with no location yet, no request is sent. Both streams end on DETACH, run on the
        // IO scheduler and deliver to the page observer on the main thread.
        if(sortStatus)
            ApiFactory.getAgriApi().getGroundList(page, pageSize)
                    .compose(bindUntilEvent(FragmentEvent.DETACH))
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            loadDataError("");
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getListObserver(page));
        else if(currentLocation != null){//按位置排序
            ApiFactory.getAgriApi().getGroundListByGPS(currentLocation.getLongitude(), currentLocation.getLatitude() , page, pageSize)
                    .compose(bindUntilEvent(FragmentEvent.DETACH))
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            loadDataError("");
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getListObserver(page));
        }
    }

    /**
     * Asks the server about existing tasks for this ground id; the observer shows a progress
     * dialog while it runs.
     */
    private void existTask(final GroundItem ground){
        ApiFactory.getAgriApi().existTask(ground.get_id())
                .compose(this.bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadDataError("");
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getExitsTaskObserver(ground));
    }

    /**
     * 获取是否存在已作任务状态
     */
    public BaseSubscriber getExitsTaskObserver(final GroundItem ground){

        // The progress dialog shown in onStart is hidden on error or on the first result. After
        // the base handler runs, onNext opens the new-task screen for this ground.
        return new BaseSubscriber<ApiBaseResult<GroundListData>>(getActivity()) {

            @Override
            public void onStart() {
                showDialog();
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                hideDialog();
                super.onError(e);
            }

            @Override
            public void onNext(ApiBaseResult<GroundListData> apiBaseResult) {
                super.onNext(apiBaseResult);
                hideDialog();
                // A response that comes back after detach would otherwise use a null activity.
                if (isAdded()) {
                    Router.showNewTask(getActivity(), ground);
                }
            }
        };


    }

    /**
     * 获取列表观察者
     *
     * @param page 设置的第几页
     */

    private BaseSubscriber getListObserver(final int page) {

        // Example: page 1 in list mode with 5 server grounds and 2 offline rows gives placeholder,
        // 2 offline, then 5 server rows, 8 items in total. They replace the list, which then
        // scrolls to the top; a later page is appended instead. mPage takes the page number only
        // on a result while the fragment is attached, so a failed load-more asks for the same page
        // again next time.
        return new BaseSubscriber<ApiBaseResult<GroundListData>>(getActivity()) {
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
                // The error message goes to loadDataError after the base subscriber has handled
                // the error.
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult<GroundListData> apiBaseResult) {
                super.onNext(apiBaseResult);
                if (isAdded()) {
                    mPage = page;
                    if (page == 1) {
                        if(pageType==PAGE_TYPE_LIST) {
                            apiBaseResult.data.data.add(0,new GroundItem());
                        }

                        addOfflineGroundData(apiBaseResult.data.data);
                        onRefreshFinish(apiBaseResult.data.data);
                        listuv.scrollVerticallyToPosition(0);
                    } else {

                        onLoadMoreFinish(apiBaseResult.data.data);
                    }
                }
            }
        };

    }

    /**
     * Turns every stored OfflineGroundData into a GroundItem and inserts them at indices 1, 2, and
     * so on in list mode, where index 0 holds the placeholder, or from index 0 in search mode.
     * For example, with the placeholder and three offline rows they occupy positions
     * 1 to 3 and the server grounds move to 4 onward.
     */
    private void addOfflineGroundData( List<GroundItem> groundItemList) {
        // This database read runs on the main thread here, because the list observer delivers on
        // AndroidSchedulers.mainThread().
        OfflineGroundData[] offlineGroundDatas = AppContext.getInstance().getDataBase().offlineGroundDao().loadAllOfflineGroundData();
        // This Gson fills only fields marked with @Expose in the point and ground model classes.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        if(offlineGroundDatas!=null&&offlineGroundDatas.length>0) {

            for (int i = 0; i <offlineGroundDatas.length; i++) {
                OfflineGroundData data = offlineGroundDatas[i];
                GroundItem groundItem = new GroundItem();
                groundItem.setArea(data.getArea());
                groundItem.setCreateDate(data.getGroundId());
                groundItem.setName(data.getGroundName());
                groundItem.setType(data.getType());
                String borderPointJson =  data.getBorderPoints();
                List<BorderPoint> lstBorderPoint = gson.fromJson(borderPointJson,
                        new TypeToken<List<BorderPoint>>(){}.getType());
                groundItem.setBorderPoints(lstBorderPoint);
                ReferencePoint referencePoint = gson.fromJson(data.getReferencePoint(),
                        new TypeToken<ReferencePoint>(){}.getType());
                groundItem.setReferencePoint(referencePoint);
                String barrierPointJson = data.getObstaclePoints();
                List<BarrierPoint> lstBarrierPoint = gson.fromJson(barrierPointJson,
                        new TypeToken<List<BarrierPoint>>(){}.getType());
                groundItem.setBarrierPoints(lstBarrierPoint);
                String barrierPolygenJson = data.getPolygenObstaclePoints();
                List<PolygonBarrierPoint> polygonBarrierPoints = gson.fromJson(barrierPolygenJson,
                        new TypeToken<List<PolygonBarrierPoint>>(){}.getType());
                groundItem.setPolygonBarrierPoints(polygonBarrierPoints);
                groundItem.setUrl(data.getSnapshotPath());
                groundItemList.add(pageType==PAGE_TYPE_LIST ? i+1 : i,groundItem);
            }

        }
    }

    /**
     * Lets the user pick a mapping method. Each choice attaches the host's mappingMod and sends
     * "mappingType" with a code: onExternalGpsMod 0, onFCCMod 1, onGPSMod 2, onRTKMod 3,
     * onManualMod 4. Every choice closes the popup.
     */
    private void showSelectMappingModDialog() {
        final MappingModView dialogView = new MappingModView(getContext());
        final PopupWindow popupWin = new PopupWindow(dialogView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        dialogView.setMappingSelectListener(new MappingModView.MappingSelectListener() {
            @Override
            public void onRTKMod() {
                // Each choice also sends its own analytics event before acting.
                AppContext.getInstance().getAnalyticsFeature().sendEvent("作业地块.新增地块.RTK测绘");
                ExecuteTaskActivity executeTaskActivity = (ExecuteTaskActivity) getActivity();
                executeTaskActivity.attachMod(executeTaskActivity.mappingMod);
                executeTaskActivity.partialCommunication.invokeFunction("mappingType", 3);
                popupWin.dismiss();
            }

            @Override
            public void onGPSMod() {
                AppContext.getInstance().getAnalyticsFeature().sendEvent("作业地块.新增地块.GPS测绘");
                // The GPS method needs the device GPS on; otherwise the settings prompt appears
                // instead and no mapping type is sent.
                if (CommonUtil.hasOpenGPS(getActivity())) {
                    ExecuteTaskActivity executeTaskActivity = (ExecuteTaskActivity) getActivity();
                    executeTaskActivity.attachMod(executeTaskActivity.mappingMod);
                    executeTaskActivity.partialCommunication.invokeFunction("mappingType", 2);
                } else {
                    showGPSNotifyDialog();
                }
                popupWin.dismiss();
            }

            @Override
            public void onExternalGpsMod() {
                AppContext.getInstance().getAnalyticsFeature().sendEvent("作业地块.新增地块.GPS打点器测绘");
                ExecuteTaskActivity executeTaskActivity = (ExecuteTaskActivity) getActivity();
                executeTaskActivity.attachMod(executeTaskActivity.mappingMod);
                executeTaskActivity.partialCommunication.invokeFunction("mappingType", 0);
                popupWin.dismiss();
            }

            @Override
            public void onFCCMod() {
                AppContext.getInstance().getAnalyticsFeature().sendEvent("作业地块.新增地块.飞机测绘");
                ExecuteTaskActivity executeTaskActivity = (ExecuteTaskActivity) getActivity();
                executeTaskActivity.attachMod(executeTaskActivity.mappingMod);
                executeTaskActivity.partialCommunication.invokeFunction("mappingType", 1);
                popupWin.dismiss();
            }

            @Override
            public void onManualMod() {
                AppContext.getInstance().getAnalyticsFeature().sendEvent("作业地块.新增地块.手动测绘");
                ExecuteTaskActivity executeTaskActivity = (ExecuteTaskActivity) getActivity();
                executeTaskActivity.attachMod(executeTaskActivity.mappingMod);
                executeTaskActivity.partialCommunication.invokeFunction("mappingType", 4);
                popupWin.dismiss();
            }

            @Override
            public void onDismiss() {
                // Closing from the view also puts the host back to work mode 0, undoing the mode 4
                // set by the new-ground button.
                popupWin.dismiss();
                ((ExecuteTaskActivity)getActivity()).changeWorkMode(0);
            }
        });
        popupWin.setAnimationStyle(R.style.alphaDialog);
        // The popup is focusable through its constructor, and touches outside it do not close it.
        popupWin.setOutsideTouchable(false);
        popupWin.setBackgroundDrawable(new BitmapDrawable());

        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        popupWin.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
    }

    /**
     * Every button closes the dialog, which fires the dismiss listener, so work mode returns to 0
     * on every path, even after the location settings open. Settings is started with request code
     * 0, which onActivityResult ignores.
     */
    private void showGPSNotifyDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(null)
                .setMessage(getString(R.string.gps_not_open_message))
                .setPositiveButton(R.string.gps_not_open_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton(R.string.gps_not_open_ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ExecuteTaskActivity)getActivity()).changeWorkMode(0);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((ExecuteTaskActivity)getActivity()).changeWorkMode(0);
                    }
                })
                .show();
    }

    public void onEventMainThread(RefreshPlotEvent event) {
        // Waits 100 ms on mHandler before refreshing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRefrsh();
            }
        }, 100);
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        // A login refetches page 1 right away, using the current sort order.
        sendRequestForRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the list as it is.
        if (requestCode == REQUEST_ADD_CODE && resultCode == Activity.RESULT_OK) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRefrsh();
                }
            }, 500);
        }
    }

    /**
     * Sort order shared by changeSortType and getData: true means time and false means position.
     * currentLocation keeps the last fix for later pages, and the manager and providers are cached
     * by requestLocation.
     */
    private boolean sortStatus = true;
    private LocationManager locationManager = null;
    private LocationProvider gpsProvider = null;
    private LocationProvider netProvider = null;
    private Location currentLocation = null;



    /**
     * One layout manager is reused across calls. columns is the span count given to it.
     */
    BasicGridLayoutManager basicGridLayoutManager;
    int columns = 1;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {


        // Each branch sets columns to 1, so in both orientations the grid shows one ground per
        // row.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("info", "landscape");


            float minLength = OSUtil.getScreenWidth()>OSUtil.getScreenHeight()?OSUtil.getScreenHeight() :OSUtil.getScreenWidth();
            int maxLength = OSUtil.getScreenWidth()<OSUtil.getScreenHeight()?OSUtil.getScreenHeight() :OSUtil.getScreenWidth();


            columns = (int) (maxLength*2/minLength);

            columns = 1;


        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "portrait");

            columns = 1;


        }


        // The manager is built once, with the adapter present at that first call; later calls only
        // update its span count.
        if(basicGridLayoutManager==null){
            basicGridLayoutManager = new BasicGridLayoutManager(getActivity(),columns,mAdapter);
        }
        basicGridLayoutManager.setSpanCount(columns);
        return basicGridLayoutManager;
    }

    @Override
    public void onAttach(Object mainActivity) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 100 ms after resuming, the span count is applied again and every row redraws; the null
        // check covers a resume before any adapter exists.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLayoutManager();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        }, 100);
    }

    Handler mHandler = new Handler();
    /**
     * The ground last handed to route setting, which is the row shown as checked.
     */
    GroundItem curGroundItem;

    /**
     * Works only in an ExecuteTaskActivity host. The old row is unchecked and redrawn, the host
     * receives the new ground, and then the new row is checked. Example: picking B after A redraws
     * A in black, sends B, then redraws B in blue. indexOf finds a row only if that item is still
     * in dataList.
     */
    public void goRouteSetting(GroundItem groundItem) {
        if(getActivity() instanceof ExecuteTaskActivity) {
            if(curGroundItem != null) {
                curGroundItem.setChecked(false);
                mAdapter.notifyItemChanged(dataList.indexOf(curGroundItem));
            }

            ((ExecuteTaskActivity)getActivity()).partialCommunication.invokeFunction("selectGroundItem",groundItem);

            curGroundItem = groundItem;

            curGroundItem.setChecked(true);
            mAdapter.notifyItemChanged(dataList.indexOf(curGroundItem));

        }
    }

    /**
     * The passive provider's last known fix, if any, gives an immediate position and a page-1
     * load. Then one fresh fix is requested, and it geocodes and reloads page 1 again. So with a
     * cached fix the list loads twice: first near the old position, then near the new one.
     */
    public void requestLocation() {
        locationManager = (LocationManager)this.getActivity().getSystemService(Context.LOCATION_SERVICE);
        gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        netProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);

        LocationProvider passiveProvider = locationManager.getProvider(LocationManager.PASSIVE_PROVIDER);
        if (passiveProvider != null) {
            Location location = locationManager.getLastKnownLocation(passiveProvider.getName());
            if (location != null) {
                currentLocation = location;

                geocoding(location);
                getData(1);
            }
        }

        if (netProvider != null || gpsProvider != null) {
            // The network provider is used when the device is connected and has one; otherwise GPS
            // is used if it exists. With neither, only the cached fix, if any, is used.
            if (com.nortetor.open.utils.CommonUtil.isNetworkConnected(this.getActivity()) && netProvider != null) {
                // Callbacks arrive on the calling thread's looper, which is the main thread when
                // reached from the sort tap.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.myLooper());
            } else if (gpsProvider != null) {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.myLooper());
            }
        }

    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stops further updates to this listener before using the fix.
            locationManager.removeUpdates(this);
            currentLocation = location;
            geocoding(location);
            getData(1);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Does the same as a pull-to-refresh: page 1 in the current sort order.
     */
    public void reSetData() {
        sendRequestForRefresh();
    }

    /**
     * Unchecks the row but keeps the curGroundItem reference, so the next goRouteSetting unchecks
     * it again, which only redraws that row.
     */
    public void cancelSelect() {
        if(curGroundItem != null) {
            curGroundItem.setChecked(false);

            int pos = dataList.indexOf(curGroundItem);

            mAdapter.notifyItemChanged(pos);


        }
    }
}
