/*
 * Shows a paged list of flight records fetched from the remote API and lets each row replay, share
 * or analyse a record or mark it for charging. Refresh and load-more both go through getData,
 * which picks one of two endpoints from isFilterAllData and requestBody, both set by
 * FlightDataFilterEvent. getListObserver then tags each item with any CSV path already saved in
 * the local database before handing the page to the base list. Replay and share reuse that CSV
 * while the file still exists; otherwise downloadCsv fetches it, records its path and then runs
 * the requested action. EventBus registration and any pending download are tied to onStart and
 * onStop.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.FlightDataRecord;
import com.nortetor.agriculture.event.FilterFlightDataEvent;
import com.nortetor.agriculture.event.FlightDataFilterEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.ChargingFlightDataManager;
import com.nortetor.agriculture.model.FlightData;
import com.nortetor.agriculture.model.FlightListData;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.appbase.util.DateUtil;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FlightDataFragment extends BaseListFragment {
    private boolean flightDataFilter = false;
    /**
     * Chooses the endpoint in getData: true posts requestBody to getFlightDataList, false calls
     * getFlightDataListFilter with no body. Set together with requestBody by
     * FlightDataFilterEvent.
     */
    public boolean isFilterAllData = true;
    /**
     * JSON sent as the request body when isFilterAllData is true; the default "{}" is an empty
     * JSON object.
     */
    public String  requestBody = "{}";
    /**
     * Handle of the running CSV download, kept so onStop and the wait dialog's cancel can
     * unsubscribe it; each downloadCsv call replaces it.
     */
    Subscription downloadObservable;

    /**
     * Created in the download observer's onStart and hidden when the download completes or fails.
     */
    WaitDialog mWaitDialog;
    @Override
    public easyRegularAdapter getListAdapter() {

        // Wraps the base class's dataList, so rows show whatever the refresh and load-more
        // callbacks put into that list.
        return new FlightDataAdapter(dataList);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        listuv.enableDefaultSwipeRefresh(true);
        Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(10));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        // The divider is a 10 dp line drawn as 25 px dashes with 25 px gaps, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[] { 25, 25 }, 0));
        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // Refresh always asks for page 1, which getListObserver routes to onRefreshFinish.
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // mPage only advances in getListObserver once a later page arrives, so a failed load-more
        // asks for the same page again. Example: with mPage 2 this requests 3, and only a
        // successful page 3 sets mPage to 3.
        getData(this.mPage+1);
    }

    @Override
    public void initData() {
        super.initData();
    }
    private void getData(final int page){
        // Rebuilt on every call so the latest filter from FlightDataFilterEvent applies.
        RequestBody requestParams = RequestBody.create(MediaType.parse("application/json"), requestBody);
        if (isFilterAllData){

            // Requests run on the io scheduler and results are delivered on the main thread; the
            // chain ends when the fragment detaches.
            ApiFactory.getAgriApi().getFlightDataList(page, pageSize, requestParams)
                    .compose(this.<ApiBaseResult<FlightListData>>bindUntilEvent(FragmentEvent.DETACH))
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Runs whenever this chain is unsubscribed, including when
                            // bindUntilEvent ends it on DETACH, and passes an empty message to
                            // loadDataError.
                            loadDataError("");
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber<? super ApiBaseResult<FlightListData>>) getListObserver(page));
        }else {

            // No body is sent here; requestBody only applies when isFilterAllData is true.
            ApiFactory.getAgriApi().getFlightDataListFilter(page, pageSize)
                    .compose(this.<ApiBaseResult<FlightListData>>bindUntilEvent(FragmentEvent.DETACH))
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            loadDataError("");
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber<? super ApiBaseResult<FlightListData>>) getListObserver(page));
        }
    }

    /**
     * page is captured so the reply is routed as a refresh (page 1) or a load-more (any other
     * page).
     */
    private BaseSubscriber getListObserver(final int page) {
        return new BaseSubscriber<ApiBaseResult<FlightListData>>(getActivity()) {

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
            public void onNext(ApiBaseResult<FlightListData> listDataResult) {
                super.onNext(listDataResult);
                // Looks up each record by _id in the local database and restores a saved CSV path,
                // so replay and share can skip the download.
                for (FlightData item : listDataResult.data.data){
                    FlightDataRecord record = AppContext.getInstance().getDataBase().flightDataDao().load(item._id);
                    if (record != null && !TextUtils.isEmpty(record.getPath())) {
                        item.localFilePath = record.getPath();
                    }
                }
                // Page 1 goes to onRefreshFinish and leaves mPage alone; any other page first
                // becomes the new mPage.
                if (page == 1){

                    onRefreshFinish(listDataResult.data.getList());
                }else {
                    mPage = page;
                    onLoadMoreFinish(listDataResult.data.getList());
                }
            }
        };
    }

    @Override
    protected void onRefreshFinish(List list) {
        super.onRefreshFinish(list);
        // Every refresh clears all charging selections, so the new rows bind with their check
        // boxes unchecked.
        ChargingFlightDataManager.getInstance().removeAllFlightData();
    }

    // opt: 1 opens the review after download, 2 shares the file
    private void downloadCsv(final FlightData data, final int opt) {
        // Two requests in sequence: the first returns a string for the record, which the second
        // download request uses as its target, and the body is then saved to a file.
        downloadObservable = ApiFactory.getAgriApi().getCsvFileV2(null, data._id)
                .flatMap(new Func1<ApiBaseResult<String>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ApiBaseResult<String> stringApiBaseResult) {
                        Observable<ResponseBody> responseBodyObservable = ApiFactory.getAgriApi().downloadFile(stringApiBaseResult.data);
                        return responseBodyObservable;
                    }
                })
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        try{
                            InputStream is = responseBody.byteStream();
                            String downloadPath = CacheManager.getDownloadCacheFlightRecordDir(getContext());
                            // The name is <_id>.csv in the flight-record cache directory, so
                            // downloading the same record again overwrites the same file.
                            File file = new File(downloadPath, data._id + ".csv");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                            // Copies the body in chunks of up to 1024 bytes; read returns -1 at
                            // the end of the stream.
                            byte[] b = new byte[1024];
                            int bytesRead = 0;
                            while ((bytesRead = bufferedInputStream.read(b)) != -1) {
                                fileOutputStream.write(b, 0, bytesRead);
                            }

                            fileOutputStream.flush();
                            fileOutputStream.close();
                            bufferedInputStream.close();
                            is.close();
                            // This path is what the download observer's onNext receives.
                            return file.getPath();
                        }catch (IOException e){
                            e.printStackTrace();
                            // The failure goes to the subscriber's onError, so nothing is saved or opened.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .compose(this.<String>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDownloadObserver(data, opt));
    }

    /**
     * Binds each FlightData to a row and wires its replay, share, analysis and charging controls.
     */
    public class FlightDataAdapter extends easyRegularAdapter<FlightData, FlightDataAdapter.FLightDataVH> {
        private static final int UNSELECTED = -1;
        private int selectedItem = UNSELECTED;
        private int position;
        public FlightDataAdapter(List<FlightData> dataList) {

            super(dataList);
        }

        @Override
        protected int getNormalLayoutResId() {
            return FLightDataVH.item_layout;
        }

        @Override
        protected FlightDataAdapter.FLightDataVH newViewHolder(View view) {
            FlightDataAdapter.FLightDataVH holder = new FlightDataAdapter.FLightDataVH(view);
            return holder;
        }

        @Override
        protected void withBindHolder(FlightDataAdapter.FLightDataVH holder, final FlightData data, int itemPosition) {
            // Overwritten on every bind, so it holds the index of the most recently bound row.
            position = itemPosition;
            // A record with no ground entries is labelled "A-B", any other "MAP", each with its
            // own background.
            if (data.ground.size() == 0){
                holder.mTvType.setText("A-B");
                holder.mTvType.setBackgroundResource(R.drawable.bg_rtk_create);
            }else {
                holder.mTvType.setText("MAP");
                holder.mTvType.setBackgroundResource(R.drawable.bg_manual_create);
            }

            String startDate = DateUtil.getDate(data.start,"yyyy-MM-dd HH:mm");
            holder.mTvDate.setText(startDate);
            StringBuffer groundName = new StringBuffer();
            // Only the first ground entry's name is shown; an empty list shows "-".
            if (data.ground.size() >0) {
                groundName.append(data.ground.get(0).getName());
            }else {
                groundName.append("-");
            }
            holder.mTvGroundName.setText(groundName.toString());
            // A missing plane or user, or an empty name, shows "-".
            holder.mTvFccName.setText(data.plane != null &&  !TextUtils.isEmpty(data.plane.name) ? data.plane.name: "-");
            holder.mTvUser.setText(data.user != null &&  !TextUtils.isEmpty(data.user.name) ? data.user.name: "-");
            DecimalFormat df = new DecimalFormat("0.00");

            // An area of exactly 0 shows "-"; any other value is formatted by
            // CommonUtil.getAreaFormat.
            String areaStr =data.area == 0 ? "-": "" + CommonUtil.getAreaFormat(getContext(), (float) data.area);
            holder.mTvArea.setText(areaStr);
            // Flight time in whole seconds from the millisecond start and end. Example: 3725 s
            // gives hour 1, min (3725 - 3600) / 60 = 2, sec 3725 % 60 = 5, shown as "01:02:05".
            int allTime = (int) ((data.end - data.start) / 1000);
            int hour = (int)allTime / 3600;
            int min = (allTime - (hour * 3600)) / 60;
            int sec = allTime % 60;
            DecimalFormat df2 = new DecimalFormat("00");
            String timeStr = df2.format(hour) + ":" + df2.format(min) + ":" + df2.format(sec);
            // A zero or negative duration, such as an end before the start, shows "-".
            if(allTime > 0){
                holder.mTvTime.setText(timeStr);
            }else {
                holder.mTvTime.setText("-");
            }

            holder.ivReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.飞行数据列表.回放");
                    // With no saved path, or a path whose file is gone, the CSV is downloaded
                    // first and opt 1 opens the replay once it is saved.
                    if (TextUtils.isEmpty(data.localFilePath)) {
                        downloadCsv(data, 1);
                    } else {
                        File file = new File(data.localFilePath);
                        if (file.exists()) {
                            Router.showReviewFlightRecord(getActivity(), data.localFilePath, null);
                        } else {
                            downloadCsv(data, 1);
                        }
                    }
                }
            });

            holder.mBtnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.飞行数据列表.分享");
                    // Same rule as replay, but opt 2 shares the file after the download.
                    if (TextUtils.isEmpty(data.localFilePath)) {
                        downloadCsv(data, 2);
                    } else {
                        File file = new File(data.localFilePath);
                        if (file.exists()) {
                            shareFile(data);
                        } else {
                            downloadCsv(data, 2);
                        }
                    }
                }
            });

            holder.btnAnalysis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.飞行数据列表.数据分析");
                    Bundle bundle = new Bundle();
                    // Analysis gets the record's fileUrl directly, so it needs no local CSV.
                    bundle.putString("file_url", data.fileUrl);
                    Router.showSimpleBack(getActivity(), SimpleBackPage.DATA_ANALYSIS, bundle);
                }
            });

            // Checking adds the record to the charging selection and unchecking removes it.
            holder.cbCharging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ChargingFlightDataManager.getInstance().addFlightData(data);
                    } else {
                        ChargingFlightDataManager.getInstance().removeFlightData(data);
                    }
                }
            });

            // The listener is already attached here, so when setChecked changes a recycled box's
            // state it calls add or remove for this row's record, matching what isAddedToCharging
            // reported.
            if (ChargingFlightDataManager.getInstance().isAddedToCharging(data)) {
                holder.cbCharging.setChecked(true);
            } else {
                holder.cbCharging.setChecked(false);
            }
        }

        public class FLightDataVH extends UltimateRecyclerviewViewHolder {
            @Bind(R.id.tv_type)
            TextView mTvType;

            @Bind(R.id.tv_date)
            TextView mTvDate;

            @Bind(R.id.tv_ground_name)
            TextView mTvGroundName;

            @Bind(R.id.tv_operator_name)
            TextView mTvUser;

            @Bind(R.id.tv_fcc_name)
            TextView mTvFccName;

            @Bind(R.id.tv_area)
            TextView mTvArea;

            @Bind(R.id.tv_time)
            TextView mTvTime;

            @Bind(R.id.btn_share)
            TextView mBtnShare;

            @Bind(R.id.iv_review)
            ImageView ivReview;

            @Bind(R.id.btn_analysis)
            TextView btnAnalysis;

            @Bind(R.id.cb_charging)
            CheckBox cbCharging;

            /**
             * Layout inflated for each row, returned by getNormalLayoutResId.
             */
            public static final int item_layout = R.layout.item_flight_data;

            public FLightDataVH(View itemView) {
                super(itemView);
                // Fills the @Bind fields from the row view through the generated view binder.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Sends the saved CSV through a share chooser; data.localFilePath must point to an existing
     * file.
     */
    private void shareFile(FlightData data) {
        File file;
        file = new File(data.localFilePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_flight_record));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started on the activity with request code 5, which the fragment's onActivityResult does
        // not act on.
        getActivity().startActivityForResult(Intent.createChooser(intent, getString(R.string.share)), 5);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A download still running when the fragment stops is cancelled here, as well as by its
        // STOP binding.
        if(downloadObservable != null && !downloadObservable.isUnsubscribed()){
            downloadObservable.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the opposite of event.filterType in flightDataFilter (true becomes false), then
     * reloads page 1 with the current isFilterAllData and requestBody.
     */
    public void onEventMainThread(FilterFlightDataEvent event){
        flightDataFilter = event.filterType;
        if (flightDataFilter){
            flightDataFilter = false;
        }else {
            flightDataFilter = true;
        }

        getData(1);
    }

    /**
     * opt picks the action once the file is saved: 1 opens the replay, 2 shares it, and any other
     * value only closes the dialog.
     */
    private BaseSubscriber getDownloadObserver(final FlightData data, final int opt ) {
        return new BaseSubscriber<String>(getActivity()) {

            @Override
            public void onStart() {
                super.onStart();
                mWaitDialog = showDialog(getString(R.string.downloading_flight_record));
                mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Unsubscribing stops any later onNext or onCompleted, so no action is run
                        // for a cancelled download.
                        downloadObservable.unsubscribe();
                    }
                });
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (opt == 1) {
                    // onNext has already set data.localFilePath, so the replay opens the file just
                    // written.
                    Router.showReviewFlightRecord(getActivity(), data.localFilePath, null);
                }else if (opt == 2){
                    shareFile(data);
                }
                hideDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the dialog closes and no action runs.
                hideDialog();
            }

            @Override
            public void onNext(String localPath) {
                super.onNext(localPath);
                // Kept on the item so later taps in this list reuse the file without another
                // download.
                data.localFilePath = localPath;
                FlightDataRecord dbRecord = AppContext.getInstance().getDataBase().flightDataDao().load(data._id);
                // Updates the existing record or creates one keyed by _id, so later page loads
                // restore the path.
                if(dbRecord == null){
                    dbRecord = new FlightDataRecord();
                    dbRecord.setId(data._id);
                }
                dbRecord.setPath(localPath);
                AppContext.getInstance().getDataBase().flightDataDao().save(dbRecord);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the list from page 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            sendRequestForRefresh();
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Rows are stacked in one vertical list.
        return new LinearLayoutManager(getActivity());
    }

    public void onEventMainThread(FlightDataFilterEvent event){
        isFilterAllData = event.isFilterAll;
        // The new body is used on the next getData call, which starts again at page 1.
        requestBody = event.reqBody;
        getData(1);
    }

}
