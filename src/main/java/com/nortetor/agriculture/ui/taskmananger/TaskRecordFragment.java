/*
 * Shows one task's flight records: a header with a map of the ground and the task's progress, and
 * below it a list with one row per flight. Tapping a row draws that flight's sprayed paths on the
 * map, and tapping the ground info draws all flights together. GPS tracks come first from the
 * local database and, for flights with none stored, from the API; fetched tracks are saved,
 * attached to the flights, and then the list and map are refreshed. A row's review button
 * downloads the flight's CSV to a cache file, records its path and opens it. The header is a top
 * band in portrait and a side panel in landscape.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.FlightDataRecord;
import com.nortetor.agriculture.map.TaskRecordMapFeature;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.SparyLineData;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseMapFragment;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.widget.MapContainer;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.nortetor.imap.core.MapView;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TaskRecordFragment extends BaseMapFragment {

    /**
     * Bound as optional, so it can be null when the layout has no such view; the background
     * refresh callbacks test it before use.
     */
    @Nullable
    @Bind(R.id.ultimate_recycler_view)
    UltimateRecyclerView listuv;

    /**
     * Assigned in initView and refreshed from listuv.getAdapter() when the ground info is tapped;
     * setTaskInfo builds its adapter in a local variable, so this field can point to an older
     * adapter until that tap.
     */
    TaskRecordAdapter taskRecordAdapter;
    View headerView;

    /**
     * Holds the same Flight objects as taskInfo.flights, so gps attached to a task flight shows up
     * in its row without copying; the adapter keeps a reference to this list, not a copy.
     */
    List<SubTask.Flight> flightList = new ArrayList<>();
    TaskInfo taskInfo;

    MapContainer mapContainer;
    TextView tvGroundName;
    TextView tvGroundArea;
    ProgressBar pbTask;
    TextView tvTaskProgress;
    LinearLayout llGroundInfo;
    @Bind(R.id.ll_record_root)
    LinearLayout llRecordRoot;

    /**
     * Created only in onBaseMapLoaded; until then drawSparyLine does nothing, so selections made
     * earlier draw nothing.
     */
    TaskRecordMapFeature taskRecordMapFeature;

    WaitDialog mWaitDialog;

    /**
     * Subscription of the running CSV download, kept so cancelling the wait dialog can stop it.
     */
    Subscription downloadObservable;

    /**
     * The task travels in the arguments under the key "task" and is read back by initView, so it
     * is available again when the fragment is re-created.
     */
    public static TaskRecordFragment newInstance(TaskInfo taskInfo) {
        Bundle args = new Bundle();
        args.putSerializable("task", taskInfo);
        TaskRecordFragment taskRecordFragment = new TaskRecordFragment();
        taskRecordFragment.setArguments(args);
        return taskRecordFragment;
    }

    /**
     * Replaces the task; only while the fragment is added does it reload the rows, install a fresh
     * adapter whose selection starts at -1, and reload GPS. A null task is stored but changes
     * nothing on screen.
     */
    public void setTaskInfo(TaskInfo task) {
        this.taskInfo = task;
        if (task != null && isAdded()) {
            // Cleared first so rows of the previous task do not remain; the list object itself is
            // kept.
            flightList.clear();
            if (task.flights != null) {
                flightList.addAll(task.flights);
            }
            TaskRecordAdapter taskRecordAdapter = new TaskRecordAdapter(flightList);
            listuv.setAdapter(taskRecordAdapter);
            getFlightGpsData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_record;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Must be read here, before the header below uses taskInfo.ground.
        taskInfo = (TaskInfo) getArguments().getSerializable("task");

        headerView = view.findViewById(R.id.head_view);
        mMapView = (MapView) headerView.findViewById(R.id.mapview);
        mapContainer = (MapContainer) headerView.findViewById(R.id.map_container);
        mapContainer.setScrollView(listuv.mRecyclerView);
        tvGroundName = (TextView) headerView.findViewById(R.id.tv_ground_name);
        tvGroundArea = (TextView) headerView.findViewById(R.id.tv_ground_area);
        pbTask = (ProgressBar) headerView.findViewById(R.id.pb_task);
        tvTaskProgress = (TextView) headerView.findViewById(R.id.tv_task_progress);
        llGroundInfo = (LinearLayout) headerView.findViewById(R.id.ll_ground_info);
        llGroundInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the ground info drops the row selection, so getSelectPosition returns -1
                // and the map shows the sprayed paths of every flight.
                if (listuv.getAdapter() != null) {
                    taskRecordAdapter = (TaskRecordAdapter) listuv.getAdapter();
                    taskRecordAdapter.clearSelectPos();
                    drawSparyLine(taskRecordAdapter.getSelectPosition());
                }
            }
        });

        tvGroundName.setText("" + taskInfo.ground.getName());
        tvGroundArea.setText(CommonUtil.getAreaFormat(getContext(), taskInfo.ground.getArea()));
        // percent is scaled by 100 and truncated by the int cast: 0.456 gives a bar progress of
        // 45, while the text keeps one decimal.
        pbTask.setProgress((int)(taskInfo.percent*100f));
        tvTaskProgress.setText(CommonUtil.keep1Decimal(taskInfo.percent*100) + "%");

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(0.8f));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        // Dashes of 25 px drawn, 25 px skipped, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));
        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .paint(paint)
                .build());
        listuv.setLayoutManager(layoutManager);
        listuv.setHasFixedSize(true);
        listuv.setSaveEnabled(true);
        listuv.setClipToPadding(false);

        // Builds the initial adapter from the argument task; GPS is loaded later, once the base
        // map is ready.
        if (taskInfo != null) {
            if (taskInfo.flights != null) {
                flightList.addAll(taskInfo.flights);
            }
            taskRecordAdapter = new TaskRecordAdapter(flightList);
            listuv.setAdapter(taskRecordAdapter);
            listuv.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();
        // Map drawing needs the loaded base map, so the feature is created here and the ground's
        // zone and route are drawn; only then is GPS loaded, so paths can be drawn on top.
        taskRecordMapFeature = new TaskRecordMapFeature(mIMapViewDelegate, mIMap);
        taskRecordMapFeature.initZoneAndRoute(taskInfo.ground, false);
        getFlightGpsData();
    }

    /**
     * Loads a track for every flight of the task on an IO thread. Flights whose database record
     * holds a non-empty parsed track get it at once and are dropped; each of the rest triggers a
     * getFlightGps request through flatMap, so replies may arrive in any order, and toList gathers
     * them into one list for the subscriber. If every flight was cached, toList emits an empty
     * list and the subscriber only refreshes and redraws.
     */
    private void getFlightGpsData() {
        if (taskInfo.flights != null) {
            Observable.from(taskInfo.flights)
                    .filter(new Func1<SubTask.Flight, Boolean>() {
                        @Override
                        public Boolean call(SubTask.Flight flight) {
                            FlightDataRecord flightDataRecord = AppContext.getInstance().getDataBase().flightDataDao().load(flight.id);
                            if (flightDataRecord != null && !TextUtils.isEmpty(flightDataRecord.getFlightGpsData())) {
                                TypeToken<List<SubTask.Flight.FlightGps>> flightGpsTypeToken = new TypeToken<List<SubTask.Flight.FlightGps>>(){};
                                // Writes the parsed track onto the flight, which is also the
                                // object its row shows.
                                flight.gps = GsonUtil.gson.fromJson(flightDataRecord.getFlightGpsData(), flightGpsTypeToken.getType());
                                if (flight.gps != null && flight.gps.size() > 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listuv != null && listuv.getAdapter() != null) {
                                                listuv.getAdapter().notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    // A usable cached track means no network request for this
                                    // flight.
                                    return false;
                                }
                            }
                            // No record, an empty stored string or an empty parsed list all lead
                            // to a fetch.
                            return true;
                        }
                    })
                    .flatMap(new Func1<SubTask.Flight, Observable<ApiBaseResult<SubTask.Flight>>>() {
                        @Override
                        public Observable<ApiBaseResult<SubTask.Flight>> call(SubTask.Flight flight) {
                            return ApiFactory.getAgriApi().getFlightGps(flight.id);
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listuv != null && listuv.getAdapter() != null) {
                                        listuv.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    })
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getFlightGpsSubscriber());
        }
    }

    /**
     * Writes the fetched GPS to the database and onto the matching flights, then refreshes the
     * rows and redraws the current selection.
     */
    private Observer<? super List<ApiBaseResult<SubTask.Flight>>> getFlightGpsSubscriber() {
        return new BaseSubscriber<List<ApiBaseResult<SubTask.Flight>>>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (listuv != null && listuv.getAdapter() != null) {
                    listuv.getAdapter().notifyDataSetChanged();
                }
                // The adapter's selection picks what is drawn: -1 draws all flights, a row index
                // draws that flight.
                if (taskRecordAdapter != null) {
                    drawSparyLine(taskRecordAdapter.getSelectPosition());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any failed request fails the whole list, so onNext never runs and no fetched
                // track is saved; the map then shows all flights with whatever cached tracks were
                // already attached.
                drawSparyLine(-1);
            }

            @Override
            public void onNext(List<ApiBaseResult<SubTask.Flight>> apiBaseResultList) {
                super.onNext(apiBaseResultList);

                // One result per fetched flight. An existing record is loaded and only its GPS
                // field replaced, so a CSV path stored by a download is kept.
                for (ApiBaseResult<SubTask.Flight> apiBaseResult : apiBaseResultList) {
                    FlightDataRecord flightDataRecord = AppContext.getInstance().getDataBase().flightDataDao().load(apiBaseResult.data.id);
                    if (flightDataRecord == null) {
                        flightDataRecord = new FlightDataRecord();
                        flightDataRecord.setId(apiBaseResult.data.id);
                    }

                    flightDataRecord.setFlightGpsData(GsonUtil.convertObject2Json(apiBaseResult.data.gps));

                    AppContext.getInstance().getDataBase().flightDataDao().save(flightDataRecord);

                    // add GPS data to local flight info
                    for (SubTask.Flight orginFlight : taskInfo.flights) {
                        // Matched by id equality; a result whose id matches no flight of the task
                        // is still saved to the database but attached to nothing.
                        if (apiBaseResult.data.id.equals(orginFlight.id)) {
                            orginFlight.gps = apiBaseResult.data.gps;
                        }
                    }
                }
            }
        };
    }

    /**
     * Clears the drawn spray, then rebuilds it as segments. Consecutive GPS points with pump equal
     * to 1 and non-zero coordinates join one SparyLineData, and a point with the pump off closes
     * the segment, so the next pump-on point starts a new one. Pump-on points at zero coordinates
     * are skipped without closing it. For pump values 1,1,0,1 with valid coordinates this yields
     * two segments of 2 and 1 points. position -1 covers every flight; any other value covers that
     * flight only.
     */
    private void drawSparyLine(int position) {
        if (taskRecordMapFeature != null) {
            taskRecordMapFeature.clearSpary();
            if (position == -1) {
                // show task whole spary line
                if (taskInfo.flights == null || taskInfo.flights.size() <= 0) {
                    // No flights: the map is left with the spray cleared.
                    return;
                }

                List<SparyLineData> sparyLineList = new ArrayList<>();
                SparyLineData curSparyLine = null;
                boolean pumpIsOn;
                float span = 0;
                // curSparyLine is not reset between flights, so a flight ending with the pump on
                // and the next one starting with it on share one segment.
                for (SubTask.Flight flight : taskInfo.flights) {
                    List<SubTask.Flight.FlightGps> gpsList = flight.gps;

                    if (gpsList != null) {
                        for (SubTask.Flight.FlightGps flightGps : gpsList) {

                            if (flightGps.pump == 1) {
                                pumpIsOn = true;
                            } else {
                                pumpIsOn = false;
                            }

                            // span is stored in hundredths: 450 becomes 4.5.
                            span = flightGps.span / 100f;

                            if (!pumpIsOn) {
                                curSparyLine = null;
                            }

                            BasePoint basePoint = new BasePoint();
                            basePoint.initPointer(flightGps.lat, flightGps.lon, 1);
                            if (!basePoint.isZeroLatLng() && pumpIsOn) {
                                if (curSparyLine == null) {
                                    curSparyLine = new SparyLineData();
                                    sparyLineList.add(curSparyLine);
                                }
                                curSparyLine.sparyPoints.add(basePoint.getLatLngForMap());

                            }

                            // An open segment takes the span of the last pump-on point seen, so
                            // its width follows the latest value, not the first.
                            if (curSparyLine != null) {
                                curSparyLine.sparyWidth = span;
                            }

                        }
                    }

                }
                // The overall width is the span of the very last point walked, pump on or off, or
                // 0 when no flight has points.
                taskRecordMapFeature.setSparyWidth(span);
                taskRecordMapFeature.drawSparyRegion(sparyLineList);
            } else {
                // A position past the end, for example 3 with three flights, leaves the map
                // cleared.
                if (taskInfo.flights == null || taskInfo.flights.size() <= position) {
                    return;
                }

                List<SparyLineData> sparyLineList = new ArrayList<>();
                SparyLineData curSparyLine = null;

                boolean pumpIsOn;
                float span = 0;
                // Same segmenting as the whole-task branch, limited to one flight, so no segment
                // spans two flights.
                SubTask.Flight flight = taskInfo.flights.get(position);
                List<SubTask.Flight.FlightGps> gpsList = flight.gps;

                if (gpsList != null) {
                    for (SubTask.Flight.FlightGps flightGps : gpsList) {

                        if (flightGps.pump == 1) {
                            pumpIsOn = true;
                        } else {
                            pumpIsOn = false;
                        }

                        span = flightGps.span / 100f;

                        if (!pumpIsOn) {
                            curSparyLine = null;
                        }

                        BasePoint basePoint = new BasePoint();
                        basePoint.initPointer(flightGps.lat, flightGps.lon, 1);
                        if (!basePoint.isZeroLatLng() && pumpIsOn) {
                            if (curSparyLine == null) {
                                curSparyLine = new SparyLineData();
                                sparyLineList.add(curSparyLine);
                            }
                            curSparyLine.sparyPoints.add(basePoint.getLatLngForMap());
                        }

                        if (curSparyLine != null) {
                            curSparyLine.sparyWidth = span;
                        }
                    }
                }

                taskRecordMapFeature.setSparyWidth(span);
                taskRecordMapFeature.drawSparyRegion(sparyLineList);
            }
        }
    }

    /**
     * Makes two requests in a row: getCsvFileV2 returns a string that is passed to downloadFile.
     * The downloaded body is written to "<flight id>.csv" in the flight record cache directory,
     * replacing any earlier file of that name. The path reaches the observer's onNext on the main
     * thread, and the stream ends when the fragment stops.
     */
    private void downloadCsv(final SubTask.Flight flightData) {
        downloadObservable = ApiFactory.getAgriApi().getCsvFileV2(flightData.id, null)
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
                        // An IOException goes to the subscriber's onError, so nothing is saved or
                        // opened.
                        InputStream is;
                        try {
                            is = responseBody.byteStream();
                            String path = CacheManager.getDownloadCacheFlightRecordDir(getContext());
                            File file = new File(path, flightData.id + ".csv");
                            FileOutputStream fos = new FileOutputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.flush();
                            fos.close();
                            bis.close();
                            is.close();
                            return file.getPath();
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .compose(this.<String>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDownloadObserver(flightData));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation handled in place changes the orientation without re-creating the view, so the
        // layout is rearranged here.
        resetContentView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on resume, so the first layout and any return to this screen match the current
        // orientation.
        resetContentView();
    }

    /**
     * Landscape: the header becomes a 300 dp wide, full-height side panel beside the list in a
     * horizontal root. Portrait: it becomes a full-width band 280 dp tall above the list in a
     * vertical root. -1 is MATCH_PARENT. Any other orientation value leaves the layout as it is.
     */
    private void resetContentView() {
        int o = getActivity().getResources().getConfiguration().orientation;
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            params.width = (int)OSUtil.dpToPixel(300f);
            params.height = -1;
            headerView.setLayoutParams(params);
            llRecordRoot.setOrientation(LinearLayout.HORIZONTAL);
        } else if (o == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            params.width = -1;
            params.height = (int)OSUtil.dpToPixel(280f);
            headerView.setLayoutParams(params);
            llRecordRoot.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Shows a wait dialog while the CSV downloads and hides it when the stream ends; on success it
     * records the file and opens it.
     */
    private BaseSubscriber getDownloadObserver(final SubTask.Flight flightData){
        return new BaseSubscriber<String>(getActivity()) {

            @Override
            public void onStart() {
                super.onStart();
                // onStart runs on the subscribing thread while subscribe is called, which for a
                // row click is the main thread.
                mWaitDialog = showDialog(getString(R.string.downloading_flight_record));
                mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Unsubscribing stops the download; no onCompleted or onError follows, and
                        // the cancelled dialog has already closed itself.
                        downloadObservable.unsubscribe();
                    }
                });
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
            }

            @Override
            public void onNext(String baseResult) {
                super.onNext(baseResult);

                // A fresh record holding only id and path is saved here, unlike the GPS handler,
                // which loads the existing record first.
                FlightDataRecord flightDataRecord = new FlightDataRecord();
                flightDataRecord.setId(flightData.id);
                flightDataRecord.setPath(baseResult);
                AppContext.getInstance().getDataBase().flightDataDao().save(flightDataRecord);

                // Opens the review screen with the local CSV path and the task's ground.
                Router.showReviewFlightRecord(getActivity(), baseResult, taskInfo.ground);
            }
        };
    }

    /**
     * Shows one row per flight and tracks one selected row. selectPosition is an index into
     * flightList, not an adapter position, with -1 meaning none.
     */
    public class TaskRecordAdapter extends UltimateViewAdapter {
        private List<SubTask.Flight> flightList;
        private int selectPosition = -1;

        public TaskRecordAdapter(List<SubTask.Flight> flightList) {
            this.flightList = flightList;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        /**
         * Rows are rebound only when there are flights, so an empty list skips the refresh.
         */
        public void clearSelectPos() {
            selectPosition = -1;

            if (flightList.size() > 0) {
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder newFooterHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder newHeaderHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(ViewHolder.item_layout, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a custom header, adapter position 0 is the header and flights sit at 1 to size;
            // without one, they sit at 0 to size-1. With a header and three flights, positions 1
            // to 3 map to flights 0 to 2, and position 4 returns.
            if (position >= this.getItemCount() || (customHeaderView != null && position > flightList.size()) || (customHeaderView == null && position >= flightList.size())) {
                return;
            }
            if (customHeaderView != null && position == 0) {
                return;
            }

            int basePos = 0;
            if (customHeaderView == null) {
                basePos = 0;
            } else {
                basePos = 1;
            }
            final ViewHolder viewHolder = (ViewHolder) holder;
            int adjustPosition = position - basePos;
            final SubTask.Flight flight = flightList.get(adjustPosition);

            SubTask.Flight preFlight = null;
            if (adjustPosition > 0) {
                preFlight = flightList.get(adjustPosition-1);
            }
            // The date line shows only on the first row of each date: for dates D1, D1, D2 it is
            // visible on rows 0 and 2.
            if (preFlight == null || !preFlight.getFormatDate().equals(flight.getFormatDate())) {
                viewHolder.tvSubtaskDate.setVisibility(View.VISIBLE);
                viewHolder.tvSubtaskDate.setText(flight.getFormatDate());
            } else {
                viewHolder.tvSubtaskDate.setVisibility(View.GONE);
            }

            viewHolder.tvSubtaskBy.setText(flight.user.name);
            if (flight.plane != null) {
                viewHolder.tvSubtaskPlane.setText(flight.plane.name);
            }
            viewHolder.tvSubtaskArea.setText(CommonUtil.getAreaFormat(getContext(), flight.area));

            // The duration in whole seconds is split into h:m:s: 3,725,000 ms gives 3725 s, so 1
            // h, 2 min, 5 s and the text 01:02:05.
            long time = (flight.end-flight.start) / 1000;
            int hours = (int) (time / 3600);
            int minutes = (int) ((time - hours * 3600) / 60);
            int seconds = (int) ((time - hours * 3600 - minutes * 60));
            DecimalFormat df = new DecimalFormat("00");
            String flightTime = df.format(hours) + ":" + df.format(minutes) + ":" + df.format(seconds);
            viewHolder.tvSubtaskCosttime.setText(getString(R.string.subtask_cost_time) + "  " + flightTime);

            viewHolder.ivSubtaskReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // download flight record and open
                    downloadCsv(flight);
                }
            });

            // The spinner shows while gps is null, that is until a cached or fetched track is
            // attached; an empty fetched list counts as loaded.
            if (flight.gps != null) {
                viewHolder.pbGps.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.pbGps.setVisibility(View.VISIBLE);
            }

            viewHolder.tvSubtaskProgress.setText("(" + CommonUtil.keep1Decimal((float) (flight.percent * 100)) + "%)");
            // The tag carries the flight index so the click listener knows which row was tapped.
            viewHolder.llItemRoot.setTag(adjustPosition);
            viewHolder.llItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // Tapping the selected row again does nothing; otherwise every row is rebound
                    // to move the highlight, and only this flight is drawn.
                    if (pos != selectPosition) {
                        selectPosition = pos;
                        notifyDataSetChanged();
                        drawSparyLine(selectPosition);
                    }
                }
            });

            if (adjustPosition == selectPosition) {
                viewHolder.llItemRoot.setBackgroundColor(getResources().getColor(R.color.color_record_selected));
            } else {
                viewHolder.llItemRoot.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        /**
         * Counts flights only; header positions are handled by the checks in onBindViewHolder.
         */
        @Override
        public int getAdapterItemCount() {
            return this.flightList.size();
        }

        @Override
        public long generateHeaderId(int i) {
            return 0;
        }

        /**
         * ButterKnife.bind in the constructor fills the annotated fields from the item view.
         */
        public class ViewHolder extends UltimateRecyclerviewViewHolder {
            //创建的item_layout 布局文件 id
            public static final int item_layout = R.layout.item_subtask;
            @Bind(R.id.tv_subtask_by)
            TextView tvSubtaskBy;
            @Bind(R.id.tv_subtask_area)
            TextView tvSubtaskArea;
            @Bind(R.id.tv_subtask_progress)
            TextView tvSubtaskProgress;
            @Bind(R.id.tv_subtask_costtime)
            TextView tvSubtaskCosttime;
            @Bind(R.id.iv_subtask_review)
            ImageView ivSubtaskReview;
            @Bind(R.id.pb_gps)
            ProgressBar pbGps;
            @Bind(R.id.tv_subtask_date)
            TextView tvSubtaskDate;
            @Bind(R.id.tv_subtask_plane)
            TextView tvSubtaskPlane;
            @Bind(R.id.ll_item_root)
            LinearLayout llItemRoot;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // 0 is fully transparent, so this clears the background rather than restoring the
                // white used in onBindViewHolder.
                itemView.setBackgroundColor(0);
            }
        }

    }
}
