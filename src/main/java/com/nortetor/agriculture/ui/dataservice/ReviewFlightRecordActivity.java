/*
 * Plays back a recorded flight from a CSV file over a map. initData reads the file path and an
 * optional ground item from the intent, and parseData parses the CSV on an IO thread. The
 * resulting map of playback steps reaches initPlayController on the main thread, which builds a
 * FlightRecordPlayer and feeds each reported step to showFlightRecord. That method dispatches
 * every telemetry record by its control code to the status bar, the map overlays and the optional
 * "more" panel, and it accumulates worked area from consecutive poses while the pump is on.
 * Seeking pauses the player, rebuilds path, spray lines and area from all earlier steps, and
 * resumes. The map feature exists only after onBaseMapLoaded, so every map call is guarded against
 * null.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.ClearEFenceEvent;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.event.ShowSprayPointEvent;
import com.nortetor.agriculture.map.BaseMapFeature;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.map.TaskMapFeature;
import com.nortetor.agriculture.map.ZoneMapFeature;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.SparyLineData;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.FlightRecordPlayer;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.view.FlightStatusView;
import com.nortetor.agriculture.ui.view.WorkMoreView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.widget.AttitudeView;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;
import com.nortetor.open.api.model.TXGFlightRecord;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.api.type.DeviceType;
import com.nortetor.open.api.type.FCUType;
import com.nortetor.open.api.type.FlightMode;
import com.nortetor.open.flightdata.FlightRecordCsv;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReviewFlightRecordActivity extends BaseMapActivity {
    @Bind(R.id.view_status)
    FlightStatusView mViewStatus;
    @Bind(R.id.map_controller)
    MapController mMapController;
    @Bind(R.id.root)
    LinearLayout mRoot;
    @Bind(R.id.tv_spray_flow)
    TextView mTvSprayFlow;
    @Bind(R.id.tv_working_area)
    TextView mTvWorkingArea;
    @Bind(R.id.vw_attitude)
    AttitudeView mVwAttitude;
    @Bind(R.id.btn_control)
    ImageButton mBtnControl;
    @Bind(R.id.tv_progress_time)
    TextView mTvProgressTime;
    @Bind(R.id.sb_progress)
    SeekBar mSbProgress;
    @Bind(R.id.tv_all_time)
    TextView mTvAllTime;
    @Bind(R.id.ll_record_controller)
    LinearLayout mLlRecordController;
    @Bind(R.id.tv_status_detail)
    TextView mTvStatusDetail;
    @Bind(R.id.vw_top)
    View mVwTop;

    @Bind(R.id.scaleView)
    MapScaleView mScaleView;

    /**
     * csvPath comes from the intent. fcuVersion is written on the parse thread and read by
     * checkPumpControl to decide which message carries the pump state.
     */
    private String csvPath, fcuVersion;

    private FlightRecordCsv mFlightRecordCsv;
    /**
     * Playback steps keyed by an integer and kept in insertion order by the LinkedHashMap. Each
     * value holds all records of one step, and the map's size becomes the seek bar maximum.
     */
    private LinkedHashMap<Integer, List<TXGFlightRecord>> mFlightRecordMap;
    private FlightRecordPlayer mFlightRecordPlayer;

    /**
     * Null until onBaseMapLoaded runs, which may happen before or after playback starts.
     */
    TaskMapFeature mTaskMapFeature;

    PopupWindow morePopupWindow;
    WorkMoreView mWorkMoreView;

    private GroundItem mGroundItem;
    /**
     * Worked area, accumulated as the distance between consecutive poses times the spray width. It
     * is reset to 0 at step 1 and on every seek.
     */
    private double area;

    /**
     * Last non-zero spray width seen in a code 13 parameter message. It stays 0 until one arrives,
     * so area cannot grow before then.
     */
    private float sprayWidth;

    Handler mHandler = new Handler();
    /**
     * Spray line segments rebuilt during a seek. curSparyLine is the open segment that receives
     * points while the pump stays on. It is set to null when the pump turns off, so the next
     * pump-on opens a new segment.
     */
    List<SparyLineData> sparyLineList = new ArrayList<>();
    SparyLineData curSparyLine = null;
    private TXGSprayPointData lastSparyPointData;

    /**
     * lastMsgPose is the previous pose and the start of each distance segment. curMsgStatusMonitor
     * holds the latest state message; it is read for the AUTO_AB mode check and is required for
     * area during a seek.
     */
    private TXGPostureData lastMsgPose;
    TXGStateDetectionData curMsgStatusMonitor;
    /**
     * Latest AddOn1 message. checkPumpControl needs it non-null and with a pump entry.
     */
    private TXGAddOn1Data lastAddOn1Data;
    /**
     * Pump state from the latest message that supplied it. It gates area growth during normal
     * playback.
     */
    private boolean lastPumpSwitch;
    private long lastCalTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_flight_record;
    }

    @Override
    public void initView() {
        mMapView = (MapView) findViewById(R.id.mapview);
        mViewStatus.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewStatus.setTitle(getString(R.string.flight_data_review));
        mViewStatus.hideConnectState();
        mViewStatus.hideTurnType();
        mViewStatus.setForReviewRecord();
    }

    @Override
    public void initData() {
        // The intent must carry csvPath. The ground item is optional; when it is null, the map
        // centres on the plane instead of drawing a zone and route.
        csvPath = getIntent().getStringExtra("csvPath");
        mGroundItem = (GroundItem) getIntent().getSerializableExtra("ground");

        mFlightRecordCsv = new FlightRecordCsv(csvPath);
        // Parsing is asynchronous, so the player is not ready when initData returns.
        // initPlayController runs from the subscriber's onCompleted.
        parseData();

        mViewStatus.getMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePop();
            }
        });

        mTvWorkingArea.setText(String.format(getString(R.string.ontime_work_area), " 0.0m²"));
    }

    private void initPlayController() {
        // With a null map, no player or listeners are created, and the playback controls stay
        // inert.
        if (mFlightRecordMap == null) {
            return;
        }
        mFlightRecordPlayer = new FlightRecordPlayer(mFlightRecordMap);
        mTvAllTime.setText(CommonUtil.getKeepFormatTime(mFlightRecordPlayer.getAllTime()));
        // One seek bar unit per playback step, matching the progress values the player reports.
        mSbProgress.setMax(mFlightRecordMap.size());

        mFlightRecordPlayer.setOnProgressChangeListener(new FlightRecordPlayer.OnProgressChangeListenr() {
            @Override
            public void onProgressChange(List<TXGFlightRecord> flightRecords, int progress, int curTime) {

                // Step 1 means playback restarted from the beginning, so the path, the spray
                // overlay, the area and the last pose are reset.
                if(progress==1){
                    area = 0;
                    lastMsgPose = null;
                    if (mTaskMapFeature != null) {
                        mTaskMapFeature.drawPathLine(new ArrayList<BasePoint>());
                        mTaskMapFeature.clearSpary();
                        mTvWorkingArea.setText(String.format(getString(R.string.ontime_work_area),
                                " 0.0m²"));
                    }
                }
                mTvProgressTime.setText(CommonUtil.getKeepFormatTime(curTime));
                mSbProgress.setProgress(progress);
                showFlightRecord(flightRecords);
            }
        });

        mFlightRecordPlayer.setOnStatusChangeListenr(new FlightRecordPlayer.OnStatusChangeListenr() {
            @Override
            public void onStatusChange(int status) {
                // 1: playing
                if (status == FlightRecordPlayer.STATUS_PLAYING) {
                    mBtnControl.setImageResource(R.mipmap.ic_record_pause);
                } else {
                    mBtnControl.setImageResource(R.mipmap.ic_record_play);
                }
            }
        });

        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged, so the player does not keep
                // moving the bar under the user's finger.
                mFlightRecordPlayer.pausePlay();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Comparing the released position with the player's current step only chooses the
                // analytics event: forward, backward, or none when the two are equal.
                if (seekBar.getProgress() > mFlightRecordPlayer.getProgress()) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.回放.快进");
                } else if (seekBar.getProgress() < mFlightRecordPlayer.getProgress()) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.回放.快退");
                }

                if (mTaskMapFeature != null) {
                    mTaskMapFeature.clearPathLine();
                }

                // Spray segments, path, area and last pose are discarded here and rebuilt below
                // from every step before the target, because the normal update path only adds to
                // them incrementally.
                sparyLineList.clear(); // 清空所有的播撒点
                curSparyLine = null;

                mFlightRecordPlayer.seekTo(seekBar.getProgress());

                // Entries arrive one per step. Within a step, pump state and spray width are
                // updated from the other records, and only the last pose of the step is kept, as
                // showFlightRecord also does.
                Map<Integer, List<TXGFlightRecord>> flightRecords = mFlightRecordPlayer.getPreAllRecord(seekBar.getProgress());
                List<BasePoint> basePoints = new ArrayList<>();
                boolean pumpIsOn = false;
                area = 0;
                lastMsgPose = null;
                int i = 0;
                Iterator iteratorRecord = flightRecords.entrySet().iterator();
                while (iteratorRecord.hasNext()) {
                    Map.Entry<Integer, List<TXGFlightRecord>> entry =  (Map.Entry) iteratorRecord.next();
                    List<TXGFlightRecord> flightRecords1 = entry.getValue();
                    TXGPostureData msgPose = null;

                    for (final TXGFlightRecord flightRecord : flightRecords1) {
                        TXGTelemetryBase telemetryData = flightRecord.telemetryData;
                        int control = telemetryData.getControl();
                        // Without AddOn1-based pump control, a state message pump switch of 1
                        // means on. Any other value also closes the open spray segment.
                        if (2 == control) {
                            TXGStateDetectionData msg = (TXGStateDetectionData) telemetryData;
                            curMsgStatusMonitor = msg;
                            if (!checkPumpControl()) {
                                if (msg.getPumpSwitch() == 1) {
                                    pumpIsOn = true;
                                } else {
                                    pumpIsOn = false;
                                    curSparyLine = null;
                                }
                            }

                        } else if (1 == control) {
                            msgPose = (TXGPostureData) telemetryData;
                            i++;
                        } else if (10 == control) {
                            final TXGAddOn1Data msgAddOn1 = (TXGAddOn1Data) telemetryData;
                            lastAddOn1Data = msgAddOn1;
                            // lastAddOn1Data was set just before this check, so checkPumpControl
                            // tests this message's own pump entry. That also ensures the Boolean
                            // read next is non-null.
                            if (checkPumpControl()) {
                                pumpIsOn = msgAddOn1.getDevStatus().get(DeviceType.PUMP);
                                if(!pumpIsOn){
                                    curSparyLine = null;
                                }
                            }
                        }else if(13==control){   //TXGUploadParameterData
                            TXGUploadParameterData uploadParameterData = (TXGUploadParameterData) telemetryData;
                            // A non-zero width is kept for later lines and stored on the open
                            // spray line, if any.
                            if(uploadParameterData.getSprayWidth() != 0){
                                sprayWidth = uploadParameterData.getSprayWidth();
                                // A width arriving while a segment is open is applied to that
                                // segment too.
                                if(curSparyLine!=null){
                                    curSparyLine.sparyWidth = sprayWidth;
                                }
                            }
                        }
                    }

                    // Area grows only when both poses are non-zero, a state message has been seen
                    // and the pump is on. The open segment's own width takes precedence over the
                    // field. For example, poses 10 apart with width 4 add 40.
                    if (msgPose != null) {
                        long currentTime = System.currentTimeMillis();
                        if(lastMsgPose!=null && !lastMsgPose.isZeroPosture()
                                    && !msgPose.isZeroPosture() && curMsgStatusMonitor!=null){
                                if(pumpIsOn){
                                    double distance = IMapUtils.calculateLineDistance(
                                            new ILatLng(msgPose.getLat(), msgPose.getLon()),
                                            new ILatLng(lastMsgPose.getLat(), lastMsgPose.getLon()));
                                    if(curSparyLine!=null){
                                        sprayWidth = curSparyLine.sparyWidth;
                                    }
                                    area = (float) (area + distance*sprayWidth);
                                    Log.d("spary-point", i+"-"+msgPose.getLon()+"-"+ msgPose.getLat()+"-"+sprayWidth+
                                            "-"+distance+"-"+area);
                                }
                        }
                        // Every pose becomes the start of the next segment, even when no area was
                        // added for it.
                        lastMsgPose = msgPose;
                        lastCalTime = currentTime;

                        BasePoint basePoint = new BasePoint();
                        basePoint.initPointer(msgPose.getLat(), msgPose.getLon(), 1);
                        // Zero coordinates are left out of both the path and the spray lines. The
                        // first non-zero point while the pump is on opens a new segment that
                        // carries the current width.
                        if (!basePoint.isZeroLatLng()) {
                            basePoints.add(basePoint);
                            if(pumpIsOn){
                                if(curSparyLine==null){
                                    curSparyLine = new SparyLineData();
                                    curSparyLine.sparyWidth = sprayWidth;
                                    sparyLineList.add(curSparyLine);
                                }
                                curSparyLine.sparyPoints.add(basePoint.getLatLngForMap());
                            }
                        }
                    }
                }
                // The rebuilt path and spray regions replace what the map showed before the seek.
                // The area labels are then refreshed and playback resumes from the new step.
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.drawPathLine(basePoints);
                    mTaskMapFeature.drawSparyRegion(sparyLineList);
                }
                mTvWorkingArea.setText(String.format(getString(R.string.ontime_work_area),
                        CommonUtil.getAreaFormat(getContext(), (float) area)));
                mViewStatus.setWorkedArea(CommonUtil.getAreaFormat(getContext(), (float) area));
                mFlightRecordPlayer.startPlay();
            }
        });

        mBtnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2: paused, 1: playing
                if (mFlightRecordPlayer.getStatus() == FlightRecordPlayer.STATUS_PAUSE) {
                    mFlightRecordPlayer.startPlay();
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.回放.播放");
                } else if (mFlightRecordPlayer.getStatus() == FlightRecordPlayer.STATUS_PLAYING) {
                    mFlightRecordPlayer.pausePlay();
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.回放.暂停");
                }
            }
        });
        // Playback starts as soon as the player is built, whether or not the map has loaded yet.
        mFlightRecordPlayer.startPlay();

        // With no ground item, the map is centred on the plane at zoom 16 after 500 ms, provided
        // the map feature exists by then.
        if(mGroundItem == null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mTaskMapFeature != null){
                        mTaskMapFeature.moveToPlane(16.0F);
                    }
                }
            }, 500);

        }
    }

    private void parseData() {
        // Parsing runs on an IO thread and results arrive on the main thread. The subscription
        // ends when the activity is destroyed.
        createParseObservable()
                .compose(this.<LinkedHashMap<Integer, List<TXGFlightRecord>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSubscriber());
    }

    private Observable<LinkedHashMap<Integer, List<TXGFlightRecord>>> createParseObservable() {
        return Observable.create(new Observable.OnSubscribe<LinkedHashMap<Integer, List<TXGFlightRecord>>>() {
            @Override
            public void call(final Subscriber<? super LinkedHashMap<Integer, List<TXGFlightRecord>>> subscriber) {
                // Nothing is parsed if the subscriber has already unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onStart();
                    LinkedHashMap<Integer, List<TXGFlightRecord>> map = null;
                    try {
                        map = mFlightRecordCsv.parseCsv();
                        // The version is read right after parsing so that checkPumpControl can use
                        // it during playback.
                        fcuVersion = mFlightRecordCsv.getFcuVersion();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.onNext(map);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * The subscriber shows a wait dialog on start and stores the parsed map in onNext. It builds
     * the player in onCompleted, which relies on onNext having set mFlightRecordMap first.
     */
    private Subscriber getSubscriber() {
        return new Subscriber<LinkedHashMap<Integer, List<TXGFlightRecord>>>() {

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog(getString(R.string.loading_data));
            }

            @Override
            public void onCompleted() {
                initPlayController();
                hideWaitDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideWaitDialog();
                AppContext.toastShort(R.string.load_data_fail);
            }

            @Override
            public void onNext(LinkedHashMap<Integer, List<TXGFlightRecord>> o) {
                mFlightRecordMap = o;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppContext.getInstance().getAnalyticsFeature().setScreenName("数据服务.回放");
    }

    @Override
    public BaseMapFeature getMapFeature() {
        return mTaskMapFeature;
    }

    /**
     * 显示弹出更多面板
     */
    protected void showMorePop() {
        // A new panel is built on every call, so its listeners and switch states are set up each
        // time it opens.
        mWorkMoreView = new WorkMoreView(getContext());
        mWorkMoreView.hideEnters();
        mWorkMoreView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
            }
        });
        // The flow display is hidden, and the waypoint line switch is forced off and disabled. The
        // path and spray switches store their choice in CacheManager and apply it to the map
        // feature at once.
        mWorkMoreView.getMoreSetting().setFlowVisiable(View.GONE);
        mWorkMoreView.getMoreSetting().getSwitchPathLine().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.回放.显示轨迹线");
                } else {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.回放.隐藏轨迹线");
                }

                // The stored value is what onBaseMapLoaded reads the next time the map is created.
                CacheManager.getInstace().setPathSwitch(isChecked);
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.setDrawPathLine(isChecked);
                }
            }
        });
        mWorkMoreView.getMoreSetting().getSwitchWay().setChecked(false);
        mWorkMoreView.getMoreSetting().getSwitchWay().setEnabled(false);
        mWorkMoreView.getMoreSetting().getBtnClearPath().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTaskMapFeature != null) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.回放.清除轨迹线");
                    mTaskMapFeature.clearPathLine();
                    AppContext.toastShort(R.string.clear_success);
                }
            }
        });
        mWorkMoreView.getMoreSetting().getSwitchSparyLine().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheManager.getInstace().setSparySwitch(isChecked);
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.setDrawSparyLine(isChecked);
                }
            }
        });
        mWorkMoreView.getMoreSetting().getBtnClearSpary().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.clearSpary();
                    AppContext.toastShort(R.string.clear_success);
                }
            }
        });

        if (lastSparyPointData != null) {
        }

        // The popup is the screen width less 220 dp wide, full height and focusable, and it drops
        // down from the top view.
        morePopupWindow = new PopupWindow(mWorkMoreView, (int) (OSUtil.getScreenWidth() - OSUtil.dpToPixel(220)),
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setAnimationStyle(R.style.AnimationRightFade);
        PopupWindowCompat.showAsDropDown(morePopupWindow, mVwTop, 0, 0, 5);
    }

    /**
     * Applies one playback step by handling each record according to its control code. Only the
     * last pose in the list is kept, and it is processed after the loop. Panel updates happen only
     * while the "more" popup is showing.
     */
    public void showFlightRecord(List<TXGFlightRecord> flightRecords) {
        TXGPostureData msgPose = null;
        for (final TXGFlightRecord flightRecord : flightRecords) {

            TXGTelemetryBase telemetryData = flightRecord.telemetryData;
            int control = telemetryData.getControl();
            switch (control) {
                case 1:
                    msgPose = (TXGPostureData) telemetryData;
                    break;

                case 0:
                    final TXGSensorData sensorData = (TXGSensorData) telemetryData;
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {
                        mWorkMoreView.getMoreStatusView().updateSensor(sensorData);
                    }
                    break;

                case 5:
                    final TXGRemoteInputData controllerData = (TXGRemoteInputData) telemetryData;
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {
                        mWorkMoreView.getMoreStatusView().updateController(controllerData);
                        mWorkMoreView.getMoreTaskStatus().upDateCtrlChart(controllerData);
                    }
                    break;

                case 6:
                    final TXGMotorOutputData pwmData = (TXGMotorOutputData) telemetryData;
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {
                        mWorkMoreView.getMoreStatusView().updatePWM(pwmData);
                    }
                    break;

                case 2:
                    final TXGStateDetectionData msg = (TXGStateDetectionData) telemetryData;
                    curMsgStatusMonitor = msg;
                    mViewStatus.setBattery(msg.getBattVoltage());

                    // When AddOn1 pump control is unavailable, a pump switch of 1 drives the
                    // status icon, the spray overlay and lastPumpSwitch. Otherwise this message
                    // leaves the pump state alone.
                    if (!checkPumpControl()) {
                        mViewStatus.setPumpSwitch(msg.getPumpSwitch() == 1);
                        if (mTaskMapFeature != null) {
                            if (msg.getPumpSwitch() == 1) {
                                mTaskMapFeature.drawSparyRegionOn();
                            } else {
                                mTaskMapFeature.drawSparyRegionOff();
                            }
                        }
                        lastPumpSwitch = (msg.getPumpSwitch() == 1);
                    }

                    // 状态更新
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {
                        mWorkMoreView.getMoreStatusView().updateStatusMonitor(msg);
                        mWorkMoreView.getMoreTaskStatus().upDateShockChart(msg);
                    }
                    mTvStatusDetail.setText(getString(R.string.status) + " " + msg.getFlyStatus(this, false, 1));
                    mViewStatus.setFlightModeAndStatus(msg.getFlyMode(getContext(), FCUType.T1A), msg.getFlyStatus(this, false, 1));

                    Log.d("review", "wpNo="+curMsgStatusMonitor.getCurWayPointNo());
                    break;

                case 13:
                    TXGUploadParameterData msgParamsUpload = (TXGUploadParameterData) telemetryData;
                    // A width of 0 is ignored, so an earlier non-zero width stays in effect.
                    if (msgParamsUpload.getSprayWidth() != 0) {
                        sprayWidth = msgParamsUpload.getSprayWidth();
                        if (mTaskMapFeature != null) {
                            mTaskMapFeature.setSparyWidth(sprayWidth);
                        }
                    }
                    break;

                case 3:
                    final TXGGPSData gpsData = (TXGGPSData) telemetryData;
                    mViewStatus.setGps(gpsData.getSatNum(), gpsData.getHAcc(), gpsData.getState());
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {
                        mWorkMoreView.getMoreStatusView().updateGps(gpsData);
                        mWorkMoreView.getMoreTaskStatus().updateGPSData(gpsData);
                    }
                    break;

                case 9:
                    telemetryData = (TXGSprayPointData) telemetryData;
                    lastSparyPointData = (TXGSprayPointData) telemetryData;
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {

                    }

                    // Resume flag 0 removes the resume marker, and 1 shows it at the resume
                    // coordinates. Other values leave the marker as it is.
                    if (lastSparyPointData.getResuFlag() == 0) {
                        if (mTaskMapFeature != null) {
                            mTaskMapFeature.removeResumePoint();
                        }
                    } else if (lastSparyPointData.getResuFlag() == 1) {
                        if (mTaskMapFeature != null) {
                            BasePoint basePoint = new BasePoint();
                            basePoint.initPointer(lastSparyPointData.getResuLat(), lastSparyPointData.getResuLon(),
                                    1);
                            mTaskMapFeature.showResumePoint(basePoint);
                        }
                    }

                    break;
                case 10:
                    final TXGAddOn1Data msgAddOn1 = (TXGAddOn1Data) telemetryData;
                    // Stored before checkPumpControl so the check sees this message's pump entry.
                    // This also keeps the Boolean reads below non-null.
                    lastAddOn1Data = msgAddOn1;
                    if (checkPumpControl()) {
                        mViewStatus.setPumpSwitch(msgAddOn1.getDevStatus().get(DeviceType.PUMP));
                        if (mTaskMapFeature != null) {
                            if (msgAddOn1.getDevStatus().get(DeviceType.PUMP)) {
                                mTaskMapFeature.drawSparyRegionOn();
                            } else {
                                mTaskMapFeature.drawSparyRegionOff();
                            }
                        }
                        lastPumpSwitch = (msgAddOn1.getDevStatus().get(DeviceType.PUMP));
                    }
                    mViewStatus.setRCRssi(msgAddOn1.getRcRssi());
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {
                        mWorkMoreView.getMoreTaskStatus().updateRadarData(msgAddOn1);
                    }
                    break;
                case 11:
                    TXGAddOn2Data msgAddOn2 = (TXGAddOn2Data) telemetryData;
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {

                    }

                    // Each of the A and B markers is shown only when its coordinates are not both
                    // zero and the last state message reports AUTO_AB mode. Otherwise the marker
                    // is removed.
                    if (mTaskMapFeature != null) {
                        if ((msgAddOn2.getWpALat() == 0 && msgAddOn2.getWpALon() == 0)
                                || curMsgStatusMonitor == null
                                || curMsgStatusMonitor.getFlightMode() != FlightMode.AUTO_AB
                                ) {
                            mTaskMapFeature.removePointMarkerA();
                        } else {
                            BasePoint pointA = new BasePoint();
                            pointA.initPointer(msgAddOn2.getWpALat(), msgAddOn2.getWpALon(), 1);
                            mTaskMapFeature.showPointMarkerA(pointA);
                        }

                        if ((msgAddOn2.getWpBLat() == 0 && msgAddOn2.getWpBLon() == 0)
                                || curMsgStatusMonitor == null
                                || curMsgStatusMonitor.getFlightMode() != FlightMode.AUTO_AB
                                ) {
                            mTaskMapFeature.removePointMarkerB();
                        } else {
                            BasePoint pointB = new BasePoint();
                            pointB.initPointer(msgAddOn2.getWpBLat(), msgAddOn2.getWpBLon(), 1);
                            mTaskMapFeature.showPointMarkerB(pointB);
                        }
                    }
                    break;
            }
        }

        // Here area is gated by lastPumpSwitch and uses the current sprayWidth field, unlike the
        // seek rebuild. For example, poses 5 apart with the pump on and width 3 add 15.
        if (msgPose != null) {
            if (lastMsgPose != null && !lastMsgPose.isZeroPosture() && !msgPose.isZeroPosture() && lastPumpSwitch) {
                double distance = IMapUtils.calculateLineDistance(
                        new ILatLng(msgPose.getLat(), msgPose.getLon()),
                        new ILatLng(lastMsgPose.getLat(), lastMsgPose.getLon()));
                area += distance * sprayWidth;
            }
            // The pose is stored even when no area was added, so the next step measures from here.
            lastMsgPose = msgPose;
            mTvWorkingArea.setText(String.format(getString(R.string.ontime_work_area), // 作业面积
                    CommonUtil.getAreaFormat(getContext(), (float) area)));
            mViewStatus.setWorkedArea(CommonUtil.getAreaFormat(getContext(), (float) area));
            if (mTaskMapFeature != null) {
                BasePoint basePoint = new BasePoint();
                basePoint.initPointer(msgPose.getLat(), msgPose.getLon(), 1);
                // The plane marker is placed at the pose and given psi. The attitude widget
                // receives theta, phi and psi.
                mTaskMapFeature.showPlane(basePoint, msgPose.getPsi());
            }
            mVwAttitude.setAttitude(msgPose.getTheta(), msgPose.getPhi(), msgPose.getPsi());

            // 状态更新
            if(morePopupWindow!=null && morePopupWindow.isShowing()){
                mWorkMoreView.getMoreStatusView().updatePose(msgPose);
            }

        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();
        // Created here because the map objects exist only once the base map is loaded. sprayWidth
        // may already hold a value from telemetry received before this point.
        mTaskMapFeature = new TaskMapFeature(mIMapViewDelegate, mIMap);
        mTaskMapFeature.setSparyWidth(sprayWidth);
        // Persisted switches restore path and spray drawing. When the waypoint switch is off, the
        // way lines are cleared.
        boolean wayIsOn = CacheManager.getInstace().getWaySwitch();
        boolean pathIsOn = CacheManager.getInstace().getPathSwitch();
        boolean sparyIsOn = CacheManager.getInstace().getSparySwitch();
        mTaskMapFeature.setDrawPathLine(pathIsOn);
        mTaskMapFeature.setDrawSparyLine(sparyIsOn);
        if (!wayIsOn) {
            mTaskMapFeature.clearWayLine();
        }
        mMapController.setMapFeature(mTaskMapFeature);
        mTaskMapFeature.setScaleView(mScaleView);
        mMapController.setPageName("数据服务.回放");
        mMapController.getPlaneBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaskMapFeature.moveToPlane(16.0F);
                AppContext.getInstance().getAnalyticsFeature().sendEvent("数据服务.回放.定位飞机");
            }
        });

        mTaskMapFeature.startLocation(false);

        // A ground item draws its zone and route. Without one, the camera moves to the plane at
        // zoom 16 after 500 ms, and the e-fence is shown in both cases.
        if (mGroundItem != null) {
            mTaskMapFeature.initZoneAndRoute(mGroundItem, false);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTaskMapFeature.moveToPlane(16.0F);
                }
            }, 500);
        }
        showEFence();
    }

    @Override
    public void onEventMainThread(final ClearEFenceEvent clearEFenceEvent) {
        // E-fence points are cleared only when the current map feature is a ZoneMapFeature.
        if (getMapFeature() != null && getMapFeature() instanceof ZoneMapFeature) {
            ((ZoneMapFeature) getMapFeature()).clearEFencePoints();
        }
    }

    public void onEventMainThread(final EFenceGotEvent eFenceGotEvent) {
        showEFence();
    }

    public void onEventMainThread(final ShowSprayPointEvent event) {
        // Moving to the resume point needs the popup to be open and a spray point message to have
        // been received. Otherwise a toast reports that no spray point exists.
        if (morePopupWindow != null && morePopupWindow.isShowing() && lastSparyPointData != null) {
            morePopupWindow.dismiss();
            mTaskMapFeature.moveToResumePoint();
        } else {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.spray_point_not_exist), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when fcuVersion parses as a number of at least 4.6 and the latest AddOn1 message
     * has a pump entry. For example, "4.6" or "4.7" with such a message gives true. "4.5", an
     * empty version, or a non-numeric one such as "abc" (whose parse error is caught) gives false.
     */
    private boolean checkPumpControl() {
        boolean result = false;
        if (!TextUtils.isEmpty(fcuVersion)) {
            try {
                if (Float.parseFloat(fcuVersion) - 4.6f >= 0 && (lastAddOn1Data != null) && lastAddOn1Data.getDevStatus().get(DeviceType.PUMP) != null) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates and the player are stopped along with the activity.
        if (mTaskMapFeature != null) {
            mTaskMapFeature.destroyLocation();
        }
        if (mFlightRecordPlayer != null) {
            mFlightRecordPlayer.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife fills the @Bind fields from the activity's view hierarchy here.
        ButterKnife.bind(this);
    }
}
