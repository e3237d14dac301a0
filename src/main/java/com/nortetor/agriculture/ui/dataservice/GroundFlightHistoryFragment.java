/*
 * Shows a paged, pull-to-refresh list of one ground's past flights and lets the user replay, share
 * or analyse each flight's record. The ground comes from the host activity in initData, and
 * refresh or load-more requests page it from the remote API into the base list. Replay and share
 * first need the flight's CSV file on disk. When it is not there, downloadCsv fetches a download
 * address, streams the file into the cache folder and saves its path in the local database. The
 * download observer then opens or shares the file according to the opt code 1 or 2 it was given.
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
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.GroundHistoryFlightData;
import com.nortetor.agriculture.model.GroundHistoryFlightListData;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.appbase.util.DateUtil;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The list, paging state (mPage, pageSize, dataList) and the refresh and load-more callbacks come
 * from BaseListFragment; this class supplies the adapter, layout manager and requests.
 */
public class GroundFlightHistoryFragment extends BaseListFragment{

    private GroundItem groundItem = null;

    /**
     * Set when a download starts so the download observer can hide it again when the download ends
     * or fails.
     */
    WaitDialog mWaitDialog;

    @Override
    public easyRegularAdapter getListAdapter() {
        return new FlightDataAdapter(dataList);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Swipe-to-refresh is switched on here so that a pull calls sendRequestForRefresh.
        listuv.enableDefaultSwipeRefresh(true);
        Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(10));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        // Each divider is a 10 dp stroke drawn as dashes of 25 px on and 25 px off.
        paint.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));
        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // A refresh always asks for page 1, whose result replaces the list.
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // Load-more asks for the page after mPage, and mPage advances only when that page arrives.
        getData(mPage + 1);
    }

    @Override
    public void initData() {
        super.initData();
        // The host must be a GroundHistroyInfoActivity, or this cast throws.
        groundItem = ((GroundHistroyInfoActivity)getActivity()).getGroundItem();
    }

    private void getData(int page) {
        // Without a ground or its id no request is sent, so neither the refresh nor the load-more
        // callback of the base list is called.
        if(groundItem == null || TextUtils.isEmpty(groundItem.get_id())){
            return ;
        }
        // The request is dropped when the fragment detaches, and it runs on the IO scheduler with
        // results delivered on the main thread.
        ApiFactory.getAgriApi()
                .getGroundHistoryFlightDataList(groundItem.get_id(),page,pageSize)
                .compose(this.<ApiBaseResult<GroundHistoryFlightListData>>bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs whenever this subscription is torn down, so the base list's loading
                        // state is ended with an empty message.
                        loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));
    }

    /**
     * Builds the subscriber for one page request and captures the page number so that onNext knows
     * whether to replace or append.
     */
    private BaseSubscriber getListObserver(final int page) {
        return new BaseSubscriber<ApiBaseResult<GroundHistoryFlightListData>>(getActivity()){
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
            public void onNext(ApiBaseResult<GroundHistoryFlightListData> apiBaseResult) {
                super.onNext(apiBaseResult);
                // Page 1 replaces the list. For example, a result for page 3 sets mPage to 3 and
                // is appended, so the next load-more asks for page 4.
                if(page == 1){
                    onRefreshFinish(apiBaseResult.data.getList());
                }else{
                    mPage = page;
                    onLoadMoreFinish(apiBaseResult.data.getList());
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 returning RESULT_OK causes a full refresh from page 1.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            sendRequestForRefresh();
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Adapter to display flight data
     * */
    public class FlightDataAdapter extends easyRegularAdapter<GroundHistoryFlightData, FlightDataAdapter.FLightDataVH> {

        private static final int UNSELECTED = -1;
        private int position;
        /**
         * Starts at the UNSELECTED sentinel -1.
         */
        private int selectedItem = UNSELECTED;

        public FlightDataAdapter(List<GroundHistoryFlightData> dataList) {
            super(dataList);
        }

        @Override
        protected int getNormalLayoutResId() {
            return R.layout.item_ground_histroy_flight_data;
        }

        @Override
        protected FLightDataVH newViewHolder(View view) {
            return new FLightDataVH(view);
        }

        /**
         * Fills one row. The date shows as year-month-day hour:minute, and a missing plane or user
         * name, or an area of 0, shows as "-".
         */
        @Override
        protected void withBindHolder(FLightDataVH holder, final GroundHistoryFlightData data, int position) {
            String date = DateUtil.getDate(data.start,"yyyy-MM-dd HH:mm");
            // Holds the position of the row bound most recently.
            this.position = position;
            holder.mTvDate.setText(date);

            holder.mTvFccName.setText(data.plane!=null&&!TextUtils.isEmpty(data.plane.name)?data.plane.name:"-");
            holder.mTvTeamMember.setText(data.user!=null&&!TextUtils.isEmpty(data.user.name)?data.user.name:"-");
            holder.mTvArea.setText(data.area==0? "-" : ""+ CommonUtil.getAreaFormat(getContext(), (float) data.area));

            // Duration is whole seconds from the start and end times. For example, 3,725,000 ms
            // gives time 3725, hour 1, minute (3725-3600)/60 = 2 and s 5, shown as "01:02:05".
            int time = (int) ((data.end - data.start)/1000);
            int hour = time/3600;
            int minute = (time-hour*3600)/60;
            int s = time%60;

            DecimalFormat df = new DecimalFormat("00");
            String flight_time = df.format(hour)+":"+df.format(minute)+":"+df.format(s);
            // A zero or negative duration shows "-" instead of "00:00:00".
            if(time > 0){
                holder.mTvTime.setText(flight_time);
            }else{
                holder.mTvTime.setText("-");
            }
            holder.ivReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.飞行数据列表.回放");
                    // A path that was never set, or one whose file no longer exists, causes a
                    // fresh download with opt 1, which opens the replay once it is saved.
                    if(TextUtils.isEmpty(data.localFilePath)){
                        downloadCsv(data, 1);
                    } else{
                        File file = new File(data.localFilePath);
                        if(file.exists()){
                            Router.showReviewFlightRecord(getActivity(),data.localFilePath,null);
                        }else{
                            downloadCsv(data, 1);
                        }
                    }
                }
            });
            holder.mBtnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.飞行数据列表.分享");
                    if(TextUtils.isEmpty(data.localFilePath)){
                        // Same check as replay, but opt 2 shares the file after download.
                        downloadCsv(data, 2);
                    } else{
                        File file = new File(data.localFilePath);
                        if(file.exists()){
                            shareFile(data);
                        }else{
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
                    // Analysis gets the flight's remote file URL rather than a local copy, so it
                    // needs no download here.
                    bundle.putString("file_url", data.fileUrl);
                    Router.showSimpleBack(getActivity(), SimpleBackPage.DATA_ANALYSIS, bundle);
                }
            });
        }

        /**
         * Row holder whose annotated fields are filled by ButterKnife.bind through the matching
         * generated ViewBinder.
         */
        public class FLightDataVH extends UltimateRecyclerviewViewHolder {

            @Bind(R.id.tv_date)
            TextView mTvDate;
            @Bind(R.id.tv_fcc_name)
            TextView mTvFccName;
            @Bind(R.id.tv_operator_name)
            TextView mTvTeamMember;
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

            /**
             * Same layout as getNormalLayoutResId returns.
             */
            public static final int item_layout = R.layout.item_ground_histroy_flight_data;

            public FLightDataVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Kept so that cancelling the wait dialog can unsubscribe the running download.
     */
    Subscription downloadObservable;
    /**
     * Two chained requests. getCsvFile yields a value in data that is passed to downloadFile, and
     * the response body is then written to disk on the IO thread.
     */
    private void downloadCsv(final GroundHistoryFlightData flightData, final int opt) {
        downloadObservable = ApiFactory.getAgriApi()
                .getCsvFile(flightData._id)
                .flatMap(new Func1<ApiBaseResult<String>, Observable<ResponseBody>>(){
                    @Override
                    public Observable<ResponseBody> call(ApiBaseResult<String> stringApiBaseResult) {
                        Observable<ResponseBody> responseBodyObservable = ApiFactory.getAgriApi()
                                .downloadFile(stringApiBaseResult.data);
                        return responseBodyObservable;
                    }
                })
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {

                        String path = null;

                        try {
                            InputStream is = responseBody.byteStream();
                            String cacheRootPath = CacheManager.getDownloadCacheFlightRecordDir(GroundFlightHistoryFragment.this.getContext());
                            // The file is named after the flight id, so a later download of the
                            // same flight overwrites the earlier file.
                            File file = new File(cacheRootPath, flightData._id + ".csv");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                            // Copies the body in chunks of up to 1024 bytes, writing only the
                            // count actually read each time.
                            byte data[] = new byte[1024];
                            int count;
                            while ((count = bufferedInputStream.read(data)) != -1)
                            {
                                fileOutputStream.write(data, 0, count);
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            bufferedInputStream.close();
                            is.close();
                            path = file.getPath();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The failure goes to the subscriber's onError, so nothing is saved or opened.
                            throw Exceptions.propagate(e);
                        }
                        // The returned path reaches the observer's onNext.
                        return path;
                    }
                })
                .compose(this.<String>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDownloadObserver(flightData, opt));
    }

    /**
     * Sends the local file as a stream extra with a wildcard type through a chooser. The new-task
     * flag lets the target start in its own task.
     */
    private void shareFile(GroundHistoryFlightData flightData) {
        File file = new File(flightData.localFilePath);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_flight_record));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    /**
     * The order of the callbacks matters. onNext stores the file path on the flight and in the
     * database before onCompleted uses flightData.localFilePath to open or share it.
     */
    private BaseSubscriber getDownloadObserver(final GroundHistoryFlightData flightData, final int opt) {
        return new BaseSubscriber<String>(getActivity()){
            @Override
            public void onStart() {
                super.onStart();
                // Shows the wait dialog as soon as the download is subscribed.
                mWaitDialog = showDialog(getString(R.string.downloading_flight_record));
                mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog unsubscribes, so neither onNext nor onCompleted
                        // runs and nothing is opened.
                        downloadObservable.unsubscribe();
                    }
                });
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // opt 1 opens the replay and opt 2 shares the file; any other value only hides the
                // dialog.
                if(opt == 1){
                    Router.showReviewFlightRecord(getActivity(),flightData.localFilePath,null);
                }else if(opt == 2){
                    shareFile(flightData);
                }
                hideDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the dialog closes and no file path is stored.
                hideDialog();
            }

            @Override
            public void onNext(String baseResult) {
                super.onNext(baseResult);
                // Setting the path on the list item lets later taps on this row skip the download
                // while the file exists.
                flightData.localFilePath = baseResult;
                // Loads the stored record by flight id or creates one if none exists, then saves
                // the new path either way, so each flight keeps one record.
                FlightDataRecord flightDataRecord = AppContext.getInstance().getDataBase().flightDataDao().load(
                        flightData._id
                );
                if (flightDataRecord == null) {
                    flightDataRecord = new FlightDataRecord();
                    flightDataRecord.setId(flightData._id);
                }
                flightDataRecord.setPath(baseResult);
                AppContext.getInstance()
                        .getDataBase().flightDataDao()
                        .save(flightDataRecord);
            }
        };
    }
}
