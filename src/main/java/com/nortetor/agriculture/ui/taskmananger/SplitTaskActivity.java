/*
 * Plans a spray or side-flight route over a task's ground and lets the user claim a contiguous
 * slice of its waypoints as a subtask. When the base map loads, planRoute turns the ground's
 * border and obstacles into waypoints, the map feature draws them, and the range seek bar feeds
 * splitGround, which keeps the chosen indices in routeStartIndex and routeEndIndex. The button
 * then checks the selection, the flight-controller connection and any overlap with open subtasks,
 * creates the subtask on the server, obtains the controller id and starts it. When the start
 * succeeds, the route is trimmed or reversed to the slice and posted as events before the screen
 * closes. splitTaskMapFeature stays null until the map loads, so map-drawing callbacks guard
 * against it.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.FlightDataRecord;
import com.nortetor.agriculture.db.RecoverTask;
import com.nortetor.agriculture.db.SubTaskRecord;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.event.StartTaskEvent;
import com.nortetor.agriculture.event.TaskGroundEvent;
import com.nortetor.agriculture.map.BaseMapFeature;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.map.SplitTaskMapFeature;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.NewSubTaskBean;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;
import com.nortetor.agriculture.widget.RangeSeekBar;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;
import com.nortetor.algorithm.geometry.Circle;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.routeplan.CrossPoint;
import com.nortetor.algorithm.routeplan.ObstaclePoint;
import com.nortetor.algorithm.routeplan.RoutePlanner;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGUniqueIDResponse;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SplitTaskActivity extends BaseMapActivity{

    @Bind(R.id.mapview)
    MapView mapview;
    @Bind(R.id.btn_get_task)
    Button btnGetTask;
    @Bind(R.id.btn_connect)
    Button btnConnect;
    @Bind(R.id.ll_route_status)
    LinearLayout llRouteStatus;
    @Bind(R.id.tv_wp_num)
    TextView tvWpNum;
    @Bind(R.id.tv_select_wp_num)
    TextView tvSelectWpNum;
    @Bind(R.id.tv_precent)
    TextView tvPrecent;
    /**
     * Task passed in the intent under "task"; its ground and route points are changed in place by
     * planning, recovery and subtask start.
     */
    TaskInfo taskInfo;
    SplitTaskMapFeature splitTaskMapFeature;
    GroundItem mGroundItem;//地块信息
    /**
     * Selected slice of the ground's route as a half-open range: routeStartIndex is inclusive and
     * routeEndIndex exclusive, so equal values mean nothing is selected.
     */
    int routeStartIndex;
    int routeEndIndex;
    /**
     * Seek bar thumb that set the selection; 1 means the slice is sent to the server reversed
     * (start greater than end).
     */
    int curStartDirect;//当前分割方向
    @Bind(R.id.fl_split_info)
    FrameLayout flSplitInfo;
    @Bind(R.id.sb_split_ground)
    RangeSeekBar sbSplitGround;
    /**
     * Waypoints restored from a recovery record's break info.
     */
    ArrayList<WayPoint> breakPoints;
    int subTaskType;
    /**
     * Subtask returned by the create call; startSubTask and the start callback read it.
     */
    SubTask subTask;
    @Bind(R.id.tv_area_selected)
    TextView tvAreaSelected;
    @Bind(R.id.tv_area_cur_selected)
    TextView tvAreaCurSelected;
    @Bind(R.id.tv_area_unselect)
    TextView tvAreaUnselect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_split_task;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("task");
        // Subtask type from the intent, defaulting to 0; it also indexes the title array, so it
        // must be within that array's length.
        subTaskType = getIntent().getIntExtra("taskType", 0);
        String[] titleArr = getResources().getStringArray(R.array.get_task_type);
        setActionBarTitle(titleArr[subTaskType]);
        // A side flight always flies the whole route, so the slice controls are hidden and the
        // selection comes from planRoute instead.
        if(subTaskType == SubTask.TASK_TYPE_SIDE){//慢飞隐藏航线分割
            llRouteStatus.setVisibility(View.GONE);
            sbSplitGround.setVisibility(View.GONE);
            flSplitInfo.setVisibility(View.GONE);
        }
        mGroundItem = taskInfo.ground;
        //地图Mapview
        mMapView = (MapView) findViewById(R.id.mapview);
        // Creating and starting a subtask is the only action of this button; it runs the same
        // checks as recovery does.
        btnGetTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newAndStartSubTask();
            }
        });
    }

    /**
     * Records and draws a new selection. An empty range returns at once, so the previous indices
     * and drawing stay in place. Indices are stored before the bounds check, so an out-of-range
     * request still replaces the stored values but draws nothing.
     */
    private void splitGround(int startIndex, int endIndex, int startDirect) {
        if(startIndex == endIndex){
            return;
        }
        if(curStartDirect != startDirect){
        }
        curStartDirect = startDirect;
        routeStartIndex = startIndex;
        routeEndIndex = endIndex;
        if(routeStartIndex > routeEndIndex || routeStartIndex > mGroundItem.getRoutePoints().size()
                || routeEndIndex > mGroundItem.getRoutePoints().size()){
            return;
        }
        // subList excludes its end index: start 2 and end 5 draws the waypoints at indices 2, 3
        // and 4.
        List<WayPoint> routePoints = mGroundItem.getRoutePoints().subList(routeStartIndex, routeEndIndex);
        splitTaskMapFeature.drawSplitRoute(routePoints, startDirect);
        setSelectPointInfo();
    }

    /**
     * Shows the selection count with its 1-based waypoint span and its share of the whole route.
     * For example, start 2, end 5 on a 10-point route shows "3 (3-5)" and 30%.
     */
    private void setSelectPointInfo(){
        if(routeStartIndex == routeEndIndex){
            tvSelectWpNum.setText("0");
        }else{
            tvSelectWpNum.setText((routeEndIndex - routeStartIndex) + " (" + (routeStartIndex + 1) + "-" + (routeEndIndex) + ")");
        }
        // The percentage is computed in double and truncated, so 1 of 3 points shows 33%.
        int precent = (int)((routeEndIndex - routeStartIndex) * 100.0 / taskInfo.ground.getRoutePoints().size());
        tvPrecent.setText(precent + "%");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the button on return, since the connection may have changed while the screen
        // was hidden.
        setConnectStatus(TXGSdkManager.getInstance().hasConnected());
    }

    @Override
    public BaseMapFeature getMapFeature() {
        return splitTaskMapFeature;
    }

    @Override
    public void initData() {
        getTaskDetail();

    }

    /**
     * Fetches the task again on an IO thread and delivers the result on the main thread, only to
     * refresh the list of subtasks already handed out.
     */
    public void getTaskDetail() {
        ApiFactory.getAgriApi().getTask(taskInfo._id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getTaskDetailSubscriber());
    }

    public Observer<? super ApiBaseResult<TaskInfo>> getTaskDetailSubscriber() {
        return new BaseSubscriber<ApiBaseResult<TaskInfo>>(getContext()){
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

            }

            @Override
            public void onNext(ApiBaseResult<TaskInfo> apiBaseResult) {
                super.onNext(apiBaseResult);
                // Only the subtask list is copied; the locally planned ground and route are kept.
                // The redraw does nothing if the map has not loaded yet, and onBaseMapLoaded draws
                // the list again later.
                taskInfo.subtask = apiBaseResult.data.subtask;
                drawSelectLine();
            }
        };
    }

    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        super.onEventMainThread(event);
        setConnectStatus(true);
    }

    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        setConnectStatus(false);
    }


    /**
     * Moves the aircraft marker to each posture sample; samples arriving before the map feature
     * exists are dropped.
     */
    public void onEventMainThread(TXGPostureData event) {
   if(splitTaskMapFeature != null){
       //地图上更新飞机姿态
       BasePoint basePoint = new BasePoint();
       basePoint.initPointer(event.getLat(), event.getLon(), 1);
       splitTaskMapFeature.showPlane(basePoint, event.getPsi());

   }
    }

    /**
     * Updates the connect button's text and icon. On connect, it also pushes the task's spray
     * width and working speed to the flight controller. Only the disconnected branch installs the
     * click handler that opens the device scan.
     */
    public void setConnectStatus(boolean isConnected) {
        if(isConnected) {
            btnConnect.setText(R.string.connnected);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_united);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnConnect.setCompoundDrawables(drawable, null, null, null);
            setSprayWidthToFcc(taskInfo.span);
            setWorkSpeedToFcc(taskInfo.speed);
        }else {
            btnConnect.setText(R.string.click_connect);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_ununited);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnConnect.setCompoundDrawables(drawable, null, null, null);
            btnConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScanDeviceList(2);
                }
            });
        }

    }

    /**
     * Sends the spray width scaled by 100 as an integer, for example 4.5 becomes 450. A wait
     * dialog stays up until the controller answers. Only a zero result updates the cloud's spray
     * width and queues an upload parameter record.
     */
    private void setSprayWidthToFcc(final float width) {

        // Returns before the wait dialog is shown, so a missing connection never leaves the dialog
        // open.
        if(!TXGSdkManager.getInstance().hasConnected()) return;
        this.showWaitDialog();


        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        connection.sendSetSprayWidthCommandToFCU((int)(100.0F*width), new TXGConnection.ConnectionCallback()
        {
            public void receiveData(final TXGResponse response)
            {
                hideWaitDialog();
                if (response.getResult() == 0) {
                    TXGUploadParameterData msgParamsUpload = new TXGUploadParameterData(width);
                    TXGSdkManager.getInstance().getCloud().updateSprayWidth(width);
                    TXGSdkManager.getInstance().getCloud().addData(msgParamsUpload);
                }
            }
        });
    }

    /**
     * Sends the speed scaled by 100 after rounding to two decimals half-up, for example 5.126
     * becomes 5.13 and then 513; the controller's reply is ignored.
     */
    private void setWorkSpeedToFcc(double speed)
    {
        if(!TXGSdkManager.getInstance().hasConnected()) return;
            int workSpeed = new BigDecimal(speed).setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendSetWorkingSpeedCommandToFCU(workSpeed, new TXGConnection.ConnectionCallback() {
                public void receiveData(TXGResponse response) {
                }
            });
    }

    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();
        final RecoverTask recoverTask = AppContext.getInstance().getDataBase().recoverTaskDao().selectByTaskId(taskInfo._id);
        if(recoverTask != null && recoverTask.getTaskType() == subTaskType) {
            //恢复上次未完成任务
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.recover_task);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rebuilds the saved subtask and ground from JSON. The saved route points
                    // replace the freshly planned ones, so the restored indices refer to the route
                    // as it was when the record was saved.
                    SubTaskRecord subTaskRecord = (SubTaskRecord) GsonUtil.convertJson2Object(recoverTask.getTaskinfo(), SubTaskRecord.class, 65537);
                    GroundItem groundItem= (GroundItem) GsonUtil.convertJson2Object(recoverTask.getGroundinfo(), GroundItem.class, 65537);
                    if(groundItem != null){
                        taskInfo.ground.setRoutePoints(groundItem.getRoutePoints());
                    }
                    int start;
                    int end;

                    // A saved range with start greater than end was a reversed slice; it is
                    // normalised to ascending order, and thumb 1 is selected so that newSubTask
                    // sends it reversed again.
                    if(subTaskRecord.getAirline().start > subTaskRecord.getAirline().end){
                        start = subTaskRecord.getAirline().end;
                        end = subTaskRecord.getAirline().start;
                        sbSplitGround.setCurTouchIndex(1);
                    }else{
                        start = subTaskRecord.getAirline().start;
                        end = subTaskRecord.getAirline().end;
                        sbSplitGround.setCurTouchIndex(0);
                    }
                    // Draws the restored slice and moves the seek bar to it, then creates and
                    // starts the subtask at once, subject to the usual selection, connection and
                    // overlap checks.
                    splitGround(start, end, sbSplitGround.getCurTouchIndex());
                    sbSplitGround.setValue(start, end);
                    breakPoints = GsonUtil.gson.fromJson(recoverTask.getBreakinfo(), new TypeToken<ArrayList<WayPoint>>(){}.getType());
                    recoverTask.getSprayWidth();
                    newAndStartSubTask();
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("任务.恢复作业");
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining deletes the record, so the offer is not repeated for this task.
                    AppContext.getInstance().getDataBase().recoverTaskDao().deleteByTaskId(recoverTask.getTaskid());
                }
            });
            builder.show();
        }
        // The feature is created only here, which is why earlier posture and redraw calls find it
        // null.
        splitTaskMapFeature = new SplitTaskMapFeature(mIMapViewDelegate, mIMap);
        planRoute(taskInfo.ground, 1, taskInfo.height, taskInfo.speed,taskInfo.span,taskInfo.margin,subTaskType);
        splitTaskMapFeature.initZoneAndRoute(taskInfo.ground, true);
        tvWpNum.setText(taskInfo.ground.getRoutePoints().size() + "");
        // With an empty route the seek bar keeps its previous range.
        if(taskInfo.ground.getRoutePoints().size() > 0){
            sbSplitGround.setRange(0, taskInfo.ground.getRoutePoints().size());
        }
        sbSplitGround.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // The seek bar reports floats; truncating them to int gives the waypoint indices.
                splitGround((int)min, (int)max, sbSplitGround.getCurTouchIndex());
            }
        });
        drawSelectLine();
        showEFence();
    }

    public void onEventMainThread(EFenceGotEvent eFenceGotEvent) {
        showEFence();
    }

    /**
     * Clears and redraws the slices already taken by other subtasks: type 0 subtasks whose end is
     * 0. Each range is put in ascending order first. A range ending past the current route is
     * skipped, because subList would throw.
     */
    private void drawSelectLine(){
        if(splitTaskMapFeature == null){
            return;
        }
        splitTaskMapFeature.clearSelectedRoute();
        if(taskInfo.subtask != null && taskInfo.subtask.size() > 0){
            for(SubTask subTask : taskInfo.subtask){
                if(subTask.type == 0 && subTask.end == 0 ) {
                    //已分配未完成的任务
                    int start;
                    int end;
                    if(subTask.airline.start > subTask.airline.end){
                        start = subTask.airline.end;
                        end = subTask.airline.start;
                    }else{
                        start = subTask.airline.start;
                        end = subTask.airline.end;
                    }
                    if(end <= taskInfo.ground.getRoutePoints().size()) {
                        List<WayPoint> selectedPoints = taskInfo.ground.getRoutePoints().subList(start, end);
                        splitTaskMapFeature.drawSelectedRoute(selectedPoints);
                    }

                }
            }
        }
    }

    /**
     * Loads the GPS track of each flight, using the copy cached in the local database when it is
     * non-empty and fetching only the others from the API. Because of subscribeOn, the filter's
     * database reads and the requests run on the IO thread. The results are gathered into one list
     * for the subscriber.
     */
    private void getFlightGpsData() {
        if(taskInfo.flights != null){
            Observable.from(taskInfo.flights)
                    .filter(new Func1<SubTask.Flight, Boolean>() {
                        @Override
                        public Boolean call(SubTask.Flight flight) {
                            // Filtering out a cached flight still leaves its gps filled in, so
                            // later drawing includes it.
                            FlightDataRecord flightDataRecord = AppContext.getInstance().getDataBase().flightDataDao().load(flight.id);
                            if(flightDataRecord != null && !TextUtils.isEmpty(flightDataRecord.getFlightGpsData())){
                                TypeToken<List<SubTask.Flight.FlightGps>> typeToken = new TypeToken<List<SubTask.Flight.FlightGps>>(){};
                                flight.gps = GsonUtil.gson.fromJson(flightDataRecord.getFlightGpsData(), typeToken.getType());
                                if(flight.gps != null && flight.gps.size() > 0){
                                    return false;
                                }
                            }
                            return true;
                        }
                    })
                    .flatMap(new Func1<SubTask.Flight, Observable<ApiBaseResult<SubTask.Flight>>>() {
                        @Override
                        public Observable<ApiBaseResult<SubTask.Flight>> call(SubTask.Flight flight) {
                            return ApiFactory.getAgriApi().getFlightGps(flight.id);
                        }
                    })
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getFlightGpsSubscriber());
            }
    }

    /**
     * Stores each fetched track in the database, creating the record if needed, and attaches it to
     * every flight with the same id. The spray drawing then runs whether the batch succeeds or
     * fails, so any tracks loaded before the error are still shown.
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
                drawSparyLine(-1);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                drawSparyLine(-1);
            }

            @Override
            public void onNext(List<ApiBaseResult<SubTask.Flight>> apiBaseResultList) {
                super.onNext(apiBaseResultList);
                for(ApiBaseResult<SubTask.Flight> apiBaseResult : apiBaseResultList) {
                    FlightDataRecord flightDataRecord = AppContext.getInstance().getDataBase().flightDataDao().load(apiBaseResult.data.id);
                    if(flightDataRecord == null){
                        flightDataRecord = new FlightDataRecord();
                        flightDataRecord.setId(apiBaseResult.data.id);
                    }
                    flightDataRecord.setFlightGpsData(GsonUtil.convertObject2Json(apiBaseResult.data.gps));
                    AppContext.getInstance().getDataBase().flightDataDao().save(flightDataRecord);
                    for(SubTask.Flight orginFlight : taskInfo.flights){
                        if(apiBaseResult.data.id.equals(orginFlight.id)){
                            orginFlight.gps = apiBaseResult.data.gps;
                        }
                    }
                }
            }
        };
    }

    /**
     * Draws sprayed regions from the flight tracks: -1 covers all flights, and any other value
     * covers only the flight at that index. Consecutive samples with pump 1 form one polyline. A
     * pump-off sample ends the current polyline, and a sample with zero coordinates is skipped
     * without ending it. For example, pump values 1,1,0,1 give two lines of two points and one
     * point.
     */
    private void drawSparyLine(int position) {
        if(splitTaskMapFeature != null){
            splitTaskMapFeature.clearSpary();
            if(position == -1) {
                if (taskInfo.flights != null && taskInfo.flights.size() > 0) {
                    List<List<ILatLng>> sparyLineList = new ArrayList<>();
                    List<ILatLng> curSparyLine = null;
                    float span = 0;
                    for (SubTask.Flight flight : taskInfo.flights) {
                        List<SubTask.Flight.FlightGps> gps = flight.gps;
                        if (gps != null) {
                            for (SubTask.Flight.FlightGps flightGps : gps) {
                                boolean pumpIsOn = false;
                                if (flightGps.pump == 1) {
                                    pumpIsOn = true;
                                }
                                // The sample's span divided by 100, so 450 becomes 4.5. Only the
                                // last sample's value is used as the width for every line.
                                span = flightGps.span / 100.0F;

                                if (!pumpIsOn) {
                                    curSparyLine = null;
                                }
                                BasePoint basePoint = new BasePoint();
                                basePoint.initPointer(flightGps.lat, flightGps.lon, 1);
                                if(!basePoint.isZeroLatLng()) {
                                    if (pumpIsOn) {
                                        //喷洒中
                                        if (curSparyLine == null) {
                                            curSparyLine = new ArrayList<>();
                                            sparyLineList.add(curSparyLine);
                                        }
                                        curSparyLine.add(basePoint.getLatLngForMap());
                                    }
                                }
                            }
                        }
                    }
                    splitTaskMapFeature.setSparyWidth(span);
                    splitTaskMapFeature.drawSparyRegion(sparyLineList);
                }
            }else{
                // Out-of-range positions draw nothing, but the earlier spray drawing has already
                // been cleared.
                if(taskInfo.flights != null && taskInfo.flights.size() > position){
                    List<List<ILatLng>> sparyLineList = new ArrayList<>();
                    List<ILatLng> curSparyLine = null;
                    float span = 0;

                    List<SubTask.Flight.FlightGps> gps = taskInfo.flights.get(position).gps;
                    if(gps != null) {
                        for (SubTask.Flight.FlightGps flightGps : gps) {
                            boolean pumpIsOn = false;
                            if (flightGps.pump == 1) {
                                pumpIsOn = true;
                            }
                            span = flightGps.span / 100.0F;

                            if (!pumpIsOn) {
                                curSparyLine = null;
                            }
                            BasePoint basePoint = new BasePoint();
                            basePoint.initPointer(flightGps.lat, flightGps.lon, 1);
                            if(!basePoint.isZeroLatLng()) {
                                if (pumpIsOn) {
                                    //喷洒中
                                    if (curSparyLine == null) {
                                        curSparyLine = new ArrayList<>();
                                        sparyLineList.add(curSparyLine);
                                    }
                                    curSparyLine.add(basePoint.getLatLngForMap());
                                }
                            }
                        }
                    }
                    splitTaskMapFeature.setSparyWidth(span);
                    splitTaskMapFeature.drawSparyRegion(sparyLineList);
                }
            }
        }
    }

    /**
     * 初始化数据，画地块、航线
     */
    private void onInitData() {
        // Replans from the stored task settings, shows or clears the unplanned area depending on
        // the task type, and reapplies the seek bar's current range to the new route.
        planRoute(taskInfo.ground, 1, taskInfo.height, taskInfo.speed,taskInfo.span,taskInfo.margin,subTaskType);
        if(subTaskType == SubTask.TASK_TYPE_GROUND){
            splitTaskMapFeature.clearUnPlanPolygon();
        }else if(subTaskType == SubTask.TASK_TYPE_SIDE){
            splitTaskMapFeature.drawUnPlanPolygon(mGroundItem.getUnPlanPolygonPoints());
        }
        splitTaskMapFeature.drawRoute(taskInfo.ground.getRoutePoints());
        splitGround((int)sbSplitGround.getMin(),(int)sbSplitGround.getMax(), sbSplitGround.getCurTouchIndex());
    }

    /**
     * Builds waypoints for the ground and stores them with setRoutePoints, replacing any previous
     * list. Border points and obstacles are projected to Mercator x/y for the planner, and its
     * output is converted back to latitude and longitude. An unrecognised task type yields an
     * empty list. For side flights, it also sets routeEndIndex and the ground's unplanned polygon.
     */
    public void planRoute(GroundItem groundItem, int turnType, float alt, float speed, float span, float margin, int taskType) {
        LinkedList<Point> zonePointList = new LinkedList<Point>();
        List<ILatLng> zoneLatLngList = new ArrayList<>();
        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
            borderPoint.init();
            ILatLng latLng = borderPoint.getLatLngForMap();
            zoneLatLngList.add(latLng);
            double x = MercatorProjection.longitudeToX(latLng.longitude);
            double y = MercatorProjection.latitudeToY(latLng.latitude);
            Point point = new Point(x, y);
            zonePointList.add(point);
        }

        //障碍物
        List<ObstaclePoint> obstaclePointList = new ArrayList<>();
        for (BarrierPoint barrierPoint : groundItem.getBarrierPoints()) {
            barrierPoint.init();
            ILatLng latLng = barrierPoint.getLatLngForMap();
            double x = MercatorProjection.longitudeToX(latLng.longitude);
            double y = MercatorProjection.latitudeToY(latLng.latitude);
            Point mercatorPoint = new Point(x,y);
            // The radius is converted with getMercatorDistance against the zone points so that it
            // matches the projected centre.
            double radiusLength = MercatorProjection.getMercatorDistance(zoneLatLngList, barrierPoint.getRadius());
            ObstaclePoint obstaclePoint = new ObstaclePoint(new Circle(mercatorPoint, radiusLength));
            obstaclePointList.add(obstaclePoint);
        }

        for(PolygonBarrierPoint polygonBarrierPoint : groundItem.getPolygonBarrierPoints()){
            OrderedListPolygon orderedListPolygon = new OrderedListPolygon();
            for(PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()){
                pointUnit.init();
                orderedListPolygon.addPoint(pointUnit.getMercatorPointForMap());
            }
            ObstaclePoint obstaclePoint = new ObstaclePoint(orderedListPolygon);
            obstaclePointList.add(obstaclePoint);
        }
        ArrayList<WayPoint> wayPointList = new ArrayList<>();

        // Spray width and margin are converted the same way as obstacle radii before they reach
        // the planner.
        double mDistance = MercatorProjection.getMercatorDistance(zoneLatLngList, span);
        float marginDistance = (float) MercatorProjection.getMercatorDistance(zoneLatLngList, margin);
        //画航线点
        List<CrossPoint> routePoints = null;
        RoutePlanner planner = new RoutePlanner(zonePointList, obstaclePointList);
        // For ground routes, the inset is the margin plus, when the resource flag is set, half a
        // spray width, passed negated. For example, margin 2 and width 6 give -5.
        if(taskType == SubTask.TASK_TYPE_GROUND){
            float setBack = marginDistance;//xml配置是否需要预留半个喷幅
            if(AppContext.getResBoolean(R.bool.module_ability_routePlanReserveSpraying)){
                setBack += mDistance /2.0;
            }
            routePoints = planner.getRoutePoints(taskInfo.start_edge, taskInfo.start_direct, mDistance, -setBack, new RoutePlanner.OnRoutePlanListener() {
                @Override
                public void onNextPoint(int no, CrossPoint point) {
                }
            });
        }else if(taskType == SubTask.TASK_TYPE_SIDE){
            routePoints = planner.getRoutePointsForGroundSlide(taskInfo.start_edge, taskInfo.start_direct, mDistance, marginDistance, new RoutePlanner.OnRoutePlanListener() {
                @Override
                public void onNextPoint(int no, CrossPoint point) {
                }
            });
            // For side flights, the selection end is set to the last point index.
            routeEndIndex = routePoints.size()-1;
            //区域裁剪获取未规划区
            OrderedListPolygon unPlanPolygon = planner.getUnplanPolygon(-marginDistance);
            // The area left outside the side route, inset by the margin, is converted back to map
            // coordinates for drawing by onInitData.
            List<BasePoint> unPlanPoints = new ArrayList<>();
            for (Point point : unPlanPolygon.getPoints()) {
                double lat = MercatorProjection.yToLatitude(point.y);
                double lon = MercatorProjection.xToLongitude(point.x);
                BasePoint basePoint = new BasePoint();
                basePoint.updateLatLngFromMap(new ILatLng(lat, lon));
                unPlanPoints.add(basePoint);
            }
            groundItem.setUnPlanPolygonPoints(unPlanPoints);

        }

        if (routePoints != null) {
            int no = 1;
            WayPoint beforeWp = null;
            for (CrossPoint point : routePoints) {
                double lat = MercatorProjection.yToLatitude(point.point.y);
                double lon = MercatorProjection.xToLongitude(point.point.x);

                // When checkFcuVersion(4.6F) is false, the waypoint numbers are kept so that
                // parallel-end points land on even numbers and other points on odd ones. On a
                // mismatch, a pump-off copy of the previous waypoint takes the number. For
                // example, after an end point numbered 2, a next end point would get 3, so the
                // copy takes 3 and the new point takes 4.
                if(!TXGSdkManager.getInstance().checkFcuVersion(4.6F)) {
                    if (beforeWp != null) {
                        if ((no % 2 == 0 && !point.isParallelEnd) || (no % 2 != 0 && point.isParallelEnd)) {
                            WayPoint bWp = WayPoint.buildFromMap(beforeWp.getLatLngForMap());
                            bWp.altitude = beforeWp.altitude;
                            bWp.speed = beforeWp.speed;
                            bWp.no = no;
                            bWp.nextWp = no + 1;
                            bWp.isPumpOn = false;
                            // In a side route, the inserted copy gets delay 2, and head 2 when the
                            // point after it is a parallel end.
                            if(taskType == SubTask.TASK_TYPE_SIDE){
                                //慢飞航线，拐弯时摇头
                                if(point.isParallelEnd){
                                    bWp.head = 2;
                                }
                                bWp.delay = 2;
                            }
                            wayPointList.add(bWp);
                            no = no + 1;
                        }
                    }
                }
                WayPoint wayPoint = WayPoint.buildFromMap(new ILatLng(lat, lon));
                wayPoint.altitude = alt;
                wayPoint.speed = speed;
                wayPoint.no = no;
                wayPoint.nextWp = no + 1;
                // The pump is on exactly at waypoints marking a parallel end.
                wayPoint.isPumpOn = point.isParallelEnd ? true : false;
                if(turnType == EditRouteTurnView.TURN_TYPE_SPOT){
                    wayPoint.delay = 2;//航点延迟
                }
                // In a side route every waypoint waits 2, and parallel ends also get head 360;
                // this overrides the turn-type delay.
                if(taskType == SubTask.TASK_TYPE_SIDE){
                    //慢飞航线，拐弯时摇头
                    if(point.isParallelEnd){
                        wayPoint.head = 360;
                    }
                    wayPoint.delay = 2;
                }

                wayPointList.add(wayPoint);
                no++;
                beforeWp=wayPoint;
            }
        }
        groundItem.setRoutePoints(wayPointList);
    }

    /**
     * Tells whether the selection overlaps any open type 0 subtask. The selection is taken as
     * 1-based [start+1, end] and compared with each stored range after putting it in ascending
     * order. For example, a stored 0-10 overlaps a selection 5-15, because 0 <= 6 <= 10. A
     * selection 10-20 does not overlap it, because 11 is greater than 10.
     */
    private boolean containRoute(){
        if(taskInfo.subtask != null && taskInfo.subtask.size() > 0){
            for(SubTask subTask : taskInfo.subtask){
                if(subTask.type == 0 && subTask.end == 0 ) {
                    //已分配未完成的任务
                    int astart;
                    int aend;
                    if(subTask.airline.start < subTask.airline.end){
                        astart = subTask.airline.start;
                        aend = subTask.airline.end;
                    }else{
                        astart = subTask.airline.end;
                        aend = subTask.airline.start;
                    }
                    int bstart = routeStartIndex + 1;
                    int bend = routeEndIndex;
                    if((astart >= bstart && astart <= bend) || (astart <= bstart && aend >= bstart)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Creating a subtask requires a non-empty selection and a connected controller. If the
     * selection overlaps an open subtask, the user must confirm first.
     */
    private void newAndStartSubTask(){
        if(routeEndIndex == routeStartIndex){
            AppContext.toastShort(R.string.please_select_ground, 0);
            return;
        }
        if(!TXGSdkManager.getInstance().hasConnected()){
            AppContext.toastShort(R.string.fcc_no_connected, 0);
            return;
        }
        if(containRoute()){
            final NormalDialog backDialog = new NormalDialog(this);
            backDialog.title(getString(R.string.tips))
                    .content(getString(R.string.on_fly_pay_attention))
                    .btnText(getString(R.string.cancle), getString(R.string.confirm))
                    .setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                            newSubTask();
                        }
                    });
            backDialog.show();
        }else {
            newSubTask();
        }
    }
    /**
     * Sends the selection to the server as JSON. When thumb 1 set the range, start and end are
     * swapped, so a start greater than end marks a reversed slice.
     */
    private void newSubTask() {
        showWaitDialog();
        NewSubTaskBean newSubTaskBean = new NewSubTaskBean();
        newSubTaskBean._id = taskInfo._id;
        newSubTaskBean.type = subTaskType;
        if(sbSplitGround.getCurTouchIndex() == 0){
            newSubTaskBean.start = routeStartIndex;
            newSubTaskBean.end = routeEndIndex;
        }else{
            newSubTaskBean.start = routeEndIndex;
            newSubTaskBean.end = routeStartIndex;
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                GsonUtil.convertObject2Json(newSubTaskBean));
        ApiFactory.getAgriApi().newSubTask(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getNewSubTaskSubscriber());

    }

    private BaseSubscriber getNewSubTaskSubscriber() {
        return new BaseSubscriber<ApiBaseResult<SubTask>>(getContext()){
            @Override
            public void onStart() {
                super.onStart();
                // The dialog was already shown by newSubTask; it stays up through startSubTask
                // until the start call ends or an id cannot be read.
                showWaitDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Starting runs only after onNext has stored the created subtask.
                startSubTask();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult<SubTask> apiBaseResult) {
                super.onNext(apiBaseResult);
                subTask = apiBaseResult.data;
            }
        };
    }

    /**
     * Starts the subtask under the controller's id, tagging the subtask with it as boomId. The id
     * comes from the cloud if known; otherwise it is read from the controller and sent as hex. A
     * read failure shows a toast and hides the dialog.
     */
    private void startSubTask() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        String fccId = TXGSdkManager.getInstance().getCloud().getFccId();
        if(!TextUtils.isEmpty(fccId)) {
            subTask.boomId = fccId;
            ApiFactory.getAgriApi().startSubTask(subTask._id, fccId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getStartTaskSubscriber());
        }else{
            connection.sendGetUniqueIDCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse txgResponse) {
                    if (txgResponse.getResult() == 0) {
                        TXGUniqueIDResponse idResponse = (TXGUniqueIDResponse) txgResponse;
                        String fccId = CommonUtil.bytesToHexString(idResponse.getId());
                        subTask.boomId = fccId;
                        ApiFactory.getAgriApi().startSubTask(subTask._id, fccId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(getStartTaskSubscriber());
                    } else {
                        AppContext.toastShort(R.string.get_fccid_fail);
                        hideWaitDialog();
                    }
                }
            });
        }
    }

    /**
     * On success, saves a local record of the started subtask and hands the route to the flight
     * screen through events. onCompleted then closes this screen; errors only hide the dialog.
     */
    private Observer<? super ApiBaseResult> getStartTaskSubscriber() {
        return new BaseSubscriber<ApiBaseResult>(getContext()){

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideWaitDialog();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
                SubTaskRecord subTaskRecord = new SubTaskRecord();
                subTaskRecord.setId(subTask._id);
                subTaskRecord.setAirline(subTask.airline);
                subTaskRecord.setBoomid(subTask.boomId);
                subTaskRecord.setStart(Calendar.getInstance().getTimeInMillis());
                subTaskRecord.setTaskId(taskInfo._id);
                // The flights' GPS tracks are dropped here to free memory, so they are no longer
                // available for later drawing.
                if(taskInfo.flights != null){
                    for(SubTask.Flight flight : taskInfo.flights){
                        flight.gps = null;//释放gps坐标数据
                    }
                }
                AppContext.getInstance().getDataBase().subTaskDao().save(subTaskRecord);
                // Only type 0 subtasks are cut to their slice. The subList views share storage
                // with the full route, so changes made through them also change that list.
                if(taskInfo.ground.getRoutePoints().size() > 0) {
                    if(subTask.type == 0){
                        //喷洒任务,已规划航线截取
                        int start = subTask.airline.start;
                        int end = subTask.airline.end;
                        // For a reversed slice, each pump-off/pump-on pair is swapped before
                        // reversing. For example, flags off,on,off,on become on,off,on,off, and
                        // after reversal they read off,on,off,on again.
                        if (start > end) {//终点在起点之前，需反转航线
                            List<WayPoint> wayPointList = taskInfo.ground.getRoutePoints().subList(end,start);
                            WayPoint beforeWp = null;
                            //反转前调整水泵开关点
                            for(WayPoint wayPoint : wayPointList){
                                if(beforeWp != null && wayPoint.isPumpOn && !beforeWp.isPumpOn){
                                    wayPoint.isPumpOn = !wayPoint.isPumpOn;
                                    beforeWp.isPumpOn = !beforeWp.isPumpOn;
                                }
                                beforeWp = wayPoint;
                            }
                            Collections.reverse(wayPointList);
                            taskInfo.ground.setRoutePoints(wayPointList);
                        } else {
                            List<WayPoint> wayPointList = taskInfo.ground.getRoutePoints().subList(start, end);
                            taskInfo.ground.setRoutePoints(wayPointList);
                        }
                        // Publishes the trimmed ground first and then the start signal.
                        EventBus.getDefault().post(new TaskGroundEvent(taskInfo.ground));
                        EventBus.getDefault().post(new StartTaskEvent());
                    }else{
                        //慢飞，使用完整航线
                        List<WayPoint> wayPointList = taskInfo.ground.getRoutePoints();
                        // Side flights keep every waypoint, and the same two events are posted.
                        taskInfo.ground.setRoutePoints(wayPointList);
                        EventBus.getDefault().post(new TaskGroundEvent(taskInfo.ground));
                        EventBus.getDefault().post(new StartTaskEvent());
                    }
                }else{
                    AppContext.toastShort(R.string.wp_div_than_big_for_plant);
                }

            }
        };
    }


}
