/*
 * Runs a spraying job on one ground or sub task. It builds the flight route and the start-point
 * list from the launch extras, draws the zone, route, aircraft and markers on the map, and turns
 * live telemetry into status views, speech and a warning window. Route data flows from initData,
 * which slices, reverses and pads the route points, into the mission control view, the picker
 * labels in flightPoint, and the map feature once the base map loads. Telemetry arrives through
 * the onEventMainThread overloads, which update shared fields such as lastMsgPose, lastPumpSwitch,
 * area and curStateDetectionData that later events read. saveRecover writes progress, break points
 * and the picker index to the recover table on break points, way point changes and finish, and a
 * chain of dialogs reads and writes flow meter calibration entries on the connected aircraft.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.cyrenex.android.common.util.ToastUtils;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.db.RecoverTask;
import com.nortetor.agriculture.db.SubTaskRecord;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.event.ShowSprayPointEvent;
import com.nortetor.agriculture.map.BaseMapFeature;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.map.MercatorPoint;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.map.TaskMapFeature;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.sdk.event.StartFlyEvent;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.SubTaskManager;
import com.nortetor.agriculture.service.VoiceAlarmManager;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.usercenter.AddEFenceByManualActivity;
import com.nortetor.agriculture.ui.view.ConfirmFccPwdDialog;
import com.nortetor.agriculture.ui.view.FlightStatusView;
import com.nortetor.agriculture.ui.view.MissonControlView;
import com.nortetor.agriculture.ui.view.RouteIndexView;
import com.nortetor.agriculture.ui.view.StateChangeView;
import com.nortetor.agriculture.ui.view.WorkMoreView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.util.MessyUtil;
import com.nortetor.agriculture.util.NumberWordFormat;
import com.nortetor.agriculture.widget.AgricWarnWindow;
import com.nortetor.agriculture.widget.baidu_voice.tts.TXGSpeaker;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;
import com.nortetor.algorithms.geometry.Circle;
import com.nortetor.algorithms.geometry.OrderedListPolygon;
import com.nortetor.algorithms.geometry.Point;
import com.nortetor.algorithms.geometry.Segment;
import com.nortetor.algorithms.routeplan.ObstaclePoint;
import com.nortetor.appbase.component.dialog.TipDialog;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.nortetor.appbase.component.recycleview.CommonRecycleViewAdapter;
import com.nortetor.appbase.component.recycleview.OnItemClickListener;
import com.nortetor.appbase.component.recycleview.ViewHolderHelper;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.appbase.util.ViewToggleUtil;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.model.TXGGeoPoint;
import com.nortetor.open.api.model.TXGLiquidScale;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionAddOnData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.type.DeviceType;
import com.nortetor.open.api.type.FCUType;
import com.nortetor.open.api.type.FlightMode;
import com.nortetor.open.api.type.WarningType;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ExecuteTaskActivity extends BaseMapActivity {


    /**
     * Posts the delayed camera moves after connecting and after the map loads; it is created with
     * the activity, so it posts to the main looper.
     */
    Handler mHandler = new Handler();
    @Bind(R.id.vw_top)
    View mVwTop;
    @Bind(R.id.map_controller)
    MapController mMapController;
    @Bind(R.id.view_status)
    FlightStatusView mViewStatus;
    @Bind(R.id.ae_ll_startpointpicker)
    RouteIndexView startPointPicker;
    @Bind(R.id.tv_status_detail)
    TextView mTvStatusDetail;
    @Bind(R.id.tv_work_info)
    TextView mTvWorkInfo;
    @Bind(R.id.scaleView)
    MapScaleView mScaleView;
    @Bind(R.id.vw_mission_control)
    MissonControlView mVwMissionControl;
    @Bind(R.id.root)
    LinearLayout mRoot;
    @Bind(R.id.ae_tv_flowmeter_info)
    TextView flowMeterInfoTV;
    @Bind(R.id.iv_efence_enter)
    ImageView efenceEnterIV;
    @Bind(R.id.tv_working_area)
    TextView mTvWorkingArea;
    @Bind(R.id.tv_fcc_mode)
    TextView mTvFccMode;
    @Bind(R.id.tv_fcc_status)
    TextView mTvFccStatus;
    @Bind(R.id.tv_spray_flow)
    TextView mTvSprayFlow;
    @Bind(R.id.cb_expand)
    CheckBox mCbExpand;
    @Bind(R.id.expandable_layout)
    ExpandableLayout mExpandableLayout;


    StateChangeView stateChangeView;
    /**
     * Created only in onBaseMapLoaded, so most handlers that can fire earlier check it for null
     * before use.
     */
    TaskMapFeature mTaskMapFeature;

    WorkMoreView mWorkMoreView;

    PopupWindow morePopupWindow;

    /**
     * Point the next run starts from; initData sets it to the first padded route point and
     * setStartDataForUpload replaces it.
     */
    private BasePoint startPoint;

    /**
     * 1 when a ground was passed in and 0 for free flight without one; the popup's dismiss
     * listener reopens the start-point picker only in mode 1.
     */
    private int workMode = 0;

    /**
     * Set when the user leaves mid-task through onBackPressed; after that the break point listener
     * ignores new points, so the one added on exit is the last.
     */
    private Boolean isFinish = false;


    private long startTime;
    private long endTime;

    /**
     * Latest way point reported by mission control; cleared when a mission ends and read by the
     * heading check in the posture handler.
     */
    private WayPoint curPoint;

    private GroundItem mGroundItem;
    /**
     * Break points in the order they were recorded; list position plus one is the number in their
     * picker labels, and the list is saved as JSON in the recover record.
     */
    private ArrayList<WayPoint> breakPoints = new ArrayList<>();

    /**
     * all route points of the ground, before slicing for the sub task
     */
    private ArrayList<WayPoint> groundAllPoints = new ArrayList<>();

    /**
     * route points with extra points inserted every 124 points
     */
    private ArrayList<WayPoint> routePoints = new ArrayList<>();


    private String ground;
    /**
     * Used for the area and flow figures. It comes from the intent, is replaced by the task span
     * for sub tasks, and is fetched from the flight controller while it is still zero.
     */
    private float sprayWidth;

    private int taskType;
    private TaskInfo task;
    private SubTask subTask;
    private String flyMode = "";
    /**
     * Last resume point drawn on the map, kept so ShowSprayPointEvent can move the camera to it.
     */
    BasePoint sprayPoint = null;
    /**
     * Picker labels rebuilt by setWheelViewData: plain numbers for route entries and the break
     * point string plus a 1-based number for break points. Picker indexes, curIndex included,
     * index into this list.
     */
    private List<String> flightPoint = new ArrayList<>();
    /**
     * True when the intent carried a break point list, even an empty one, or a non-zero curIndex,
     * meaning a saved run is being resumed.
     */
    boolean isRecover = false;
    /**
     * Worked area; it only grows, by spray width times the distance flown between two posture
     * samples while the pump is on.
     */
    private double area;
    private String totalArea;
    private String routeTime;
    /**
     * Horizontal speed from the last posture sample; a zero value also blocks the per-area flow
     * figure in the add-on handler.
     */
    private double speedH;

    /**
     * Result of the flow meter online query; drives the flow text and the flow section of the more
     * popup.
     */
    private Boolean linquidOnline = false;

    /**
     * When false, way point changes stop moving the picker selection, so a user who is browsing
     * far from the current entry is not pulled back.
     */
    boolean isAutoJump = true;


    /**
     * Picker index of the current start entry, not a route index; it is saved in the recover
     * record and reselected when the map loads.
     */
    private int curIndex = 0;

    private boolean isMorePopWindowShow = false;
    /**
     * 1000 works as the no-reference value: the posture handler stores the first heading in place
     * of it, and sets it back whenever the heading check does not apply.
     */
    private int psi = 1000;// Course angle
    private String psiError = "";// PSI error message

    /**
     * Previous posture sample; the area sum needs it to get the distance flown since the last
     * sample.
     */
    private TXGPostureData lastMsgPose;
    /**
     * Pump state from whichever source checkPumpControl selects; the area sum grows only while it
     * is true.
     */
    private boolean lastPumpSwitch;


    private TXGAddOn1Data mMsgAddOn1;

    TXGStateDetectionData curStateDetectionData;
    private TXGStateDetectionAddOnData txgStateDetectionAddOnData;
    private TXGSprayPointData mMsgSparyPointData;

    private UniDialog flowMeterComfirmDialog;
    private UniDialog flowMeterEditDialog;
    private UniDialog chooseFlowDialog;
    private UniDialog saveFlowDialog;
    List<TXGLiquidScale> mTxgLiquidScales;
    /**
     * Scale index that the edit dialog writes; -1 until it is read from the aircraft or picked
     * from the list.
     */
    int curFlowIndex = -1;
    private int singleFlowCap = 0;// Single Flow capacity
    private int totalFlowCap = 0;// Flowmeter volume of flow
    private int flowMeter = 0;// Flow

    @Override
    protected int getLayoutId() {
        return R.layout.activity_execute_task;
    }

    @Override
    public void initView() {
        // mMapView is inherited; it is assigned here by lookup and not by binding.
        mMapView = (MapView) findViewById(R.id.mapview);

        mVwMissionControl.setOnMissionListener(new MissonControlView.OnMissionListener() {
            // Ending a mission clears the tracked way point and moves the picker back to its first
            // entry, so a new run starts from the beginning.
            @Override
            public void onMissonEnd() {
                endTime = System.currentTimeMillis();
                curPoint = null;
                curIndex = 0;
                startPointPicker.setSelection(0);
            }

            @Override
            public void onMissonStart() {
                startTime = System.currentTimeMillis();
            }

            // Action 2: ask for flow meter confirmation when it is enabled and online
            @Override
            public void onAction(int action) {
                if (action == 2
                        && CacheManager.getInstace().getFlowmeterStatus() && linquidOnline) {
                    showFlowMeterComfirmDialog();
                }
            }

        });
        mViewStatus.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Mirrors the check box state into the expandable panel.
        mCbExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mExpandableLayout.expand();
                } else {
                    mExpandableLayout.collapse();
                }
            }
        });


        // 进入执行页面即查询流量计是否在线
        if (TXGSdkManager.getInstance().hasConnected()) {
            Log.d("Linquid", "开始请求");
            // The answer can arrive off the main thread, which is why linquidOnLine posts its view
            // change; a failed query counts as offline.
            TXGSdkManager.getInstance().getConnection().getParamsApi().getLinquidOnline(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    linquidOnLine(aBoolean);
                    Log.d("Linquid", "请求数据" + aBoolean);
                }

                @Override
                public void onFail(int i, String s) {
                    linquidOnLine(false);
                }
            });
        }
        // The fence editor needs a live connection; without one, showScanDeviceList is called with
        // 2 instead.
        efenceEnterIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TXGSdkManager.getInstance().hasConnected()) {
                    startActivity(new Intent(getContext(), AddEFenceByManualActivity.class));
                } else {
                    showScanDeviceList(2);
                }
            }
        });


    }

    /**
     * Stores the flag at once so later handlers see it, then changes visibility on the UI thread
     * because its callers include API callbacks.
     */
    public void linquidOnLine(final Boolean online) {
        linquidOnline = online;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    flowMeterInfoTV.setVisibility(View.VISIBLE);
                } else {
                    flowMeterInfoTV.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void initData() {


        // Reads the launch extras; a missing sprayWidth, taskType or curIndex defaults to 0, and
        // missing objects come back null.
        mGroundItem = (GroundItem) getIntent().getSerializableExtra("ground");
        sprayWidth = getIntent().getFloatExtra("sprayWidth", 0);
        taskType = getIntent().getIntExtra("taskType", 0);
        task = (TaskInfo) getIntent().getSerializableExtra("task");
        subTask = (SubTask) getIntent().getSerializableExtra("subtask");
        breakPoints = (ArrayList<WayPoint>) getIntent().getSerializableExtra("breakPoints");
        curIndex = getIntent().getIntExtra("curIndex", 0);

        // Any non-zero picker index or any break point list, even an empty one, marks a resumed
        // run.
        if (curIndex != 0 || breakPoints != null) {
            isRecover = true;
        }
        // Later code adds to this list and iterates it, so a missing extra becomes an empty list.
        if (breakPoints == null)
            breakPoints = new ArrayList<>();


        //  analyzeAirLine the WayPointList
        if (subTask != null && task != null) {
            // A sub task swaps in the task's ground, and groundAllPoints keeps its full route so
            // saveRecover can store the whole route later.
            mGroundItem = task.ground;
            groundAllPoints.addAll(mGroundItem.getRoutePoints());

            List<WayPoint> wayPoints;

            // Type 0 takes only the airline slice; subList excludes its end index, so start 10 and
            // end 20 give route indexes 10 to 19.
            if (subTask.type == 0) {
                // A reversed airline is flown from its higher index down, so the slice is taken
                // between the smaller and larger index and then reversed.
                if (subTask.airline.start > subTask.airline.end) {
                    int start = subTask.airline.end;
                    int end = subTask.airline.start;
                    wayPoints = new ArrayList<>(mGroundItem.getRoutePoints().subList(start, end));
                    WayPoint beforeWp = null;
                    for (WayPoint wayPoint : wayPoints) {
                        // Wherever an off point is followed by an on point, the two swap flags;
                        // since beforeWp then holds the swapped point, the off flag moves on
                        // through the whole run: off, on, on, off becomes on, on, off, off, which
                        // reads off, off, on, on after the reverse. The flags are changed on the
                        // way point objects themselves.
                        if (beforeWp != null && wayPoint.isPumpOn && !beforeWp.isPumpOn) {
                            wayPoint.isPumpOn = !wayPoint.isPumpOn;
                            beforeWp.isPumpOn = !beforeWp.isPumpOn;
                        }
                        beforeWp = wayPoint;
                    }
                    Collections.reverse(wayPoints);
                } else {
                    int start = subTask.airline.start;
                    int end = subTask.airline.end;
                    wayPoints = new ArrayList<>(mGroundItem.getRoutePoints().subList(start, end));


                }
            } else {
                // Other sub task types use the whole route of the task's ground.
                wayPoints = mGroundItem.getRoutePoints();
            }
            mGroundItem.setRoutePoints(wayPoints);
            // The sub task's type replaces the intent's taskType, and the task span below replaces
            // the intent's spray width.
            taskType = subTask.type;


            sprayWidth = task.span;
        }


        //find sprayWidth
        if (sprayWidth == 0 && TXGSdkManager.getInstance().hasConnected()) {
            // The answer comes later through a callback, so the area choice below still uses the
            // width as it is at this moment.
            getSprayWidth();
        }

        // Insert duplicated route points at a 124-point interval and after the last point
        if (mGroundItem != null && mGroundItem.getRoutePoints().size() > 0) {
            // Each original point is renumbered by its place in the new list, and the copies share
            // location, speed and altitude with the point they follow. With 250 points, two copies
            // follow the 124th and the 248th, and one follows the 250th, giving 255 entries
            // numbered 1 to 255.
            int size = mGroundItem.getRoutePoints().size();
            for (int i = 0; i < size; i++) {
                WayPoint point = mGroundItem.getRoutePoints().get(i);
                point.no = routePoints.size() + 1;
                routePoints.add(point);

                // A resumed run without a task gets no copies; for such runs saveRecover stores
                // the ground with its already padded list.
                if (isRecover && task == null) {
                    continue;
                }
                if ((i + 1) % 124 == 0) {

                    WayPoint point1 = WayPoint.buildFromMap(point.getLatLngForMap());
                    point1.speed = point.speed;
                    point1.altitude = point.altitude;
                    point1.no = routePoints.size() + 1;
                    routePoints.add(point1);

                    WayPoint point2 = WayPoint.buildFromMap(point.getLatLngForMap());
                    point2.speed = point.speed;
                    point2.altitude = point.altitude;
                    point2.no = routePoints.size() + 1;
                    routePoints.add(point2);
                } else
                    if (i == size - 1 && (i + 1) % 124 != 0) {

                        WayPoint point1 = WayPoint.buildFromMap(point.getLatLngForMap());
                        point1.speed = point.speed;
                        point1.altitude = point.altitude;
                        point1.no = routePoints.size() + 1;
                        routePoints.add(point1);
                    }

            }
            // From here on, the ground's route is the padded list, which the picker, mission
            // control and the map all index.
            mGroundItem.setRoutePoints(routePoints);
        }
        mViewStatus.getMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePop();
            }
        });

        if (mGroundItem != null) {
            workMode = 1;

            List<ILatLng> zonePointList = new ArrayList<ILatLng>();
            for (BorderPoint point : mGroundItem.getBorderPoints()) {
                zonePointList.add(point.getLatLngForMap());
            }


            // With a known width, the total is width times the route length from curIndex on;
            // otherwise it falls back to the border polygon's area, cast to an int.
            if (sprayWidth > 0) {
                totalArea = calculateTotalRouteArea(mGroundItem.getRoutePoints(), sprayWidth);
            } else {
                totalArea = CommonUtil.getAreaFormat(this, (int) IMapUtils.computeArea(zonePointList));
            }

            // Estimate for the whole padded route; the way point change listener recomputes it
            // from the current point.
            routeTime = calculateRouteTime(mGroundItem.getRoutePoints(), 0);

            setWorkInfo(totalArea, "0", routeTime);

            mVwMissionControl.setTaskType(taskType);
            mVwMissionControl.setAllWayPoints(mGroundItem.getRoutePoints());
            mVwMissionControl.hideStopBtn();


            // Needs at least one route point, since get(0) throws on an empty route.
            startPoint = mGroundItem.getRoutePoints().get(0);


            mVwMissionControl.setBreakPointAddListener(new MissonControlView.BreakPointAddListener() {
                @Override
                public void onBreakPointAdd(WayPoint wayPoint) {
                    // Each new break point is announced, drawn, added to the picker labels and
                    // saved right away, so the recover record includes it.
                    if (!isFinish) {
                        TXGSpeaker.getInstance().push(getResources().getString(R.string.break_point_record), 3);
                        breakPoints.add(wayPoint);
                        mTaskMapFeature.setBreakPoints(breakPoints);
                        setWheelViewData();
                        saveRecover();
                    }
                }
            });

            mVwMissionControl.setOnCurWpNoChangeListener(new MissonControlView.OnCurWpNoChangeListener() {
                @Override
                public void onChange() {
                    // The time estimate is refreshed only for points found in the padded route;
                    // the picker and the saved record are updated for any non-null point.
                    WayPoint wayPoint = mVwMissionControl.getCurPoint();
                    if (wayPoint != null) {
                        curPoint = wayPoint;
                        updateCurStartPoint(curPoint);

                        int curWayPointIndex = mGroundItem.getRoutePoints().indexOf(wayPoint);
                        if (curWayPointIndex >= 0) {
                            if (mGroundItem != null) {
                                routeTime = calculateRouteTime(mGroundItem.getRoutePoints(), curWayPointIndex);
                            }
                        }

                        saveRecover();

                    }
                }
            });
            setWheelViewData();
            startPointPicker.setSelection(0);

        } else {
            workMode = 0;
            startPointPicker.setVisibility(View.GONE);
            mVwMissionControl.hideStopBtn();
            mVwMissionControl.hideStartBtn();
            mTvWorkInfo.setText(String.format(getString(R.string.ontime_work_area), "0㎡"));
            mTvFccStatus.setText(getString(R.string.status) + " N/A");
            mTvFccMode.setText(getString(R.string.mode) + " N/A");
        }
        mVwMissionControl.setOnClickStartListener(new MissonControlView.OnClickStartListener() {
            @Override
            public void onClickStartListener() {

                // The first entry is selected before setStartDataForUpload reads the selection, so
                // the start button starts from the first picker entry.
                startPointPicker.setSelection(0);


                setStartDataForUpload();
                isAutoJump = true;
                // Mission control has a separate jump call for when the aircraft is already in
                // AUTO mode.
                if (mVwMissionControl.getFlightMode() == FlightMode.AUTO.ordinal()) {
                    mVwMissionControl.jumpTaskFromAuto();
                } else {
                    mVwMissionControl.jumpTask();
                }

            }
        });


        startPointPicker.setListener(new RouteIndexView.Listener() {
            @Override
            public void onIndexVisableChange(boolean isOpen) {
                if (isOpen && AgricWarnWindow.getInstance() != null) {
                    AgricWarnWindow.getInstance().dismiss();
                }
            }

            @Override
            public void onIndexSelect(int selectIndex, String item, boolean isFromUser) {

                try {
                    // Picking an entry two or more places away from curIndex stops automatic
                    // picker moves: from curIndex 3, picking 6 turns them off and picking 4 keeps
                    // them on.
                    if (isFromUser && Math.abs(selectIndex - curIndex) >= 2) {
                        isAutoJump = false;
                    } else {
                        isAutoJump = true;
                    }
                    if (item.contains(getResources().getString(R.string.break_point))) {
                        // A break point label is the break point string followed by a 1-based
                        // number, so label number 2 selects breakPoints index 1.
                        int index = Integer.parseInt(item.substring(getResources().getString(R.string.break_point).length())) - 1;
                        BasePoint point = new BasePoint();
                        point.initPointer(breakPoints.get(index).getWgsLatLng().latitude, breakPoints.get(index).getWgsLatLng().longitude, 1);
                        mTaskMapFeature.setStartPointMarker(point);


                    } else {
                        // A route label holds the index of a pump-on point, so label 5 marks route
                        // index 4, the point just before it, whose number is 5. Parse and index
                        // errors are caught and only printed.
                        mTaskMapFeature.setStartPointMarker(mGroundItem.getRoutePoints().get(Integer.parseInt(item) - 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJumpClick(int index, String item) {

                // The jump goes ahead only after confirmation; it runs the same start steps as the
                // start button but keeps the current picker selection.
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.confirm_the_flight_point))
                        .setMessage(String.format(getString(R.string.confirm_the_flight_point_content), item))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                setStartDataForUpload();
                                isAutoJump = true;
                                if (mVwMissionControl.getFlightMode() == FlightMode.AUTO.ordinal()) {
                                    mVwMissionControl.jumpTaskFromAuto();
                                } else {
                                    mVwMissionControl.jumpTask();
                                }

                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();

            }

            @Override
            public void onJumpCancleClick() {
                // Cancelling turns auto-follow back on and puts the picker back on the current
                // entry.
                isAutoJump = true;
                startPointPicker.setSelection(curIndex);
            }
        });

    }

    /**
     * Checks whether the line from the aircraft to the target point crosses an obstacle
     * and shows a warning if it does.
     *
     * @param targetPoint the point to fly to
     * @return true if the line crosses an obstacle
     */
    private boolean checkStartPointCrossObstacle(BasePoint targetPoint) {
        boolean isCross = false;
        List<ILatLng> zoneLatLngList = new ArrayList<>();
        for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
            borderPoint.init();
            ILatLng latLng = borderPoint.getLatLngForMap();
            zoneLatLngList.add(latLng);
        }


        List<ObstaclePoint> obstaclePointList = new ArrayList<>();

        for (PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
            OrderedListPolygon orderedListPolygon = new OrderedListPolygon();
            for (PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()) {
                orderedListPolygon.addPoint(pointUnit.getMercatorPointForWgs());
            }
            ObstaclePoint obstaclePoint = new ObstaclePoint(orderedListPolygon);
            obstaclePointList.add(obstaclePoint);
        }

        for (BarrierPoint barrierPoint : mGroundItem.getBarrierPoints()) {
            barrierPoint.init();

            double radiusLength = MercatorProjection.getMercatorDistance(zoneLatLngList, barrierPoint.getRadius());
            ObstaclePoint obstaclePoint = new ObstaclePoint(new Circle(barrierPoint.getMercatorPointForMap(), radiusLength));
            obstaclePointList.add(obstaclePoint);
        }
        if (lastMsgPose != null) {
            MercatorPoint startMecatorPoint = MercatorProjection.toMercatorPoint(new ILatLng(lastMsgPose.getLat(), lastMsgPose.getLon()));
            MercatorPoint targetMecatorPoint = MercatorProjection.toMercatorPoint(targetPoint.getWgsLatLng());
            Point startP = new Point(startMecatorPoint.x, startMecatorPoint.y);
            Point targetP = new Point(targetMecatorPoint.x, targetMecatorPoint.y);
            Segment segment = new Segment(startP, targetP);
            for (ObstaclePoint obstaclePoint : obstaclePointList) {
                if (obstaclePoint.obstacleType == 0) {
                    if (obstaclePoint.circle.intersection(segment).size() > 1) {
                        isCross = true;
                        break;
                    }
                } else {
                    if (obstaclePoint.obstacleType == 1) {
                        if (obstaclePoint.polygon.intersect(segment, true).size() > 1) {
                            isCross = true;
                            break;
                        }

                    }
                }

            }
        }

        if (isCross) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.cross_obstacle_tip)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .show();
        }
        return isCross;
    }


    /**
     * Calls the picker's jumpClick only for a resumed run, and returns whether the run is resumed.
     */
    public Boolean checkRecover() {
        if (isRecover)
            startPointPicker.jumpClick();
        return isRecover;
    }

    /**
     * Turns the picker's current entry into the mission start. It sets curIndex to that picker
     * index, moves the start marker, and gives mission control either a route number or a break
     * point with its position. Exceptions from parsing or indexing are caught and only printed.
     */
    public void setStartDataForUpload() {
        String item = startPointPicker.getSeletedItem();
        int selectedIndex = startPointPicker.getSeletedIndex();
        curIndex = selectedIndex;
        try {
            if (item.contains(getResources().getString(R.string.break_point))) {

                int index = Integer.parseInt(item.substring(getResources().getString(R.string.break_point).length())) - 1;
                WayPoint point = new WayPoint();
                WayPoint breakPoint = breakPoints.get(index);
                point.initPointer(breakPoint.getWgsLatLng().latitude, breakPoint.getWgsLatLng().longitude, 1);

                startPoint = point;
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.setStartPointMarker(point);
                }

                // no is the 1-based position of the route point that shares the break point's id,
                // or 0 if none does; mission control gets it together with the break point's own
                // location.
                int no = 0;
                for (int i = 0; i < mGroundItem.getRoutePoints().size(); i++) {
                    WayPoint wayPoint = mGroundItem.getRoutePoints().get(i);
                    if (wayPoint.id.equals(breakPoint.id)) {
                        no = i + 1;
                        break;
                    }
                }


                // This loop walks back over adjacent break point entries. It stops at the first
                // slot.
                for (int i = selectedIndex; ; ) {
                    if (i > 0 && flightPoint.get(i - 1).contains(getResources().getString(R.string.break_point))) {
                        i--;
                    } else {
                        break;
                    }
                }


                mVwMissionControl.setStartPoint(no, point);


            } else {
                // A route label's number goes to mission control as it is, and the marker goes on
                // route index number minus one.
                BasePoint point = mGroundItem.getRoutePoints().get(Integer.parseInt(item) - 1);

                mVwMissionControl.setStartPoint(Integer.parseInt(item));
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.setStartPointMarker(point);
                }
                startPoint = point;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves curIndex to the picker entry for the given way point, and selects that entry unless
     * the user has browsed away.
     */
    private void updateCurStartPoint(WayPoint wayPoint) {
        curIndex = getCurStartIndexByWpNo(wayPoint);

        if (isAutoJump)
            startPointPicker.setSelection(curIndex);

    }

    /**
     * Finds the picker entry for a way point and falls back to the current curIndex when nothing
     * matches. A break point with the same id and location maps to its own label. Otherwise the
     * route point with that id counts only when the next point has the pump on, and it maps to the
     * label of its 1-based number, just as setWheelViewData labels that point.
     */
    private int getCurStartIndexByWpNo(WayPoint wayPoint) {
        int startIndex = curIndex;

        for (int i = 0; i < breakPoints.size(); i++) {
            WayPoint breakWp = breakPoints.get(i);
            // Break points carry the id of a route point, as setStartDataForUpload's id match
            // shows, so the location must match as well.
            if (breakWp.id.equals(wayPoint.id)) {
                if (breakWp.getWgsLatLng().equals(wayPoint.getWgsLatLng())) {
                    for (int j = 0; j < flightPoint.size(); j++) {
                        if (flightPoint.get(j).equals(getResources().getString(R.string.break_point) + (i + 1))) {
                            startIndex = j;
                            return startIndex;
                        }
                    }
                    // A matching break point with no label ends the break point search and falls
                    // through to the route search.
                    break;
                }
            }
        }

        // The loop stops one short of the end so a next point always exists; the last point
        // therefore never matches.
        for (int i = 0; i < routePoints.size() - 1; i++) {
            if (routePoints.get(i).id.equals(wayPoint.id)) {
                int curNo = i + 1;
                WayPoint nextWp = routePoints.get(i + 1);
                boolean isNextWpOn = nextWp.isPumpOn;
                if (isNextWpOn) {

                    for (int j = 0; j < flightPoint.size(); j++) {
                        if (flightPoint.get(j).equals(curNo + "")) {
                            startIndex = j;
                            break;
                        }
                    }

                    break;
                }
            }
        }
        return startIndex;
    }


    /**
     * Rebuilds the picker labels from the padded route. Index i is listed when its point has the
     * pump on and i is neither 0 nor a multiple of mission control's route size; after it come
     * labels for any break points recorded at index i-1. Pump on at indexes 5 and 6 with break
     * point 1 at index 5 gives 5, 6, then the label for break point 1.
     */
    private void setWheelViewData() {
        flightPoint.clear();
        for (int i = 0; i < mGroundItem.getRoutePoints().size(); i++) {
            WayPoint wayPoint = mGroundItem.getRoutePoints().get(i);

            if (wayPoint.isPumpOn && i >= 1 && i % mVwMissionControl.getRouteSize() != 0) {
                flightPoint.add(i + "");
            }
            if (i >= 1) {
                WayPoint beforeWp = mGroundItem.getRoutePoints().get(i - 1);
                for (int j = 0; j < breakPoints.size(); j++) {
                    if (breakPoints.get(j).id.equals(beforeWp.id)) {
                        flightPoint.add(getResources().getString(R.string.break_point) + (j + 1));
                    }
                }
            }

        }

        startPointPicker.setItems(flightPoint);

    }

    /**
     * Adds up segment times from curIndex to the end and formats them as hours and minutes. Each
     * segment costs its length divided by the next point's speed, truncated, plus that point's
     * delay. When resuming mid-route while connected with posture data, the first point also costs
     * the aircraft's distance to it at its own speed plus its delay; without a connection it adds
     * only its delay.
     */
    public String calculateRouteTime(List<WayPoint> wayPointList, int curIndex) {
        double distanceTotal = 0;
        long timeTotal = 0;
        for (int i = curIndex; i < wayPointList.size() - 1; i++) {
            WayPoint curPoint = wayPointList.get(i);
            WayPoint nextPoint = wayPointList.get(i + 1);
            if (i == curIndex && curIndex != 0) {
                TXGPostureData postureData = TXGSdkManager.getInstance().getPostureData();
                if (TXGSdkManager.getInstance().hasConnected() && postureData != null) {
                    ILatLng fccLatlng = new ILatLng(postureData.getLat(), postureData.getLon());
                    double fccDistance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), fccLatlng);
                    // A zero speed makes the double quotient infinite, and the int cast turns that
                    // into Integer.MAX_VALUE.
                    int time = (int) (fccDistance / curPoint.speed);
                    timeTotal = timeTotal + time + curPoint.delay;
                } else {
                    timeTotal = timeTotal + curPoint.delay;
                }
            }

            double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
            int time = (int) (distance / nextPoint.speed) + nextPoint.delay;
            distanceTotal += distance;

            timeTotal += time;
        }

        // 3725 gives hour 1 and minute about 2.08, formatted as 01 and 02 with the unit strings.
        // Any positive part below one minute is raised to one, so 30 becomes 01 minute and not 00.
        long hour = timeTotal / 3600;
        float minute = (float) (timeTotal - 3600 * hour) / 60;

        if (minute > 0 && minute < 1) {
            minute = 1;
        }
        DecimalFormat df = new DecimalFormat("00");

        String flightTime;
        if (hour == 0)
            flightTime = df.format(minute) + getResources().getString(R.string.minute);
        else
            flightTime = df.format(hour) + getResources().getString(R.string.hour) + df.format(minute) + getResources().getString(R.string.minute);

        return flightTime;
    }


    /**
     * Multiplies the spray width by the summed segment lengths, starting at the position held in
     * the curIndex field, and formats the product as an area; width 4 over a length of 250 gives
     * 1000 before formatting.
     */
    public String calculateTotalRouteArea(List<WayPoint> wayPointList, float sprayWidth) {
        double distanceTotal = 0;
        for (int i = curIndex; i < wayPointList.size() - 1; i++) {
            WayPoint curPoint = wayPointList.get(i);
            WayPoint nextPoint = wayPointList.get(i + 1);
            double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
            distanceTotal += distance;
        }

        return CommonUtil.getAreaFormat(getContext(), (float) (sprayWidth * distanceTotal));
    }

    /**
     * Fills the task summary text and passes the live area to the status bar.
     */
    private void setWorkInfo(String totalArea, String realtimeArea, String time) {
        mTvWorkInfo.setText(String.format(getString(R.string.task_info), totalArea, realtimeArea, time));
        mViewStatus.setWorkedArea(realtimeArea);
    }

    /**
     * Asks the flight controller for the spray width and applies it only on result 0. The reply is
     * divided by 100, so 450 becomes 4.5, and it is passed to the map feature when one exists.
     */
    private void getSprayWidth() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetSprayWidthCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if (response.getResult() == 0) {
                        TXGSprayWidthResponse sprayWidthResponse = (TXGSprayWidthResponse) response;
                        sprayWidth = sprayWidthResponse.getSprayWidth() / 100f;
                        if (mTaskMapFeature != null)
                            mTaskMapFeature.setSparyWidth(sprayWidth);
                    }
                }
            });
        }
    }

    /**
     * The connection may have changed while the activity was paused, so the status view and plane
     * button are refreshed on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TXGSdkManager.getInstance().hasConnected()) {
            mViewStatus.setConnectionStatus(true);
            mMapController.showPlaneBtn();
        } else {
            mViewStatus.setConnectionStatus(false);
            mMapController.hidePlaneBtn();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public BaseMapFeature getMapFeature() {
        return mTaskMapFeature;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CacheManager.getInstace().getVoiceSwitch()) {
        }
    }

    /**
     * Builds a new settings and status popup on each call, wires its switches to CacheManager and
     * the map feature, hides the overlays it would cover, and brings them back in the dismiss
     * listener. isMorePopWindowShow stays true while it is open, which keeps the warning window
     * and the flow text from showing over it.
     */
    protected void showMorePop() {
        mWorkMoreView = new WorkMoreView(this);
        mWorkMoreView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePopupWindow.dismiss();
            }
        });
        mWorkMoreView.getMoreSetting().getSwitchPathLine().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switch states are kept in CacheManager, and onBaseMapLoaded applies them to the
                // next map.
                CacheManager.getInstace().setPathSwitch(b);
                if (mTaskMapFeature != null)
                    mTaskMapFeature.setDrawPathLine(b);

            }
        });
        if (linquidOnline) {
            mWorkMoreView.getMoreSetting().setFlowVisiable(View.VISIBLE);
        } else {
            mWorkMoreView.getMoreSetting().setFlowVisiable(View.GONE);
        }

        if (mMsgAddOn1 != null) {
            mWorkMoreView.getMoreSetting().intFlow(mMsgAddOn1.getFlowMeter());
        }

        mWorkMoreView.getMoreSetting().getSwitchWay().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CacheManager.getInstace().setWaySwitch(b);
                // Turning the way line back on redraws it from the padded route.
                if (mTaskMapFeature != null && mGroundItem != null) {
                    if (b) {

                        mTaskMapFeature.drawRoute(mGroundItem.getRoutePoints());
                    } else {
                        mTaskMapFeature.clearWayLine();
                    }
                }
            }
        });
        mWorkMoreView.getMoreSetting().getBtnClearPath().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.clearPathLine();
                    AppContext.toastShort(R.string.clear_success);
                }
            }
        });
        mWorkMoreView.getMoreSetting().getSwitchSparyLine().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CacheManager.getInstace().setSparySwitch(b);
                if (mTaskMapFeature != null)
                    mTaskMapFeature.setDrawSparyLine(b);
            }
        });
        mWorkMoreView.getMoreSetting().getBtnClearSpary().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.clearSpary();
                    AppContext.toastShort(R.string.clear_success);
                }
            }
        });

        if (mMsgSparyPointData != null) {
        }
        // Width is the screen width minus 220 dp, height fills the parent, and the window is
        // focusable.
        morePopupWindow = new PopupWindow(mWorkMoreView, (int) (OSUtil.getScreenWidth() - OSUtil.dpToPixel(220)), ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setAnimationStyle(R.style.anim_scale_alpha);
        morePopupWindow.setClippingEnabled(true);
        morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewToggleUtil.openView(mViewStatus, 1, null);
                isMorePopWindowShow = false;
                mVwMissionControl.showViewCmd();
                mMapController.setVisibility(View.VISIBLE);

                // The fence button comes back only if fence info exists, the flow text only while
                // the meter is online, and the picker only in ground mode.
                if (TXGSdkManager.getInstance().geteFenceInfo() != null) {
                    efenceEnterIV.setVisibility(View.VISIBLE);
                }
                if (linquidOnline)
                    flowMeterInfoTV.setVisibility(View.VISIBLE);
                if (workMode == 1) {
                    ViewToggleUtil.openView(startPointPicker, 3, null);
                }
            }
        });
        isMorePopWindowShow = true;
        if (AgricWarnWindow.getInstance() != null) {
            AgricWarnWindow.getInstance().dismiss();
        }
        ViewToggleUtil.closeView(startPointPicker, 3);
        mVwMissionControl.hideViewCmd();
        mMapController.setVisibility(View.GONE);
        flowMeterInfoTV.setVisibility(View.GONE);
        efenceEnterIV.setVisibility(View.GONE);
        ViewToggleUtil.closeView(mViewStatus, 1);
        PopupWindowCompat.showAsDropDown(morePopupWindow, mVwTop, 0, 0, 5);
    }


    /**
     * Marks the home point carried by the take-off event, once the map feature exists.
     */
    public void onEventMainThread(StartFlyEvent event) {
        BasePoint basePoint = new BasePoint();
        basePoint.initPointer(event.getHomePoint().getLat(), event.getHomePoint().getLon(), 1);
        if (mTaskMapFeature != null)
            mTaskMapFeature.showHome(basePoint);
    }

    /**
     * Handles each posture sample: it runs the heading check, adds worked area, refreshes the
     * texts and the plane marker, and speaks height and speed. lastMsgPose must be replaced only
     * after the area step, which needs the previous sample.
     */
    public void onEventMainThread(TXGPostureData event) {

        if (mVwMissionControl != null && mVwMissionControl.isStartMissioned) {
            // The heading check runs only during a started mission whose next way point number is
            // above 2. The first heading seen becomes the reference, and a difference of 30 or
            // more puts the warning into the spoken text.
            if (curPoint != null && curPoint.nextWp > 2) {
                if (psi == 1000) {
                    psi = event.getPsi();
                } else if (headingDiff(psi, event.getPsi()) >= 30) {
                    psiError = getResources().getString(R.string.psi_error);
                } else if (headingDiff(psi, event.getPsi()) < 30) {
                    psiError = "";
                }
            } else {
                psiError = "";
                psi = 1000;
            }
        } else {
            psiError = "";
            psi = 1000;
        }

        TXGStateDetectionData lastStateDetectionData = TXGSdkManager.getInstance().getLastStateDetectionData();

        // Area grows only between two non-zero samples, while the pump is on and hasFallGround is
        // false; width 5 and a distance of 2 between samples add 10.
        if (lastMsgPose != null && !lastMsgPose.isZeroPosture() && !event.isZeroPosture() && lastStateDetectionData != null && lastPumpSwitch && !lastStateDetectionData.hasFallGround()) {
            double distance = IMapUtils.calculateLineDistance(new ILatLng(event.getLat(), event.getLon()), new ILatLng(lastMsgPose.getLat(), lastMsgPose.getLon()));
            area += sprayWidth * distance;
        }
        String areaFormat = CommonUtil.getAreaFormat(getContext(), (float) area);

        if (mGroundItem == null) {
            mTvWorkInfo.setText(String.format(getString(R.string.ontime_work_area), areaFormat));
            mViewStatus.setWorkedArea(areaFormat);
        } else {
            setWorkInfo(totalArea, areaFormat, routeTime);
        }
        lastMsgPose = event;

        if (mTaskMapFeature != null) {
            BasePoint basePoint = new BasePoint();
            basePoint.initPointer(event.getLat(), event.getLon(), 1);
            mTaskMapFeature.showPlane(basePoint, event.getPsi());
        }

        // update the Status info
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updatePose(event);
        }

        NumberWordFormat numberWordFormat = new NumberWordFormat();
        // Horizontal speed from the east and north parts: 3 and 4 give 5.
        speedH = Math.sqrt(event.getSpeedEast() * event.getSpeedEast() + event.getSpeedNorth() * event.getSpeedNorth());
        float height = event.getRelaAlt();
        boolean isZh = isLanguageZh();
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // Chinese speech uses decimals with one place; other languages get height and speed cast
        // to int and turned into words by NumberWordFormat. Nothing is spoken while the horizontal
        // speed is exactly zero.
        if (isZh) {
            String heightStr = decimalFormat.format(height);
            if (mVwMissionControl != null && speedH != 0)
                TXGSpeaker.getInstance().push(getResources().getString(R.string.fly_height) + heightStr + getResources().getString(R.string.meter) + "," +
                        getResources().getString(R.string.fly_speed) + decimalFormat.format(speedH) + getResources().getString(R.string.meter_per_second) + "," + psiError, 4);
        } else {
            String heightStr = numberWordFormat.format((int) height);
            if (mVwMissionControl != null && speedH != 0)
                TXGSpeaker.getInstance().push(getResources().getString(R.string.fly_height) + heightStr + getResources().getString(R.string.meter) + "," +
                        getResources().getString(R.string.fly_speed) + numberWordFormat.format((int) speedH) + getResources().getString(R.string.meter_per_second) + "," + psiError, 4);
        }


    }

    /**
     * Smallest angle between two headings: 350 and 10 give 340, which folds to 20.
     */
    private int headingDiff(int a, int b) {
        int d = Math.abs(a - b) % 360;
        return d > 180 ? 360 - d : d;
    }

    /**
     * True for language codes that end in zh, such as zh itself.
     */
    private boolean isLanguageZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }


    /**
     * Satellite data always updates the status bar, and the popup views only while the popup is
     * showing.
     */
    public void onEventMainThread(TXGGPSData event) {
        mViewStatus.setGps(event.getSatNum(), event.getHAcc(), event.getState());
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updateGps(event);
            mWorkMoreView.getMoreTaskStatus().updateGPSData(event);
        }
    }


    /**
     * Raw sensor, motor and remote input samples feed only the popup and are dropped while it is
     * closed.
     */
    public void onEventMainThread(TXGSensorData event) {
        if (morePopupWindow != null && morePopupWindow.isShowing())
            mWorkMoreView.getMoreStatusView().updateSensor(event);
    }

    public void onEventMainThread(TXGMotorOutputData event) {
        if (morePopupWindow != null && morePopupWindow.isShowing())
            mWorkMoreView.getMoreStatusView().updatePWM(event);
    }

    public void onEventMainThread(TXGRemoteInputData event) {

        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updateController(event);
            mWorkMoreView.getMoreTaskStatus().upDateCtrlChart(event);
        }

    }

    /**
     * Stores the latest spray point data. Resume flag 0 removes the resume marker, and 1 shows it
     * at the reported position and keeps it in sprayPoint; other values change nothing, and
     * sprayPoint is set only while the map feature exists.
     */
    public void onEventMainThread(TXGSprayPointData event) {
        mMsgSparyPointData = event;
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
        }


        int resuFlag = mMsgSparyPointData.getResuFlag();
        if (resuFlag == 0) {
            if (mTaskMapFeature != null) {
                mTaskMapFeature.removeResumePoint();
            }
        } else if (resuFlag == 1) {

            if (mTaskMapFeature != null) {
                BasePoint basePoint = new BasePoint();
                basePoint.initPointer(mMsgSparyPointData.getResuLat(), mMsgSparyPointData.getResuLon(), 1);
                mTaskMapFeature.showResumePoint(basePoint);
                sprayPoint = basePoint;
            }
        }
    }


    /**
     * Moving to the resume point works only from inside the open popup, which closes first;
     * otherwise, or when no point is stored, a toast is shown.
     */
    public void onEventMainThread(ShowSprayPointEvent event) {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            if (sprayPoint != null) {
                morePopupWindow.dismiss();
                mTaskMapFeature.moveToPoint(sprayPoint.getLatLngForMap());
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.spray_point_not_exist), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.spray_point_not_exist), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles add-on data: the pump state when checkPumpControl is true, signal strength, the flow
     * meter figures, and change notices for lidar, speed limit and pump power.
     */
    public void onEventMainThread(final TXGAddOn1Data event) {
        if (checkPumpControl()) {
            mViewStatus.setPumpSwitch(event.getDevStatus().get(DeviceType.PUMP));
            if (mTaskMapFeature != null) {
                if (event.getDevStatus().get(DeviceType.PUMP)) {
                    mTaskMapFeature.drawSparyRegionOn();
                } else {
                    mTaskMapFeature.drawSparyRegionOff();
                }
            }
            // When checkPumpControl is true, this is the only pump source for the area sum;
            // otherwise the state detection handler sets it.
            lastPumpSwitch = event.getDevStatus().get(DeviceType.PUMP);

        }
        mMsgAddOn1 = event;
        mViewStatus.setRCRssi(mMsgAddOn1.getRcRssi());

        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreSetting().setFlowCap(mMsgAddOn1.getFlowCap());
            mWorkMoreView.getMoreTaskStatus().updateRadarData(event);
        }

        // Kept in fields so the flow confirmation dialog shows the latest single flow capacity.
        singleFlowCap = mMsgAddOn1.getSingleFlowCap();
        flowMeter = mMsgAddOn1.getFlowMeter();
        totalFlowCap = mMsgAddOn1.getFlowCap();

        // 流量计数据更新
        if (linquidOnline && !isMorePopWindowShow) {
            flowMeterInfoTV.setVisibility(View.VISIBLE);
        }

        // Any zero factor shows 0 for the per-area figure, which also avoids dividing by zero.
        // Otherwise flowMeter/60 is integer division, so 1200 gives 20; with speed 5 and width 4
        // the divisor is 20/666.6, about 0.030, and the result is 666.
        if (sprayWidth == 0 || flowMeter == 0 || singleFlowCap == 0 || speedH == 0) {
            flowMeterInfoTV.setText(String.format(getString(R.string.flowmeter_info), flowMeter + "", "0", totalFlowCap + ""));
        } else {
            flowMeterInfoTV.setText(String.format(getString(R.string.flowmeter_info), flowMeter + "", (int) (flowMeter / 60 / (speedH * sprayWidth / 666.6)) + "", totalFlowCap + ""));
        }


        // Created on the first add-on sample and reused for every later change notice.
        if (stateChangeView == null) {
            stateChangeView = new StateChangeView(getContext());
        }

        MessyUtil.isDataChange("LidarState", event.getLidarState(), new Runnable() {
            @Override
            public void run() {
                stateChangeView.showLidarState(mViewStatus, event.getLidarState());
            }
        });
        // The speed is doubled before the int cast, so 2.5 and 2.9 both compare as 5, while 2.0
        // compares as 4.
        MessyUtil.isDataChange("MaxWorkSpeed", (int) (event.getMaxWorkSpeed() * 2), new Runnable() {
            @Override
            public void run() {
                stateChangeView.showMaxWorkSpeed(mViewStatus, event.getMaxWorkSpeed());
            }
        });
        MessyUtil.isDataChange("PumpMaxPower", event.getPumpMaxPower(), new Runnable() {
            @Override
            public void run() {
                stateChangeView.showPumpMaxPower(mViewStatus, event.getPumpMaxPower());
            }
        });


    }

    /**
     * Shows the A and B markers only while the state data reports AUTO_AB; a zero latitude or
     * missing state data removes them. It reads curStateDetectionData from the state handler, so
     * before the first state sample the markers are removed.
     */
    public void onEventMainThread(TXGAddOn2Data event) {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
        }

        if (mTaskMapFeature != null) {
            if ((event.getWpALat() == 0 && event.getWpALat() == 0) || curStateDetectionData == null || curStateDetectionData.getFlightMode() != FlightMode.AUTO_AB) {
                mTaskMapFeature.removePointMarkerA();
            } else {
                BasePoint pointA = new BasePoint();
                pointA.initPointer(event.getWpALat(), event.getWpALon(), 1);
                mTaskMapFeature.showPointMarkerA(pointA);
            }
            if ((event.getWpBLat() == 0 && event.getWpBLat() == 0) || curStateDetectionData == null || curStateDetectionData.getFlightMode() != FlightMode.AUTO_AB) {
                mTaskMapFeature.removePointMarkerB();
            } else {
                BasePoint pointB = new BasePoint();
                pointB.initPointer(event.getWpBLat(), event.getWpBLon(), 1);
                mTaskMapFeature.showPointMarkerB(pointB);
            }

        }

    }

    /**
     * Picks the pump state source: true means add-on data and false means state detection data.
     */
    private boolean checkPumpControl() {
        return TXGSdkManager.getInstance().checkFcuVersion();
    }


    /**
     * Handles each state sample: battery, the pump state when checkPumpControl is false, mode and
     * status texts, and the fault text that is shown and spoken. The no-fly and extra faults come
     * from the most recent add-on state stored by the handler below.
     */
    public void onEventMainThread(TXGStateDetectionData event) {
        curStateDetectionData = event;
        if (morePopupWindow != null && morePopupWindow.isShowing())
            mWorkMoreView.getMoreTaskStatus().upDateShockChart(event);
        mViewStatus.setBattery(curStateDetectionData.getBattVoltage());

        if (!checkPumpControl()) {
            mViewStatus.setPumpSwitch(curStateDetectionData.getPumpSwitch() == 1);
            if (mTaskMapFeature != null) {
                if (curStateDetectionData.getPumpSwitch() == 1) {
                    mTaskMapFeature.drawSparyRegionOn();
                } else {
                    mTaskMapFeature.drawSparyRegionOff();
                }
            }
            lastPumpSwitch = curStateDetectionData.getPumpSwitch() == 1;
        }

        mTvFccMode.setText(getResources().getString(R.string.mode) + " " + curStateDetectionData.getFlyMode(getContext(), FCUType.T1A));

        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updateStatusMonitor(curStateDetectionData);
        }

        String fault = curStateDetectionData.getFault(getContext());
        String faultExtra = "";
        String faultNFZ = "";

        // The normal-state text counts as no fault and is dropped.
        if (fault.equals(getResources().getString(R.string.fault_normal))) {
            fault = "";
        }

        if (txgStateDetectionAddOnData != null) {
            faultExtra = txgStateDetectionAddOnData.getFault(getContext());
            // no-fly zone trigger level
            int lv = txgStateDetectionAddOnData.getNfzTrigLv();
            // Trigger levels 1 to 3 add a text that ends in the full-width semicolon; level 0 and
            // any other value add nothing.
            if (lv == 0) {
                faultNFZ = "";
            } else if (lv == 1) {
                faultNFZ = getString(R.string.no_fly_zone_trigger_area) + "；";
            } else if (lv == 2) {
                faultNFZ = getString(R.string.no_fly_zone_sec_trigger_area) + "；";
            } else if (lv == 3) {
                faultNFZ = getString(R.string.in_the_no_fly_zone) + "；";
            }
        }

        if (faultExtra.equals(getResources().getString(R.string.fault_normal))) {
            faultExtra = "";
        }
        // A separator goes after a non-empty base fault unless it already ends with one; fault A
        // with no extras becomes A followed by the semicolon.
        fault = fault + (fault.endsWith("；") ? "" : TextUtils.isEmpty(fault) ? "" : "；") + faultNFZ + faultExtra;

        if (fault != null && fault.length() > 0) {
            // Each separator gets a line break after it; a trailing separator and break are cut by
            // dropping the last two characters, so A, semicolon, newline becomes A.
            fault = fault.replaceAll("；", "；\n");

            if (fault.endsWith("\n"))
                fault = fault.substring(0, fault.length() - 2);
            if (AgricWarnWindow.getInstance() != null) {
                AgricWarnWindow.getInstance().setMessage(fault, 1);
            }
            TXGSpeaker.getInstance().push(fault, 1);
        } else {
            if (AgricWarnWindow.getInstance() != null) {
                AgricWarnWindow.getInstance().setMessage(null, 1);
            }
        }
        // A new warning window is created only when none exists, the picker is closed and the
        // popup is not open, so it never covers them.
        if (AgricWarnWindow.getInstance() == null && !startPointPicker.getIndexVisable() && !isMorePopWindowShow) {
            if (fault != null && !TextUtils.isEmpty(fault)) {
                AgricWarnWindow.init(this).showAsDropDown(mVwTop);
            }

        }

        // The mode is spoken only when its text differs from the last sample; flyMode starts
        // empty, so the first sample is always spoken.
        if (!flyMode.equals(curStateDetectionData.getFlyMode(getContext(), FCUType.T1A))) {
            flyMode = curStateDetectionData.getFlyMode(getContext(), FCUType.T1A);
            TXGSpeaker.getInstance().push(flyMode, 2);
        } else {
            flyMode = curStateDetectionData.getFlyMode(getContext(), FCUType.T1A);
        }

        mViewStatus.setFlightModeAndStatus(curStateDetectionData.getFlyMode(getContext(), FCUType.T1A), curStateDetectionData.getFlyStatus(this, false, 1));
        mTvStatusDetail.setText(getString(R.string.status) + " " + curStateDetectionData.getFlyStatus(this, false, 1));
        mTvFccStatus.setText(getString(R.string.status) + " " + curStateDetectionData.getFlyStatus(this, false, 1));
    }


    /**
     * Keeps the latest add-on state for the state handler. When it lists NOT_PRE_UNLOCK and the
     * controller id is known, it opens the password dialog with that id as a hex string.
     */
    public void onEventMainThread(TXGStateDetectionAddOnData txgStateDetectionAddOnData) {
        this.txgStateDetectionAddOnData = txgStateDetectionAddOnData;
        if (txgStateDetectionAddOnData.getExtErrTypeList().contains(WarningType.NOT_PRE_UNLOCK)
                && TXGSdkManager.getInstance().getFccInfo().getId() != null) {
            ConfirmFccPwdDialog.show(getContext(), com.nortetor.open.utils.CommonUtil.bytesToHexString(TXGSdkManager.getInstance().getFccInfo().getId()));
        }
    }


    /**
     * On connect, it marks the status, fetches the spray width, centres on the plane, calls
     * moveToPlane again with 16f after 500 ms, and asks whether the flow meter is online.
     */
    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        super.onEventMainThread(event);

        mViewStatus.setConnectionStatus(true);
        if (TXGSdkManager.getInstance().hasConnected()) {
            getSprayWidth();
        }

        if (mTaskMapFeature != null) {
            mTaskMapFeature.moveToPlane();
        }

        mMapController.showPlaneBtn();

        if (TXGSdkManager.getInstance().hasConnected())
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTaskMapFeature != null) {
                        mTaskMapFeature.moveToPlane(16f);
                    }
                }
            }, 500);


        // 连接成功后查询流量计是否在线
        if (TXGSdkManager.getInstance().hasConnected()) {
            Log.d("Linquid", "开始请求");
            TXGSdkManager.getInstance().getConnection().getParamsApi().getLinquidOnline(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    linquidOnLine(aBoolean);
                    Log.d("Linquid", "请求数据" + aBoolean);
                }

                @Override
                public void onFail(int i, String s) {
                    linquidOnLine(false);
                }
            });
        }

    }

    /**
     * On disconnect, it clears the status, the warning window and the plane marker so no stale
     * data stays on screen.
     */
    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        mViewStatus.setConnectionStatus(false);
        mTvStatusDetail.setText(getString(R.string.status) + "N/A");
        mMapController.hidePlaneBtn();
        if (AgricWarnWindow.getInstance() != null) {
            AgricWarnWindow.getInstance().dismiss();
        }
        if (mTaskMapFeature != null) {
            mTaskMapFeature.removePlane();
        }

        mViewStatus.reset();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Creates the map feature once the base map is ready and applies the saved line switches. It
     * then draws the ground's zone, route, end marker and break points, or without a ground it
     * centres on the plane or turns on focus-to-location. Last, it reselects curIndex in the
     * picker, which a resumed run takes from the intent.
     */
    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();
        mTaskMapFeature = new TaskMapFeature(mIMapViewDelegate, mIMap);
        mTaskMapFeature.setSparyWidth(sprayWidth);

        boolean wayIsOn = CacheManager.getInstace().getWaySwitch();
        boolean pathIsOn = CacheManager.getInstace().getPathSwitch();
        boolean sparyIsOn = CacheManager.getInstace().getSparySwitch();

        mTaskMapFeature.setDrawPathLine(pathIsOn);
        mTaskMapFeature.setDrawSparyLine(sparyIsOn);
        mMapController.setMapFeature(mTaskMapFeature);

        mTaskMapFeature.setScaleView(mScaleView);

        mMapController.getPlaneBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTaskMapFeature.moveToPlane(16f);
            }
        });


        if (mGroundItem != null) {
            mTaskMapFeature.setFocusToLocation(false);
            mTaskMapFeature.initZoneAndRoute(mGroundItem,false);
            // The end marker sits on the last padded point and is labelled with the route size; an
            // empty route would throw here.
            mTaskMapFeature.setEndPointMarker(mGroundItem.getRoutePoints().get(mGroundItem.getRoutePoints().size() - 1), mGroundItem.getRoutePoints().size());
            setWheelViewData();
            if (breakPoints != null)
                mTaskMapFeature.setBreakPoints(breakPoints);


            if (!wayIsOn) {
                mTaskMapFeature.clearWayLine();
            }
        } else {

            if (TXGSdkManager.getInstance().hasConnected()) {
                // Without a ground, a connected aircraft is centred after 1000 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTaskMapFeature.moveToPlane(16f);
                    }
                }, 1000);
            } else {
                mTaskMapFeature.setFocusToLocation(true);
            }


        }

        mTaskMapFeature.startLocation(false);

        showEFence();
        TXGGeoPoint homePoint = TXGSdkManager.getInstance().getHomePoint();
        if (homePoint != null && TXGSdkManager.getInstance().hasConnected()) {
            BasePoint basePoint = new BasePoint();
            basePoint.initPointer(homePoint.getLat(), homePoint.getLon(), 1);
            mTaskMapFeature.showHome(basePoint);
        }

        startPointPicker.setSelection(curIndex);

    }

    /**
     * A newly received fence is drawn through the inherited showEFence.
     */
    public void onEventMainThread(EFenceGotEvent eFenceGotEvent) {
        showEFence();
    }

    @Override
    public void showEFenceEnter() {
        super.showEFenceEnter();
        efenceEnterIV.setVisibility(View.VISIBLE);
    }


    /**
     * Saves or clears the recover record before closing, including on the exit path from
     * onBackPressed.
     */
    @Override
    public void finish() {
        saveRecover();
        super.finish();
    }

    /**
     * Writes a recover record while a started mission is unfinished, and deletes it once mission
     * control reports the task finished; without a ground it does nothing. Ground runs are keyed
     * by ground id and sub task runs by task id.
     */
    public void saveRecover() {
        if ((!mVwMissionControl.isTaskFinish()) && mVwMissionControl.isStartMissioned && mGroundItem != null) {
            if (subTask == null) {
                RecoverTask recoverTask = new RecoverTask();
                recoverTask.setGroundid(mGroundItem.get_id());
                recoverTask.setId(mGroundItem.get_id());
                recoverTask.setGroundinfo(GsonUtil.gson.toJson(mGroundItem));

                recoverTask.setBreakinfo(GsonUtil.gson.toJson(breakPoints));
                recoverTask.setSprayWidth(sprayWidth);
                recoverTask.setTaskType(taskType);
                // Negative picker indexes are stored as 0.
                recoverTask.setCurIndex(curIndex > 0 ? curIndex : 0);
                AppContext.getInstance().getDataBase().recoverTaskDao().save(recoverTask);

            } else {
                RecoverTask recoverTask = new RecoverTask();
                recoverTask.setTaskid(task._id);

                recoverTask.setId(task._id);
                SubTaskRecord subTaskRecord = new SubTaskRecord();
                subTaskRecord.setTaskId(task._id);
                subTaskRecord.setAirline(subTask.airline);
                // The sub task record stores the full unsliced route. The list is swapped in only
                // for serialization and swapped back right after, because the rest of the activity
                // indexes the padded list.
                mGroundItem.setRoutePoints(groundAllPoints);
                recoverTask.setGroundinfo(GsonUtil.gson.toJson(mGroundItem));
                mGroundItem.setRoutePoints(routePoints);
                recoverTask.setTaskinfo(GsonUtil.convertObject2Json(subTaskRecord));
                recoverTask.setBreakinfo(GsonUtil.gson.toJson(breakPoints));
                recoverTask.setSprayWidth(sprayWidth);
                recoverTask.setTaskType(taskType);
                recoverTask.setCurIndex(curIndex > 0 ? curIndex : 0);
                AppContext.getInstance().getDataBase().recoverTaskDao().save(recoverTask);

            }
        } else if (mVwMissionControl.isTaskFinish() && mGroundItem != null) {
            if (task == null) {
                AppContext.getInstance().getDataBase().recoverTaskDao().deleteByGroundId(mGroundItem.get_id());
            } else {
                AppContext.getInstance().getDataBase().recoverTaskDao().deleteByTaskId(task._id);
            }
        }

    }


    @Override
    protected void onDestroy() {
        // Releases the sub task by its id and boom id before the map location and voice alarms are
        // torn down.
        if (subTask != null) {
            SubTaskManager.getInstance().releaseSubTask(subTask._id, subTask.boomId);
        }
        if (mTaskMapFeature != null) {
            mTaskMapFeature.destroyLocation();
        }
        VoiceAlarmManager.getInstance().destroy();
        if (AgricWarnWindow.getInstance() != null) {
            AgricWarnWindow.getInstance().dismiss();
        }

        ConfirmFccPwdDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Leaving during an AUTO flight needs confirmation. On exit it keeps the current break point
     * from mission control, sets isFinish to block further break point adds, stops the task, and
     * lets finish save the recover record; in any other state the activity leaves at once.
     */
    @Override
    public void onBackPressed() {
        TXGStateDetectionData stateDetectionData = TXGSdkManager.getInstance().getLastStateDetectionData();
        if (TXGSdkManager.getInstance().hasConnected() && stateDetectionData != null && stateDetectionData.getFlyModeInt() == FlightMode.AUTO.ordinal()) {
            final NormalDialog backDialog = new NormalDialog(ExecuteTaskActivity.this);
            backDialog
                    .title(getString(R.string.will_exit_work_page))
                    .content(getString(R.string.exit_and_stop_work_tips))
                    .btnText(getString(R.string.cancle), getString(R.string.exit))
                    .setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    backDialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    backDialog.dismiss();
                                    WayPoint wp = mVwMissionControl.getBreakPoint();
                                    if (wp != null)
                                        breakPoints.add(wp);
                                    isFinish = true;
                                    mVwMissionControl.stopTask();
                                    finish();
                                }
                            }
                    );
            backDialog.show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Converts dp to pixels, rounded to the nearest: 10 dp at density 2.75 gives 28.
     */
    protected int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private int getStatusBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("ExecuteTask", "Status height:" + height);
        return height;
    }


    /**
     * Shows the flow confirmation dialog with the single flow capacity, building the dialog and
     * its buttons only on first use; with no capacity reading yet it does nothing.
     */
    private void showFlowMeterComfirmDialog() {
        if (singleFlowCap == 0)
            return;

        if (flowMeterComfirmDialog == null) {
            flowMeterComfirmDialog = new UniDialog(this, R.layout.ae_dialog_flowmeter_comfirm, false);
            flowMeterComfirmDialog.getViewById(R.id.dialog_fc_tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flowMeterComfirmDialog.dismiss();
                }
            });
            flowMeterComfirmDialog.getViewById(R.id.dialog_fc_tv_calibration).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calibration needs a connection and first loads every scale entry, since the
                    // edit and choose dialogs index that list.
                    if (TXGSdkManager.getInstance().hasConnected()) {
                        showWaitDialog();
                        TXGSdkManager.getInstance().getConnection().getParamsApi().getAllLiquidScale(new ApiCallback<List<TXGLiquidScale>>() {
                            @Override
                            public void onSuccess(List<TXGLiquidScale> txgLiquidScales) {
                                hideWaitDialog();
                                mTxgLiquidScales = txgLiquidScales;
                                if (mTxgLiquidScales != null) {
                                    showFlowMeterEditDialog();
                                } else
                                    ToastUtils.showToast(ExecuteTaskActivity.this, getString(R.string.fetch_flowmeter_calibration_failure));


                            }

                            @Override
                            public void onFail(int i, String s) {
                                hideWaitDialog();
                                ToastUtils.showToast(ExecuteTaskActivity.this, getString(R.string.fetch_flowmeter_calibration_failure));
                            }
                        });

                    }
                }
            });
        }

        TextView contentTV = (TextView) flowMeterComfirmDialog.getViewById(R.id.dialog_fc_tv_content);
        contentTV.setText(String.format(getString(R.string.flow_comfirm), singleFlowCap + ""));

        final ImageView fmtoggleIV = (ImageView) flowMeterComfirmDialog.getViewById(R.id.dialog_fc_iv_flowmeter_toggle);
        // The toggle resets to the no tag, which matches a true setting, each time the dialog
        // opens. Tapping flips both the tag and the flow meter setting in CacheManager, which
        // onAction checks before showing this dialog again.
        fmtoggleIV.setTag("no");
        fmtoggleIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fmtoggleIV.getTag().equals("no")) {
                    fmtoggleIV.setTag("off");
                    fmtoggleIV.setImageResource(R.mipmap.ars_iv_flowmeter_off);
                    CacheManager.getInstace().setFlowmeterStatus(false);

                } else {
                    fmtoggleIV.setTag("no");
                    fmtoggleIV.setImageResource(R.mipmap.ars_iv_flowmeter_no);
                    CacheManager.getInstace().setFlowmeterStatus(true);
                }
            }
        });
        flowMeterComfirmDialog.show();

    }


    /**
     * Builds the edit dialog once. On each call it reads the current scale index from the aircraft
     * and shows the dialog filled with that entry, but only when the index is between 1 and the
     * list size.
     */
    private void showFlowMeterEditDialog() {
        if (flowMeterEditDialog == null) {
            flowMeterEditDialog = new UniDialog(this, R.layout.ae_dialog_flowmeter_edit, false);


            final EditText countET = (EditText) flowMeterEditDialog.getViewById(R.id.dialog_fc_et_count);
            final EditText nameET = (EditText) flowMeterEditDialog.getViewById(R.id.dialog_fc_et_name);
            flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TXGSdkManager.getInstance().hasConnected()) {
                        // An empty count is refused, and so is a name over 15 bytes in UTF-8, so
                        // five 3-byte characters pass and six do not.
                        if (countET.getText().toString().equals("")) {
                            ToastUtils.showToast(ExecuteTaskActivity.this, getString(R.string.flowmeter_etnonull));
                        } else {
                            String name = nameET.getText().toString().trim();
                            try {
                                if (!TextUtils.isEmpty(name) && name.getBytes("utf-8").length > 15) {
                                    ToastUtils.showToast(ExecuteTaskActivity.this, getString(R.string.flowmeter_ettoolong));
                                    return;
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            showWaitDialog();
                            // The current index is set only after the scale write succeeds, so a
                            // failed write skips it.
                            TXGSdkManager.getInstance().getConnection().getParamsApi().setLiquidScale(curFlowIndex, nameET.getText().toString(), Float.parseFloat(countET.getText().toString()), new ApiCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    TXGSdkManager.getInstance().getConnection().getParamsApi().setCurLinquidScaleIndex(curFlowIndex, new ApiCallback<Integer>() {
                                        @Override
                                        public void onSuccess(Integer integer) {
                                            flowMeterEditDialog.dismiss();
                                            new TipDialog.Builder(getContext())
                                                    .setIconType(2)
                                                    .setTipWord(getString(R.string.set_success))
                                                    .create()
                                                    .showTip()
                                                    .dismissDelay(2000);
                                            hideWaitDialog();
                                        }

                                        @Override
                                        public void onFail(int i, String s) {
                                            hideWaitDialog();
                                            new TipDialog.Builder(getContext())
                                                    .setIconType(3)
                                                    .setTipWord(getString(R.string.set_failed))
                                                    .create()
                                                    .showTip()
                                                    .dismissDelay(2000);
                                        }
                                    });

                                }

                                @Override
                                public void onFail(int i, String s) {
                                    hideWaitDialog();
                                    // Error code 3001 gets its own alert dialog; other failures
                                    // show the generic failed tip.
                                    if (i == 3001) {
                                        final UniDialog alertDialog = new UniDialog(getContext(), R.layout.ae_dialog_flowmeter_alert);
                                        alertDialog.getViewById(R.id.dialog_fc_tv_ok).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    } else {
                                        new TipDialog.Builder(getContext())
                                                .setIconType(3)
                                                .setTipWord(getString(R.string.set_failed))
                                                .create()
                                                .showTip()
                                                .dismissDelay(2000);
                                    }


                                }
                            });

                        }


                    }
                }
            });
            flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_chooseflow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChooseFlowDialog();
                }
            });
            flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flowMeterEditDialog.dismiss();
                }
            });
        }
        final TextView curTV = (TextView) flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_chooseflow);
        final EditText nameET = (EditText) flowMeterEditDialog.getViewById(R.id.dialog_fc_et_name);


        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGSdkManager.getInstance().getConnection().getParamsApi().getCurLinquidScaleIndex(new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    hideWaitDialog();
                    // The returned index is treated as 1-based against the scale list. Values
                    // outside 1 to the list size are ignored.
                    if (integer <= mTxgLiquidScales.size() && integer >= 1) {
                        // The confirmation dialog closes only once a valid entry has been loaded.
                        flowMeterComfirmDialog.dismiss();
                        TXGLiquidScale txgLiquidScale = mTxgLiquidScales.get(integer - 1);
                        String s = TextUtils.isEmpty(txgLiquidScale.name) ? getResources().getString(R.string.flowmeter_parameter_null) : txgLiquidScale.name;
                        curTV.setText(txgLiquidScale.index + "、" + s + txgLiquidScale.scale);
                        nameET.setText(txgLiquidScale.name);
                        // curFlowIndex keeps the 1-based value, and the chooser compares it with
                        // each entry's index field.
                        curFlowIndex = integer;
                        flowMeterEditDialog.show();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    hideWaitDialog();
                    ToastUtils.showToast(ExecuteTaskActivity.this, getString(R.string.fetch_flowmeter_calibration_failure));
                }
            });
        }

    }


    /**
     * Lists the loaded scale entries in a new dialog; tapping one opens the save confirmation for
     * that list position.
     */
    private void showChooseFlowDialog() {
        chooseFlowDialog = new UniDialog(this, R.layout.ae_dialog_flowmeter_chooseflow, true);
        final RecyclerView chooseFlowRV = (RecyclerView) chooseFlowDialog.getViewById(R.id.dialog_fc_rv_chooseflow);
        CommonRecycleViewAdapter<TXGLiquidScale> commonRecycleViewAdapter = new CommonRecycleViewAdapter<TXGLiquidScale>(this, R.layout.item_flow_choose) {
            @Override
            public void convert(ViewHolderHelper helper, TXGLiquidScale txgLiquidScale) {
                if (txgLiquidScale != null) {
                    TextView contentTV = (TextView) helper.getConvertView().findViewById(R.id.item_tv_content);
                    String s = TextUtils.isEmpty(txgLiquidScale.name) ? getResources().getString(R.string.flowmeter_parameter_null) : txgLiquidScale.name;
                    contentTV.setText(txgLiquidScale.index + "." + s + "  " + txgLiquidScale.scale);
                    // Only the entry whose index equals curFlowIndex keeps the row layout's
                    // compound drawables.
                    if (curFlowIndex != txgLiquidScale.index) {
                        contentTV.setCompoundDrawables(null, null, null, null);
                    }

                }
            }
        };
        commonRecycleViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, Object o, int i) {
                showSaveFlowDialog(i);
                chooseFlowDialog.dismiss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup viewGroup, View view, Object o, int i) {
                return false;
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        chooseFlowRV.setLayoutManager(manager);
        commonRecycleViewAdapter.addAll(mTxgLiquidScales);
        chooseFlowRV.setAdapter(commonRecycleViewAdapter);
        commonRecycleViewAdapter.notifyDataSetChanged();
        chooseFlowDialog.show();
    }


    /**
     * Confirms a chosen entry by list position. Accepting copies its name and label into the edit
     * dialog and sets curFlowIndex, and nothing is sent to the aircraft until the edit dialog's
     * OK.
     */
    private void showSaveFlowDialog(int index) {
        saveFlowDialog = new UniDialog(this, R.layout.ae_dialog_flowmeter_save, true);
        final TXGLiquidScale txgLiquidScale = mTxgLiquidScales.get(index);
        TextView tv = (TextView) (TextView) saveFlowDialog.getViewById(R.id.dialog_fc_tv_content);
        tv.setText(String.format(getString(R.string.comfirm_save), txgLiquidScale.index + "、" + txgLiquidScale.name + txgLiquidScale.scale));
        saveFlowDialog.getViewById(R.id.dialog_fc_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFlowDialog.dismiss();
            }
        });
        saveFlowDialog.getViewById(R.id.dialog_fc_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText nameET = (EditText) flowMeterEditDialog.getViewById(R.id.dialog_fc_et_name);
                nameET.setText(txgLiquidScale.name.trim());
                TextView chooseTV = (TextView) flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_chooseflow);
                chooseTV.setText(txgLiquidScale.index + "." + txgLiquidScale.name + "  " + txgLiquidScale.scale);
                curFlowIndex = txgLiquidScale.index;
                saveFlowDialog.dismiss();
            }
        });

        saveFlowDialog.show();
    }


}
