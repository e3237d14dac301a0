/*
 * Runs the crop-spraying work screen: a map activity that stacks work, route-setting and mapping
 * mods, feeds them telemetry and keeps spray settings in step with the flight controller (FCC).
 * Posture, GPS, state and add-on packets arrive through EventBus onEventMainThread handlers. These
 * handlers move the plane marker, accumulate sprayed area, build warning text for AgricWarnWindow
 * and the speaker, and refresh the "more" popup only while it is showing. Parameter edits go out
 * through TXGSdkManager's connection as chained callbacks, such as pump params, then mu dosage and
 * speed limits, then work speed. The map feature exists only after onBaseMapLoaded, which must run
 * before initViewMapLoaded hands it to the mods, so handlers null-check mTaskMapFeature for
 * earlier events. Mission progress is saved as a RecoverTask on each waypoint change and on
 * finish, and it is deleted once the mission control reports the task finished.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.cyrenex.android.common.util.ToastUtils;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.ClientFactory;
import com.nortetor.agriculture.db.RecoverTask;
import com.nortetor.agriculture.db.SubTaskRecord;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.event.LoginEvent;
import com.nortetor.agriculture.event.LogoutEvent;
import com.nortetor.agriculture.event.SearchGroundEvent;
import com.nortetor.agriculture.event.ShowSprayPointEvent;
import com.nortetor.agriculture.event.SprayWidthChangeEvent;
import com.nortetor.agriculture.event.TaskGroundEvent;
import com.nortetor.agriculture.event.TurnTypeChangeEvent;
import com.nortetor.agriculture.map.BaseMapFeature;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.map.MercatorPoint;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.map.TaskMapFeature;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.MuDosageInitialStateModel;
import com.nortetor.agriculture.model.NozzleTypeInfo;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.model.WorkReportModel;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.sdk.event.StartFlyEvent;
import com.nortetor.agriculture.service.AgriService;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.PreUnlockManager;
import com.nortetor.agriculture.service.SubTaskManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.service.VoiceAlarmManager;
import com.nortetor.agriculture.ui.MainTabs;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.dataservice.DataAnalysisFragment;
import com.nortetor.agriculture.ui.spraypesticide.ground.comps.FlightStatusComp;
import com.nortetor.agriculture.ui.spraypesticide.ground.comps.GroundListComp;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.BaseModInterface;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.MappingMod;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.RouteSettingMod;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.WorkMod;
import com.nortetor.agriculture.ui.usercenter.fragment.account.RegisterFragment;
import com.nortetor.agriculture.ui.view.ConfirmFccPwdDialog;
import com.nortetor.agriculture.ui.view.EditMuDosageView;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;
import com.nortetor.agriculture.ui.view.EditRouteView;
import com.nortetor.agriculture.ui.view.FccControl;
import com.nortetor.agriculture.ui.view.MissonControlView;
import com.nortetor.agriculture.ui.view.StateChangeView;
import com.nortetor.agriculture.ui.view.WorkMoreView;
import com.nortetor.agriculture.ui.view.WorkReportView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.util.GsonUtils;
import com.nortetor.agriculture.util.LocalJsonDataGainUtils;
import com.nortetor.agriculture.util.MessyUtil;
import com.nortetor.agriculture.util.NumberWordFormat;
import com.nortetor.agriculture.util.TimeUtils;
import com.nortetor.agriculture.widget.AgricWarnWindow;
import com.nortetor.agriculture.widget.baidu_voice.tts.TXGSpeaker;
import com.nortetor.algorithm.geometry.Circle;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.helpers.OrderedListPolygonHelper;
import com.nortetor.algorithm.routeplan.ObstaclePoint;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.component.dialog.TipDialog;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.nortetor.appbase.component.partialCommunication.PartialCommunication;
import com.nortetor.appbase.component.recycleview.CommonRecycleViewAdapter;
import com.nortetor.appbase.component.recycleview.OnItemClickListener;
import com.nortetor.appbase.component.recycleview.ViewHolderHelper;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.appbase.util.FileUtil;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.appbase.util.VTransToggle;
import com.nortetor.cloud.api.TXGCloud;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.listener.OnMapLongClickListener;
import com.nortetor.imap.core.listener.OnMapMarkerClickListener;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGFccInfo;
import com.nortetor.open.api.model.TXGGeoPoint;
import com.nortetor.open.api.model.TXGLiquidScale;
import com.nortetor.open.api.model.TXGPumpParams;
import com.nortetor.open.api.response.TXGOtherParamSetResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGSensorStatus;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionAddOnData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.api.type.DeviceType;
import com.nortetor.open.api.type.FCUType;
import com.nortetor.open.api.type.FlightMode;
import com.nortetor.open.api.type.WarningType;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.tupdate.TUpdate;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ExecuteTaskActivity extends BaseMapActivity {

    public static final int DIRECT_WORK = 0;
    public static final int AB_POINT_WORK = 1;

    @Bind(R.id.vw_mission_control)
    MissonControlView mVwMissionControl;

    @Bind(R.id.scaleView)
    MapScaleView mScaleView;

    @Bind(R.id.view_status)
    FlightStatusComp mViewStatus;
    @Bind(R.id.map_controller)
    MapController mMapController;


    @Bind(R.id.vw_top)
    View mVwTop;

    public TaskMapFeature mTaskMapFeature;
    @Bind(R.id.root)
    LinearLayout mRoot;
    @Bind(R.id.tv_working_area)
    TextView mTvWorkingArea;
    @Bind(R.id.tv_status_detail)
    TextView mTvStatusDetail;

    @Bind(R.id.view_workMod)
    public WorkMod workMod;
    @Bind(R.id.view_routeSettingMod)
    public RouteSettingMod routeSettingMod;
    @Bind(R.id.view_mappingMod)
    public MappingMod mappingMod;
    /**
     * Posts the delayed camera moves to the plane: 500 ms after a connection succeeds, and 1000 ms
     * after the map loads with no ground and a live connection.
     */
    Handler mHandler = new Handler();
    @Bind(R.id.fl_mods)
    FrameLayout modsFL;
    @Bind(R.id.fcc_control)
    FccControl fccControl;

    //当前工作模式
    int workMode = -1;
    //模块堆栈
    Stack<BaseModInterface> modStack = new Stack<>();
    /**
     * Spray width used for area accumulation and map drawing. The FCC exchanges it in hundredths,
     * so 4.5 here is sent as 450, and a reply of 450 becomes 4.5. It starts at 4, so the refetch
     * in initData only runs if it was later set to 0.
     */
    private float sprayWidth = 4;
    /**
     * Turn type last read from or chosen for the FCC. setTurnType pairs 1 with the
     * coordinated-turn string and 2 with the spot-turn string.
     */
    private int turnType = 1;
    private Boolean isFinish = false;
    /**
     * Break points serialized into every RecoverTask by saveRecover and handed to the map in
     * onBaseMapLoaded.
     */
    private List<WayPoint> breakPoints= new ArrayList<>();
    /**
     * Route list swapped into mGroundItem only for the moment of serialization in the sub-task
     * branch of saveRecover.
     */
    private ArrayList<WayPoint> groundAllPoints = new ArrayList<WayPoint>();
    /**
     * Renumbered, padded copy of the ground's route built in initData and then set back as the
     * ground's route list.
     */
    private ArrayList<WayPoint> routePoints = new ArrayList<WayPoint>();
    /**
     * Last flight mode text from state detection. Each update compares against it, so the mode is
     * spoken only when it changes.
     */
    private String flyMode = "";
    /**
     * Recover flag. checkRecover triggers the route index jump when it is set, and initData skips
     * the padding points when it is set and no task is present.
     */
    boolean isRecover=false;
    private int taskType;
    private GroundItem mGroundItem;
    private SubTask subTask;
    private TaskInfo task;
    GroundListComp groundListComp;
    int layoutType;
    /**
     * Work speed shown in the mu dosage editor. The FCC reports it times 100, so a reply of 550
     * gives 5.5.
     */
    float speed = 5;
    List<TXGLiquidScale> mTxgLiquidScales;
    WorkReportView mWorkReportView;
    /**
     * True between onResume and onPause. The state handler opens a new AgricWarnWindow only while
     * this holds.
     */
    private boolean isResume = false;

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_execute_task;
    }

    @Override
    public void initView() {
        mMapView=(MapView) findViewById(R.id.mapview);
        // Mission callbacks drive WorkMod's start, stop, pause and resume buttons. The pause and
        // resume buttons change only after onMissonStart has set isStartFly, so callbacks before a
        // flight leave them alone.
        mVwMissionControl.setOnMissionListener(new MissonControlView.OnMissionListener() {

            @Override
            public void onMissonEnd() {
                // Mission end returns the cursor to the first waypoint and stamps the end time
                // used for the report's flight duration. It then opens report type 0, whose
                // confirm button just dismisses it.
                curPoint = null;
                workMod.curIndex = 0;
                workMod.getRouteIndexView().setSelection(0);
                endFlyTime = System.currentTimeMillis();
                workReportViewType=0;
                showWorkReportPop(workReportViewType);
                workMod.showStartWork();
                workMod.hidePauseWork();
            }

            @Override
            public void onMissonStart() {
                startFlyTime = System.currentTimeMillis();
                isStartFly = true;
                workMod.showStopWork();
                workMod.showPauseWork();
            }

            @Override
            public void onMissionPause() {
                if(isStartFly){
                    workMod.showResumeWork();
                }
            }

            @Override
            public void onMissionResume() {
                if(isStartFly){
                    workMod.showPauseWork();
                }
            }

            @Override
            public void onAction(int action) {
                // Action 2 opens the flowmeter confirmation only when the cached flowmeter setting
                // and the liquid-online flag are both true. The dialog itself returns early while
                // singleFlowCap is still 0.
                if (action == 2) {
                    if (CacheManager.getInstace().getFlowmeterStatus() && linquidOnline) {
                        showFlowMeterComfirmDialog();
                    }
                }
            }

			@Override
            public void showPauseBtn() {
                if (isStartFly) {
                    workMod.showPauseWork();
                }
            }

			@Override
            public void showResumeBtn() {
                if (isStartFly) {
                    workMod.showResumeWork();
                }
            }

			@Override
            public void showCtrlBtn() {
                showFccControl();
            }

			@Override
            public void hideCtrlBtn() {
                hideFccControl();
            }
        });
        // The FCC control starts hidden. showCtrlBtn later reveals it only while WorkMod is on top
        // of the mod stack.
        hideFccControl();

        mViewStatus.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status bar's back button goes to whichever mod is on top, so each mod
                // decides what back means. initViewMapLoaded pushes WorkMod first; on an empty
                // Stack, peek throws EmptyStackException.
                BaseModInterface curMod = modStack.peek();
                curMod.back();
            }
        });
        mViewStatus.setShowPopListener(new FlightStatusComp.OnShowPopListener() {
            @Override
            public void showPop(final int editType, float value, final FlightStatusComp.PopCallBack popCallBack) {
                // Edit type 7 is the mu dosage editor, which fills itself from FCC pump
                // parameters, so it is refused without a connection. The other types open without
                // one.
                if (!TXGSdkManager.getInstance().hasConnected()&& editType==7){
                    AppContext.toast(AppContext.getResString(R.string.flight_not_connected));
                    return;
                }

                if (isFinishing()) {
                    return;
                }

                View contentView = null;
                // Only one edit popup exists at a time. Opening another type dismisses the
                // previous one, which also runs that popup's dismiss listener.
                if (mEditRoutePop != null)
                    mEditRoutePop.dismiss();
                int popHeight;
                if (editType == 7) {
                    // Reparses the bundled nozzle_type.json on each opening. mNozzleTypeInfo
                    // reaches the view's nozzle list only when the view is first built.
                    getNozzleTypeData();
                    //设置亩用量
                    if (editMuDosageView == null) {
                        // The view is built once with the current spray width, speed and nozzle
                        // list. saveInitialState records the baseline that isDataChange compares
                        // against on confirm. Only this branch sets isPopupOpen, which lets the
                        // FCC read chain push values into the view. Later openings reuse the view
                        // and refresh it from its own model.
                        editMuDosageView = new EditMuDosageView(getContext());
                        editMuDosageView.setViewForFlightSpacing(3,sprayWidth);
                        editMuDosageView.setViewForFlightSpeed(2,speed, 90);
                        editMuDosageView.setNozzleList(mNozzleTypeInfo.getPumpParams());
                        editMuDosageView.saveInitialState();
                        isPopupOpen = true;
                        // Starts the read chain: pump params, then mu dosage, then spray width,
                        // then work speed, each step started from the previous step's success
                        // callback.
                        getPumpParamsToFcc();//获取喷嘴参数
                        // In ground work (workMode 1), sliding is turned off in the editor.
                        if (workMode ==1){
                            editMuDosageView.isSlide(false);
                        }
                    } else {
                        editMuDosageView.setSprayWidthFormFcc(editMuDosageView.getModel().getSprayWidth());
                        editMuDosageView.refreshView(false,editMuDosageView.getModel().getWorkSpeed());
                    }
                    editMuDosageView.setOnValueEditedListener(new EditMuDosageView.OnValueEditedListener() {
                        @Override
                        public void onValueEdited(int editType, float value) {
                        }

                        // Confirm first copies the editor's values into the activity fields, so
                        // local area and flowmeter math use them even when nothing is sent.
                        @Override
                        public void onConfirm() {
                            muDosage = editMuDosageView.getMuDosage();
                            speed = editMuDosageView.getWorkSpeed();
                            sprayWidth = editMuDosageView.getSprayWidth();
                            // Only a change against the saved baseline goes to the FCC. That
                            // covers pump params (whose success also sends mu dosage and speed
                            // limits), speed limits (whose success sends work speed) and spray
                            // width. The new values then become the baseline.
                            if (isDataChange(editMuDosageView.getModel())){
                                setPumpParams(editMuDosageView.getParamsBean());
                                setWorkMaxSpeedToFcc(editMuDosageView.getMinSparySpeed(),editMuDosageView.getMaxSparySpeed());
                                setSprayWidthToFcc(editMuDosageView.getSprayWidth());
                                editMuDosageView.saveInitialState();
                                setMuDosage(muDosage);
                            }
                            mEditRoutePop.dismiss();
                        }

                        @Override
                        public void onPopupDisMiss() {

                            mEditRoutePop.dismiss();
                        }
                    });
                    contentView = editMuDosageView;
                    popHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (editType == EditRouteView.EDIT_TYPE_TURN_TYPE) {
                    //设置转弯类型
                    EditRouteTurnView editRouteTurnView = new EditRouteTurnView(getContext());
                    editRouteTurnView.setTurnType(turnType);
                    editRouteTurnView.setOnTurnCheckListener(new EditRouteTurnView.OnTurnCheckListener() {
                        @Override
                        public void onTurnChecked(int type) {
                            // The chosen turn type is stored locally and reported to the route
                            // setting listener under code 5, but only while RouteSettingMod is on
                            // top. The FCC write happens when the popup is dismissed.
                            turnType = type;
                            if (routeSettingListener != null && modStack.peek() instanceof RouteSettingMod) {
                                routeSettingListener.onChange(5, type);
                            }
                            popCallBack.onCallBack(type);
                        }
                    });
                    contentView = editRouteTurnView;
                    popHeight = (int) OSUtil.dpToPixel(60);
                } else if (editType == EditRouteView.EDIT_TYPE_ZONE_MARGIN) {
                    //设置缓冲区
                    routeSettingMod.setZoneMarginCompOpen(true);
                    // The buffer zone margin is edited inside RouteSettingMod rather than in a
                    // popup, so this branch returns before any popup is built. The listener passes
                    // on only margin changes.
                    routeSettingMod.setRouteSettingListener(new RouteSettingMod.RouteSettingListener() {
                        @Override
                        public void onChange(int editType, float value) {
                            if (editType == EditRouteView.EDIT_TYPE_ZONE_MARGIN) {
                                popCallBack.onCallBack(value);
                            }
                        }
                    });
                    return;
                } else {
                    //设置高度等数值
                    if (editRouteView == null) {
                        // The numeric editor is created once and re-targeted with the edit type
                        // and current value on every opening. Each edit goes to the caller's
                        // callback and also to the route setting listener when one is set.
                        editRouteView = new EditRouteView(getContext());
                    }
                    editRouteView.setViewForEditType(editType, value);
                    editRouteView.setOnValueEditedListener(new EditRouteView.OnValueEditedListener() {
                        @Override
                        public void onValueEdited(int editType, float value) {
                            popCallBack.onCallBack(value);
                            if (routeSettingListener != null){
                                routeSettingListener.onChange(editType, value);
                            }
                        }
                    });
                    contentView = editRouteView;
                    popHeight = (int) OSUtil.dpToPixel(60);
                }
                // The height is MATCH_PARENT for the mu dosage editor and 60dp for the single-row
                // editors.
                mEditRoutePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);

                // Outside-touchable and focusable with a background drawable, so a tap outside
                // closes the popup and runs the dismiss listener below.
                mEditRoutePop.setOutsideTouchable(true);
                mEditRoutePop.setFocusable(true);
                mEditRoutePop.setBackgroundDrawable(new BitmapDrawable());
                // Closing commits turn type or altitude to the FCC through the status component.
                // It also clears isPopupOpen, so FCC replies that arrive later stop writing into
                // the mu dosage view.
                mEditRoutePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isPopupOpen = false;
                        if (editType == EditRouteView.EDIT_TYPE_TURN_TYPE) {
                            mViewStatus.setTurnTypeToFcc();
                        } else if (editType == EditRouteView.EDIT_TYPE_ALT) {
                            mViewStatus.setWorkHeightToFcc();
                        }
                    }
                });
                // On API 24 and up, the mu dosage popup is placed by showAtLocation just under the
                // status component and sized to the screen bottom. Example: status top 80 px,
                // height 120 px and 10dp = 30 px give offsetY 230, so on a 1920 px screen the
                // popup is 1690 px tall. Other types, and older versions, drop down 10dp below the
                // status component.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (editType == 7) {
                        int[] mLocation = new int[2];
                        mViewStatus.getLocationInWindow(mLocation);
                        int offsetY = mLocation[1] + mViewStatus.getHeight() + (int) OSUtil.dpToPixel(10);
                        float screenHeight = OSUtil.getScreenHeight();
                        mEditRoutePop.setHeight((int) (screenHeight - offsetY));
                        mEditRoutePop.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, offsetY);
                    } else {
                        PopupWindowCompat.showAsDropDown(mEditRoutePop, mViewStatus, 0, (int) OSUtil.dpToPixel(10), Gravity.CENTER_HORIZONTAL);
                    }
                } else {
                    PopupWindowCompat.showAsDropDown(mEditRoutePop, mViewStatus, 0, (int) OSUtil.dpToPixel(10), Gravity.CENTER_HORIZONTAL);
                }

            }
        });
    }

    /**
     * Runs from onBaseMapLoaded right after mTaskMapFeature is created, because the mods receive
     * it here. WorkMod becomes the base of the mod stack, which later pushes and pops sit on.
     */
    private void initViewMapLoaded() {
        workMod.initEnv(this, mTaskMapFeature);
        routeSettingMod.initEnv(this, mTaskMapFeature);
        mappingMod.initEnv(this, mIMapViewDelegate, mIMap);
        attachMod(workMod);
        workMod.setForManualWork();
        addPartialCommunicationListener();
        if (TXGSdkManager.getInstance().hasConnected()){
            // Asks whether a liquid sensor is online so the flowmeter row is shown or hidden. A
            // failed read counts as offline.
            TXGSdkManager.getInstance().getConnection().getParamsApi().getLinquidOnline(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    linquidOnLine(aBoolean);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    linquidOnLine(false);
                }
            });
        }
    }

    /**
     * Registers named functions that other components call through partialCommunication. This lets
     * them open the ground list or drive the mission control without holding a reference to it.
     */
    private void addPartialCommunicationListener() {
        partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("showGroundList") {
            @Override
            public void function() {
                workMod.showGroundListFragment();
            }
        });
        partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("hideGroundList") {
            @Override
            public void function() {
                workMod.hideGroundListFragment();
            }
        });

        partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("fccStartMission") {
            @Override
            public void function() {
                mVwMissionControl.doStartMission();
            }
        });
        // The stop request stamps the end time before the confirm dialog, so the report's duration
        // ends at the request. The caller's report view type is kept only when a ground is loaded;
        // otherwise the previous value (initially 1) stays.
        partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<Integer>("fccStopMission") {
            @Override
            public void function(Integer viewType) {
                endFlyTime = System.currentTimeMillis();
                if(mGroundItem!=null){
                    workReportViewType=viewType;
                }
                showStopDialog();
            }
        });
        partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("fccPauseMission") {
            @Override
            public void function() {
                mVwMissionControl.doPauseMission();
            }
        });
        partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("fccResumeMission") {
            @Override
            public void function() {
                mVwMissionControl.doResumeMission();
            }
        });
    }

    //attach模块
    public void attachMod(BaseModInterface baseModInterface) {

        // The current top is paused before the new mod attaches and is pushed, and only then is
        // the new top resumed. This way the mod underneath is never left resumed alongside it.
        if (modStack.size() > 0) {
            modStack.peek().onPause();
        }
        baseModInterface.attach();
        modStack.push(baseModInterface);
        modStack.peek().onResume();
    }

    //去掉最上面的模块
    public void detachMod() {
        // Pops the top mod and resumes the one below. The stack must hold at least two mods, since
        // peek on the emptied Stack would throw EmptyStackException.
        modStack.peek().onPause();
        modStack.peek().detach();
        modStack.pop();
        modStack.peek().onResume();
    }

    //去掉最上面的模块
    public void detachMod(BaseModInterface baseModInterface) {
        // Does nothing unless the given mod is the current top, so a detach request from a mod
        // that is no longer on top cannot pop another one.
        if (baseModInterface.equals(modStack.peek())) {
            modStack.peek().onPause();
            modStack.peek().detach();
            modStack.pop();
            modStack.peek().onResume();
        }
    }

    /**
     * Mode 0 shows WorkMod for manual work and mode 1 shows it for ground work. Mode 2 shows
     * MappingMod on a cleared map, mode 3 shows RouteSettingMod for the loaded ground, and mode 4
     * hides all three mods. Any other value only updates the field.
     */
    public void changeWorkMode(int workMode) {
        this.workMode = workMode;
        switch (workMode) {
            case 0://手动作业
                workMod.setVisibility(View.VISIBLE);
                routeSettingMod.setVisibility(View.GONE);
                mappingMod.setVisibility(View.GONE);
                workMod.setForManualWork();
                mViewStatus.setForWork();
                break;
            case 1://地块作业
                workMod.setVisibility(View.VISIBLE);
                routeSettingMod.setVisibility(View.GONE);
                mappingMod.setVisibility(View.GONE);
                mViewStatus.showBack();
                // Ground work dereferences mGroundItem, so a ground must be loaded; its route
                // points become the mission control's full waypoint list.
                mVwMissionControl.setAllWayPoints(mGroundItem.getRoutePoints());
                workMod.setForGroundWork(mGroundItem);
                mViewStatus.setForWork();
                break;
            case 2://地块测绘
                mTaskMapFeature.clearAll();
                workMod.setVisibility(View.GONE);
                routeSettingMod.setVisibility(View.GONE);
                mappingMod.setVisibility(View.VISIBLE);
                mTaskMapFeature.clearAll();
                mViewStatus.showBack();
                break;
            case 3:
                workMod.setVisibility(View.GONE);
                routeSettingMod.setVisibility(View.VISIBLE);
                mappingMod.setVisibility(View.GONE);
                // Route setting starts from the currently loaded ground and switches the status
                // bar to its route-setting layout.
                routeSettingMod.initGround(mGroundItem);
                mViewStatus.showBack();
                mViewStatus.setForRouteSettingGround();
                break;
            case 4:
                workMod.setVisibility(View.GONE);
                routeSettingMod.setVisibility(View.GONE);
                mappingMod.setVisibility(View.GONE);
                mViewStatus.hideBack();


                break;
        }
    }

    /**
     * Offers two actions for a CSV file. Item 0 uploads it for analysis and opens the analysis
     * page with the name and path the server returns. Item 1 opens the flight-record replay with
     * the local path.
     */
    public void showDataAnalysisDialog(final String csvPath) {
        SingleChooseDialog singleChooseDialog = new SingleChooseDialog(getContext());
        String[] types = new String[]{"数据分析", "数据回放"};
        singleChooseDialog.setItemHeight(DensityUtil.dp2px(getContext(), 50))
            .setVisibleNum(2)
            .setContent(types, 0)
            .setItemClickListener(new SingleChooseDialog.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            // Uploading needs network; without it only a toast is shown and no
                            // wait dialog opens.
                            if (OSUtil.hasInternet()) {
                                showWaitDialog();
                                // The upload callback runs on an OkHttp worker thread, hence the
                                // runOnUiThread wrappers around the toasts.
                                uploadFile(DataAnalysisFragment.getAnalysisHost() + "upload", csvPath, "file.csv", new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        hideWaitDialog();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppContext.toastShort(getString(R.string.fail_retry));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        hideWaitDialog();
                                        try {
                                            // Expects a JSON body whose data object holds name and
                                            // path. Any parse or cast failure, including a missing
                                            // data object, is caught and reported with the retry
                                            // toast.
                                            Map data = (Map) GsonUtil.gson.fromJson(response.body().string(), Map.class).get("data");
                                            String name = (String) data.get("name");
                                            String path = (String) data.get("path");

                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", name);
                                            bundle.putString("path", path);
                                            Router.showSimpleBack(getContext(), SimpleBackPage.DATA_ANALYSIS, bundle);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppContext.toastShort(getString(R.string.fail_retry));
                                                }
                                            });

                                        }
                                    }
                                });
                            } else {
                                AppContext.toastShort(getResources().getString(R.string.error_no_internet));
                            }
                            break;
                        case 1:
                            Router.showReviewFlightRecord(ExecuteTaskActivity.this,csvPath, null);
                            break;
                    }

                }
            })
            .hideChooseFlag()
            .show();
    }

    /**
     * Sends the file as a multipart form part named file with an octet-stream type, using the
     * app's shared OkHttp client. enqueue returns at once, and the result arrives later on the
     * given callback.
     */
    public static void uploadFile(String url, String pathName, String fileName, Callback callback) {

        final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", fileName, RequestBody.create(MEDIA_TYPE, new File(pathName)));

        final Request request = new Request.Builder()
            .header("Authorization", "Client-ID " + "YOUR_CLIENT_ID")
            .url(url).post(builder.build()).build();

        Call call = ClientFactory.INSTANCE.getHttpClient().newCall(request);
        call.enqueue(callback);
    }

    //显示FCC控制
    public void showFccControl() {
        // The FCC control panel belongs to WorkMod; when another mod is on top, the show request
        // hides the panel instead.
        if (workMod.equals(modStack.peek())) {
            fccControl.setVisibility(View.VISIBLE);
        } else {
            hideFccControl();
        }
    }

    //隐藏FCC控制
    public void hideFccControl() {
        fccControl.setVisibility(View.GONE);
    }

    /**
     * True when any of nozzle name, spray width, work speed or mu dosage differs from the saved
     * baseline. The floats are compared exactly, so 4.0 against 4.0001 counts as a change.
     */
    private boolean isDataChange(MuDosageInitialStateModel model) {
        return model.getNozzleName() != editMuDosageView.getNozzleName()
                || model.getSprayWidth() != editMuDosageView.getSprayWidth()
                || model.getWorkSpeed() != editMuDosageView.getWorkSpeed()
                || model.getMuDosage() != editMuDosageView.getMuDosage();
    }

    public void setRouteSettingModTitleName() {
        // Uses the flight status text from the latest state detection packet as the route setting
        // title, or an empty title before any packet has arrived.
        if (curStateDetectionData != null) {
            mViewStatus.setRouteSettingModTitleName(curStateDetectionData.getFlyStatus(this, false, 1));
        } else {
            mViewStatus.setRouteSettingModTitleName("");
        }
    }

    private void getNozzleTypeData() {
        // Parses the bundled nozzle_type.json asset into mNozzleTypeInfo, replacing the previous
        // parse.
        Class<NozzleTypeInfo> c = NozzleTypeInfo.class;
        String nozzleTypeJson = LocalJsonDataGainUtils.getJson(this, "nozzle_type.json");
        mNozzleTypeInfo = GsonUtils.parseJson(c, nozzleTypeJson);
    }

    /**
     * Pump state from the latest telemetry. Which handler sets it depends on checkPumpControl, and
     * the posture handler adds area only while it is true.
     */
    private boolean lastPumpSwitch;
    /**
     * True from the mu dosage editor's first build until a popup is dismissed. FCC read callbacks
     * push values into the view and continue the read chain only while it holds.
     */
    boolean isPopupOpen;
    /**
     * Worked area shown on the status bar. It is accumulated from posture while the FCC reports no
     * area of its own, replaced from dcuArea when it does, and reset to 0 when the report popup
     * closes.
     */
    private double area;
    /**
     * Previous posture packet. It gives the segment length for area and the start point for the
     * obstacle crossing check.
     */
    private TXGPostureData lastMsgPose;
    TXGStateDetectionData curStateDetectionData;
    /**
     * Horizontal speed from the latest posture packet, reused by the flowmeter math in the add-on
     * 1 handler.
     */
    private double speedH;
    /**
     * Waypoint the mission control reports as current. The heading check runs only while its
     * nextWp is above 2.
     */
    private WayPoint curPoint;

	private String totalArea;
	private String ground;
    /**
     * Mu dosage. The FCC stores it times 1000, so 1.5 is sent as 1500, and a stored 0 is read back
     * as 1.
     */
    float muDosage = 1;
    float mWorkHeight = 2;
    private String routeTime;
    /**
     * Obstacle display switch. While it is false, add-on state packets stop updating the obstacle
     * indicators. getDeviceSwitchToFcc sets it from FCC device switch 5.
     */
    boolean mIsOn = true;
    /**
     * Set by onMissonStart or setIsStartFly. It gates area accumulation and the pause and resume
     * buttons.
     */
    boolean isStartFly =false;
    EditMuDosageView editMuDosageView;
    NozzleTypeInfo mNozzleTypeInfo;
    /**
     * Flight start and end times in milliseconds; their difference becomes the report's flight
     * time.
     */
    long startFlyTime;
    long endFlyTime;
    PopupWindow mEditRoutePop;
    @Bind(R.id.iv_signal_up)
    ImageView mIvSignalUp;
    @Bind(R.id.iv_signal_down)
    ImageView mIvSignalDown;
    @Bind(R.id.rl_ob_up)
    RelativeLayout mRlObUp;
    @Bind(R.id.rl_ob_down)
    RelativeLayout mRlObDown;
    StateChangeView stateChangeView;
    EditRouteView editRouteView;
    @Bind(R.id.tv_ob_up)
    TextView mTvObUp;
    @Bind(R.id.tv_ob_down)
    TextView mTvObDown;
    @Bind(R.id.tv_spray_flow)
    TextView mTvSprayFlow;
    /**
     * Spray area from the FCC's add-on state packet. While it is 0, the app accumulates area from
     * posture itself.
     */
    private double dcuArea;
    private TXGStateDetectionAddOnData txgStateDetectionAddOnData;
    PopupWindow morePopupWindow;
    private TXGSprayPointData mMsgSparyPointData;
    /**
     * Listener set through setRouteSettingListener. It receives turn type and numeric edits from
     * the status bar popups.
     */
    RouteSettingMod.RouteSettingListener routeSettingListener;


    /**
     * Replaces the loaded ground. CommonUtil.cloneTo is tried first; if it throws, the given
     * instance is kept as is, and null clears the ground.
     */
    public void initGround(GroundItem groundItem) {
        if (groundItem != null) {
            try {
                mGroundItem = CommonUtil.cloneTo(groundItem);
            } catch (Exception e) {
                mGroundItem = groundItem;
            }
        } else {
            mGroundItem = null;
        }
        // Redraws zone and route only once the map feature exists. Before the map loads,
        // onBaseMapLoaded draws mGroundItem instead.
        if (mTaskMapFeature != null) {
            mTaskMapFeature.clearAll();
            mTaskMapFeature.initZoneAndRoute(mGroundItem, true);
        }

        // Start resets the route index view to 0, records start data for upload and jumps the
        // mission onto the route. It uses the AUTO variant when the FCC already reports AUTO
        // flight mode.
        mVwMissionControl.setOnClickStartListener(new MissonControlView.OnClickStartListener() {
            @Override
            public void onClickStartListener() {
                //跳点
                workMod.getRouteIndexView().setSelection(0);
                workMod.setStartDataForUpload();
                isAutoJump = true;
                if(mVwMissionControl.getFlightMode()==FlightMode.AUTO.ordinal()){
                    mVwMissionControl.jumpTaskFromAuto();
                }else{
                    mVwMissionControl.jumpTask();
                }
            }
        });
        // Each waypoint advance updates WorkMod's current start point and recomputes the remaining
        // route time from that index. It also saves a recover record, so the record follows the
        // last reached waypoint.
        mVwMissionControl.setOnCurWpNoChangeListener(new MissonControlView.OnCurWpNoChangeListener() {
            @Override
            public void onChange() {
                WayPoint curPoint = mVwMissionControl.getCurPoint();
                if(curPoint !=null){
                    ExecuteTaskActivity.this.curPoint = curPoint;
                    workMod.updateCurStartPoint(ExecuteTaskActivity.this.curPoint);
                    // The index is -1 when no ground is loaded or the point is not in its route;
                    // the remaining time is then left unchanged.
                    int index = mGroundItem != null ? mGroundItem.getRoutePoints().indexOf(curPoint) : -1;
                    if (index >= 0) {
                        routeTime = calculateRouteTime(mGroundItem.getRoutePoints(), index);
                    }
                    saveRecover();
                }

            }
        });
    }

    /**
     * A task ground replaces the loaded ground and switches WorkMod to ground work with the
     * event's ground.
     */
    public void onEventMainThread(TaskGroundEvent taskGroundEvent) {
        initGround(taskGroundEvent.groundItem);
        workMod.setForGroundWork(taskGroundEvent.groundItem);
    }
    /**
     * A searched ground is loaded, and RouteSettingMod is pushed on top to plan its route.
     */
    public void onEventMainThread(SearchGroundEvent searchGroundEvent){
        initGround(searchGroundEvent.groundItem);
        attachMod(routeSettingMod);
    }

    /**
     * 判断从飞机当前位置到目标点的航线是否穿过障碍物
     *
     * @return
     */
    private boolean checkStartPointCrossObstacle(BasePoint targetPoint) {
        // Builds obstacles from the ground and tests the straight line from the last posture to
        // the target against each, stopping at the first crossing. Without a posture yet, nothing
        // is tested and false is returned. A true result also shows a one-button alert.
        boolean isCross = false;
        List<ILatLng> zoneLatLngList = new ArrayList<ILatLng>();
        // Border points are collected only to convert circular barrier radii into Mercator length.
        for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
            borderPoint.init();
            ILatLng latLng = borderPoint.getLatLngForMap();
            zoneLatLngList.add(latLng);
        }
        List<ObstaclePoint> obstaclePointList = new ArrayList<ObstaclePoint>();
        // Polygon barriers use their WGS-based Mercator points, matching the target point, which
        // is also converted from WGS coordinates below.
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
                // Type 0 is a circular obstacle and type 1 a polygon. More than one intersection
                // means the line enters and leaves the obstacle. A single hit, such as a line
                // ending inside one, is not counted as a crossing.
                if (obstaclePoint.obstacleType == 0) {
                    List<Point> results = obstaclePoint.circle.intersection(segment);
                    if (results.size() > 1) {
                        isCross = true;
                        break;
                    }
                } else if (obstaclePoint.obstacleType == 1) {
                    List<Point> results = obstaclePoint.polygon.intersect(segment,true);
                    if (results.size() > 1) {
                        isCross = true;
                        break;
                    }
                }
            }
        }
        if (isCross) {
            new AlertDialog.Builder(getContext())
                .setMessage(R.string.cross_obstacle_tip)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        }
        return isCross;
    }

    /**
     * When a recover is pending, simulates a click on the route index jump so the mission resumes
     * from the saved index. The flag is returned either way.
     */
    public Boolean checkRecover() {
        if (isRecover){
            workMod.getRouteIndexView().jumpClick();
        }
        return isRecover;
    }

    /**
     * Sums leg times from curIndex to the last waypoint. Each leg takes the distance over the next
     * point's speed, truncated to int, plus that point's delay.
     */
    public String calculateRouteTime(List<WayPoint> wayPointList, int curIndex) {
        double distanceTotal = 0;
        long timeTotal = 0;
        for (int i = curIndex; i < wayPointList.size() - 1; i++) {
            WayPoint curPoint = wayPointList.get(i);
            WayPoint nextPoint = wayPointList.get(i + 1);
            // Starting mid-route with a connected aircraft adds the flight from the aircraft to
            // the current point plus its delay first. Without a connection or posture, only the
            // delay is added.
            if (i == curIndex && curIndex !=0) {
                TXGPostureData postureData = TXGSdkManager.getInstance().getPostureData();
                if(TXGSdkManager.getInstance().hasConnected() && postureData!=null){
                    ILatLng fccLatlng = new ILatLng(postureData.getLat(),postureData.getLon());
                    double fccDistance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(),fccLatlng);
                    int time =(int) (fccDistance / curPoint.speed);
                    timeTotal = timeTotal + time +curPoint.delay;
                }else{
                    timeTotal += curPoint.delay;
                }
            }
            double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
            int time = (int) (distance / nextPoint.speed) + nextPoint.delay;
            distanceTotal += distance;
            timeTotal += time;

        }
        // Seconds become hours and fractional minutes. 3725 s gives hour 1 and minute 125/60 =
        // 2.08, formatted as 01 and 02. 30 s gives minute 0.5, which is raised to 1, so a short
        // remainder does not read as 00.
        long hour = timeTotal / 60 / 60;
        float minute = (timeTotal - hour * 60 * 60) / (float) 60;


        if (minute > 0 && minute < 1) {
            minute = 1;
        }
        String flightTime;
        DecimalFormat df = new DecimalFormat("00");

        if (hour == 0) {
            flightTime = df.format(minute) + getResources().getString(R.string.minute);
        } else {
            flightTime = df.format(hour) + getResources().getString(R.string.hour) + df.format(minute) + getResources().getString(R.string.minute);
        }
        return flightTime;
    }

    //计算面积
    public String calculateTotalRouteArea(List<WayPoint> wayPointList, float sprayWidth) {
        // Area left to spray: the path length from WorkMod's current index to the end, times the
        // spray width. Example: legs of 100 and 50 at width 4 give 600, formatted by
        // CommonUtil.getAreaFormat.
        double distanceTotal = 0;
        for (int i = workMod.curIndex; i < wayPointList.size() - 1; i++) {
            WayPoint curPoint = wayPointList.get(i);
            WayPoint nextPoint = wayPointList.get(i + 1);
            double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
            distanceTotal += distance;
        }
        return CommonUtil.getAreaFormat(getContext(), (float) (sprayWidth * distanceTotal));
    }

    private void setWorkInfo(String totalArea, String realtimeArea, String switchTime) {
        mViewStatus.setWorkedArea(realtimeArea);
    }

    /**
     * Reads spray width from the FCC in hundredths, so 450 becomes 4.5. The value goes to the
     * status bar, to listeners via SprayWidthChangeEvent, and to the map. While the mu dosage
     * editor is open, it also fills the view and continues the read chain with work speed.
     */
    private void getSprayWidthForFcc() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetSprayWidthCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if (response.getResult() == 0) {
                        TXGSprayWidthResponse sprayWidthResponse = (TXGSprayWidthResponse) response;
                        sprayWidth = sprayWidthResponse.getSprayWidth() / 100f;
                        if (mViewStatus != null)
                            mViewStatus.setSprayWidth(sprayWidth);


                        EventBus.getDefault().post(new SprayWidthChangeEvent(sprayWidth));
                        if (mTaskMapFeature != null)
                            mTaskMapFeature.setSparyWidth(sprayWidth);
                        if (isPopupOpen) {
                            editMuDosageView.setSprayWidthFormFcc(sprayWidth);
                            getWorkSpeed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads FCC device switch 5 into mIsOn behind a wait dialog. On failure, mIsOn keeps its value
     * and a toast reports the failed read.
     */
    private void getDeviceSwitchToFcc() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().getDeviceSwitch(5, new ApiCallback<BaseResult<Boolean>>() {
                @Override
                public void onSuccess(BaseResult<Boolean> booleanBaseResult) {
                    hideWaitDialog();
                    mIsOn = booleanBaseResult.data;
                }

                @Override
                public void onFail(int i, String s) {
                    hideWaitDialog();
                    AppContext.toast(AppContext.getResString(R.string.gain_obstacle_avoidance_fail));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CacheManager.getInstace().getVoiceSwitch()) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the login state on every return. Manual work without a logged-in user opens
        // the login page in its container.
        UserManager.getInstance().refreshUserInfo();
        isResume = true;
        if (workMod.getWorkType() == WorkMod.WorkType.ManualWork && UserManager.getInstance().getLoginUser() == null) {
            UserManager.getInstance().showLoginPage(this, R.id.login_fragmentContainer);
        }
        // Connection state is applied from the SDK on each resume, so the status bar and plane
        // button match it.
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
        // Clearing isResume stops the state handler from opening a new AgricWarnWindow while
        // paused; the open window is dismissed here.
        isResume = false;
        if (AgricWarnWindow.getInstance() != null) {
            AgricWarnWindow.getInstance().dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new Intent instead of the one the activity started
        // with.
        setIntent(intent);
        initData();
    }

    @Override
    public void initData() {

        // The member page opens only for a language code ending in zh and only when the showMember
        // extra is true.
        boolean showMember = getIntent().getBooleanExtra("showMember", false);
        Locale locale = getResources().getConfiguration().locale;
        if (locale.getLanguage().endsWith("zh") && showMember) {
            Router.showMemberMain(this);
        }

        if (AppContext.getResBoolean(R.bool.module_ability_update)) TUpdate.checkAuto();


        // A VIEW Intent carries a file URI, which is resolved to a path and offered for analysis
        // or replay. Paths that cannot be resolved, or that lie inside the app's own data
        // directory, are skipped.
        if (getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            String url =getIntent().getDataString();
            String csvPath = FileUtil.getRealPathFromURI(this,Uri.parse(url));
            if (csvPath != null && !isInsideAppDataDir(csvPath)) {
                showDataAnalysisDialog(csvPath);
            }
        }
        // Tags the cloud client with the logged-in user's id.
        UserInfo user = UserManager.getInstance().getLoginUser();
        if (user != null) {
            TXGCloud cloud = TXGSdkManager.getInstance().getCloud();
            cloud.SetUserId(user.getId());
        }
        if (sprayWidth == 0) {
            if (TXGSdkManager.getInstance().hasConnected()) {
                getSprayWidthForFcc();
            }
        }
        // The reference check skips the expansion when the ground's route is already the
        // routePoints list itself. Only a non-empty route is expanded.
        if (mGroundItem != null && mGroundItem.getRoutePoints() != routePoints && mGroundItem.getRoutePoints().size() > 0) {
            int size = mGroundItem.getRoutePoints().size();
            routePoints.clear();

            // 每124个航点后补充重复航点，末尾补一个
            for (int i = 0; i < size; i++) {
                WayPoint point = mGroundItem.getRoutePoints().get(i);
                // Every point, original or inserted, gets the next 1-based number, so numbers stay
                // consecutive. The ground's original WayPoint objects are renumbered in place.
                point.no = routePoints.size() + 1;
                routePoints.add(point);
                // Padding is inserted unless a recover is in progress with no task.
                if (!isRecover || task!=null) {
                    // After every 124th original point, two copies at the same place with the same
                    // speed and altitude are inserted. After the last point one copy is added,
                    // unless the count is a multiple of 124. Example: 130 points give originals 1
                    // to 124, copies 125 and 126, originals 127 to 132, and copy 133.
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
                    } else if (i == size - 1 && (i + 1) % 124 != 0) {
                        WayPoint point1 = WayPoint.buildFromMap(point.getLatLngForMap());
                        point1.speed = point.speed;
                        point1.altitude = point.altitude;
                        point1.no = routePoints.size() + 1 ;
                        routePoints.add(point1);
                    }
                }
            }
            mGroundItem.setRoutePoints(routePoints);

        }
        // The more button ignores clicks while the more popup is already showing.
        mViewStatus.getMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(morePopupWindow ==null || !morePopupWindow.isShowing()){
                    showMorePop();
                }
            }
        });

        // Each initData returns to manual mode: mode 0, no back button, WorkMod's start shown and
        // pause hidden, and both mission buttons hidden.
        workMode = 0;
        mViewStatus.hideBack();

        partialCommunication.invokeFunction("hidePauseWork");
        partialCommunication.invokeFunction("showStartWork");
        mVwMissionControl.hideStopBtn();
        mVwMissionControl.hideStartBtn();

        // Runs last, so a ground from the Intent overrides the manual setup above.
        loadGroundFromIntent();

    }

    /** A field handed over by Router (extra "ground", or a sub-task's "task") goes the way of a TaskGroundEvent once the map is up. */
    private void loadGroundFromIntent() {
        // A task extra wins over a ground extra. When a task is present its ground is used even if
        // null, and the ground extra is ignored.
        TaskInfo extraTask = (TaskInfo) getIntent().getSerializableExtra("task");
        GroundItem extraGround = extraTask != null ? extraTask.ground : (GroundItem) getIntent().getSerializableExtra("ground");
        // Called from both initData and onBaseMapLoaded. The mTaskMapFeature check makes calls
        // before the map exists do nothing, and the call at the end of onBaseMapLoaded covers that
        // case.
        if (extraGround != null && mTaskMapFeature != null) onEventMainThread(new TaskGroundEvent(extraGround));
    }

    /**
     * Compares canonical paths against the data directory plus a trailing separator, so a sibling
     * directory whose name merely starts with the same text does not match. If canonicalisation
     * throws, the path is treated as inside, which skips the analysis dialog.
     */
    private boolean isInsideAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return true;
        }
    }

    WorkMoreView mWorkMoreView;

    protected void showMorePop() {
        // The more view is rebuilt on each opening, so listeners and switch states start fresh.
        // Ground work hides its entry buttons.
        mWorkMoreView = new WorkMoreView(this);
        if (workMod.getWorkType() == WorkMod.WorkType.GroundWork){
            mWorkMoreView.hideEnters();
        }
        mWorkMoreView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
            }
        });


        // Switch changes are stored in CacheManager, which onBaseMapLoaded reads back, and are
        // applied to the map at once.
        mWorkMoreView.getMoreSetting().getSwitchPathLine().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheManager.getInstace().setPathSwitch(isChecked);
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.setDrawPathLine(isChecked);
                }
            }
        });
        // Flow settings are visible only while a liquid sensor is online. The last add-on 1
        // packet's flow meter value seeds them.
        if (linquidOnline==true){
            mWorkMoreView.getMoreSetting().setFlowVisiable(View.VISIBLE);
        }else{
            mWorkMoreView.getMoreSetting().setFlowVisiable(View.GONE);
        }
        if (mMsgAddOn1 !=null) {
            mWorkMoreView.getMoreSetting().intFlow(mMsgAddOn1.getFlowMeter());
        }
        mWorkMoreView.getMoreSetting().getSwitchWay().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheManager.getInstace().setWaySwitch(isChecked);
                // Route lines need both the map and a loaded ground; a redraw uses the ground's
                // current route list.
                if(mTaskMapFeature !=null && mGroundItem!=null){
                    if(isChecked){
                        mTaskMapFeature.drawRoute(mGroundItem.getRoutePoints());
                    }else{
                        mTaskMapFeature.clearWayLine();
                    }
                }
            }
        });
        mWorkMoreView.getMoreSetting().getBtnClearPath().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTaskMapFeature != null) {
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
        mWorkMoreView.getRbDataService().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showJumpActivity(ExecuteTaskActivity.this, MainTabs.TAB_DATA);
                morePopupWindow.dismiss();
            }
        });
        mWorkMoreView.getRbTaskManager().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showJumpActivity(ExecuteTaskActivity.this, MainTabs.TAB_TASK);
                morePopupWindow.dismiss();
            }
        });
        mWorkMoreView.getRbUserCenter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showJumpActivity(ExecuteTaskActivity.this, MainTabs.TAB_USER);
                morePopupWindow.dismiss();
            }
        });
        mWorkMoreView.getRbAdjustingParameter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(ExecuteTaskActivity.this,SimpleBackPage.WORK_SETTING);
            }
        });
        if(mMsgSparyPointData!=null){
        }

        // The popup spans the screen width minus 220dp and the full height. The boolean argument
        // makes it focusable.
        morePopupWindow = new PopupWindow(mWorkMoreView, (int) (OSUtil.getScreenWidth() - OSUtil.dpToPixel(220)), ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setAnimationStyle(R.style.anim_scale_alpha);
        morePopupWindow.setClippingEnabled(true);
        // Closing slides the status bar and mods back in. After 100 ms it restores the mission
        // commands, the map controller, the e-fence button when fence info exists, and the
        // flowmeter row when liquid is online. isMorePopWindowShow is cleared only at that point.
        morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                VTransToggle.openView(mViewStatus, 1, null, 300, new DecelerateInterpolator());
                VTransToggle.openView(modsFL, 2, null, 200, new DecelerateInterpolator());
                mViewStatus.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMorePopWindowShow = false;
                        mVwMissionControl.showViewCmd();
                        mMapController.setVisibility(View.VISIBLE);
                        if(TXGSdkManager.getInstance().geteFenceInfo()!=null){
                            mMapController.showEFence();
                        }
                        if(linquidOnline){
                            workMod.setFlowMeterInfoVisible(0);
                        }
                    }
                },100);
            }
        });
        // While the popup is up, the warning window is closed. isMorePopWindowShow stops the state
        // handler from reopening it and the add-on 1 handler from showing the flowmeter row.
        isMorePopWindowShow = true;
        if (AgricWarnWindow.getInstance() != null)
            AgricWarnWindow.getInstance().dismiss();
        mVwMissionControl.hideViewCmd();
        mMapController.setVisibility(View.GONE);
        VTransToggle.closeView(modsFL, 2, null, 200, new DecelerateInterpolator());
        VTransToggle.closeView(mViewStatus, 1, null, 200, new DecelerateInterpolator());
        PopupWindowCompat.showAsDropDown(morePopupWindow, mVwTop, 0, 0, 5);
    }

    public PartialCommunication partialCommunication = new PartialCommunication();



    /**
     * Time the low-liquid warning was last set; the state handler drops the warning 15 s after it.
     */
    long sparyPointWarningTime = System.currentTimeMillis();


    /**
     * Collects the report. It takes ground and barrier areas from the loaded ground (0 without
     * one) and the flight time between the start and end stamps. It adds the current mu dosage,
     * the FCC total flow and the worked area.
     */
    private WorkReportModel getWorkReportModel() {
        WorkReportModel model = new WorkReportModel();
        model.setGroundArea(getGroundArea(mGroundItem));
        model.setObArea(getBarrierArea(mGroundItem));
        String flyTime = TimeUtils.stringForTime(endFlyTime -startFlyTime);
        model.setFlyTime(flyTime);
        model.setSprayDosage(muDosage);
        model.setTotalFlowCap(totalFlowCap);
        model.setWorkArea(area);
        return model;
    }

    private boolean isMorePopWindowShow = false;


    /**
     * Marks the home point reported at take-off on the map, if the map exists.
     */
    public void onEventMainThread(StartFlyEvent event) {
        BasePoint basePoint = new BasePoint();
        basePoint.initPointer(event.getHomePoint().getLat(), event.getHomePoint().getLon(), 1);
        if (mTaskMapFeature != null) {
            mTaskMapFeature.showHome(basePoint);
        }
    }

    boolean isAutoJump = true;
    private String psiError = "";
    /**
     * Reference heading for the mission heading check; 1000 marks that no reference has been
     * captured yet.
     */
    private int psi = 1000;

    public void onEventMainThread(TXGPostureData event) {

        // Heading watch. While a mission is started and the current point's nextWp is above 2, the
        // first heading seen becomes the reference. Later headings 30 or more away from it,
        // compared modulo 360, set a spoken warning. Outside that state, the reference and the
        // warning are reset.
        if(mVwMissionControl!=null && mVwMissionControl.isStartMissioned && curPoint!=null && curPoint.nextWp > 2){
            if(psi==1000){
                psi = event.getPsi();
            }else if(headingDiff(psi, event.getPsi())>=30){
                psiError = getResources().getString(R.string.psi_error);
            }else if(headingDiff(psi, event.getPsi())<30){
                psiError = "";
            }
        }else{
            psiError ="";
            psi = 1000;
        }
        TXGStateDetectionData lastStateDetectionData = TXGSdkManager.getInstance().getLastStateDetectionData();
        // Area grows only while both postures are non-zero, the pump is on, the aircraft has not
        // fallen, the FCC reports no area and a flight is started. The increment is the segment
        // length times sprayWidth; for example, 2.5 between packets at width 4 adds 10.
        if (lastMsgPose != null && !lastMsgPose.isZeroPosture() && !event.isZeroPosture() && lastStateDetectionData != null && lastPumpSwitch && !lastStateDetectionData.hasFallGround() && dcuArea == 0 && isStartFly) {
            double distance = IMapUtils.calculateLineDistance(new ILatLng(event.getLat(), event.getLon()), new ILatLng(lastMsgPose.getLat(), lastMsgPose.getLon()));
            area += sprayWidth * distance;
        }
        // With no ground, the area goes straight to the status bar; with one, it goes through
        // setWorkInfo.
        String areaFormat = CommonUtil.getAreaFormat(getContext(), (float) area);
        if (mGroundItem == null) {
            mViewStatus.setWorkedArea(areaFormat);
        } else {
            setWorkInfo(totalArea, areaFormat, routeTime);
        }
        // The current packet becomes the previous one only after the area step, so each packet
        // measures from the one before it.
        lastMsgPose = event;
        if (mTaskMapFeature != null) {
            BasePoint basePoint = new BasePoint();
            basePoint.initPointer(event.getLat(), event.getLon(), 1);
            mTaskMapFeature.showPlane(basePoint, event.getPsi());
        }
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updatePose(event);
        }

        NumberWordFormat numberWordFormat = new NumberWordFormat();
        // Horizontal speed is the length of the east and north speed vector: 3 and 4 give 5.
        speedH = Math.sqrt(event.getSpeedEast() * event.getSpeedEast() + event.getSpeedNorth() * event.getSpeedNorth());
        float height = event.getRelaAlt();
        boolean isZh = isLanguageZh();
        // Spoken and displayed flight status wait for a state detection packet, which supplies the
        // flight distance. For zh languages, values are spoken with one decimal place. Otherwise
        // they are truncated to whole numbers (2.7 becomes 2) and passed through NumberWordFormat.
        if (lastStateDetectionData != null) {
            int fdis = lastStateDetectionData.getFlightDistance();
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            if (isZh) {
                String heightStr = decimalFormat.format(height);
                TXGSpeaker.getInstance().push(
                        getResources().getString(R.string.fly_height)+ heightStr + getResources().getString(R.string.meter) + ","
                            + getResources().getString(R.string.fly_speed) + decimalFormat.format(speedH)+getResources().getString(R.string.meter_per_second)+","+psiError,4);
            } else {
                String heightStr = numberWordFormat.format((int) height);
                TXGSpeaker.getInstance().push(
                        getResources().getString(R.string.fly_height)+ heightStr + getResources().getString(R.string.meter) + ","
                            + getResources().getString(R.string.fly_speed) + numberWordFormat.format((int) speedH)+ getResources().getString(R.string.meter_per_second)+","+psiError,4);

            }
            workMod.setFlightStatusInfo(String.format(getString(R.string.flight_status_tip), decimalFormat.format(event.getClimbRate())
                , decimalFormat.format(speedH), decimalFormat.format(height), fdis));
            if (mappingMod.getFlightStatusListener() != null){
                mappingMod.getFlightStatusListener().onFlightStatusBottom(decimalFormat.format(event.getClimbRate())
                        , decimalFormat.format(speedH), decimalFormat.format(height), fdis);
            }
        }
    }

    /**
     * Smallest angle between two headings: the absolute difference modulo 360, folded when above
     * 180. Example: 350 and 10 give 340, which folds to 20.
     */
    private int headingDiff(int a, int b) {
        int d = Math.abs(a - b) % 360;
        return d > 180 ? 360 - d : d;
    }

    /**
     * True for language codes ending in zh, the same test initData uses.
     */
    private boolean isLanguageZh() {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage().endsWith("zh");
    }

    /**
     * GPS always updates the status bar; the more popup's views are updated only while it is
     * showing.
     */
    public void onEventMainThread(TXGGPSData event) {
        mViewStatus.setGps(event.getSatNum(), event.getHAcc(), event.getState());
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updateGps(event);
            mWorkMoreView.getMoreTaskStatus().updateGPSData(event);
        }
    }

    public void onEventMainThread(TXGSensorData event) {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updateSensor(event);
        }
    }

    public void onEventMainThread(TXGMotorOutputData event) {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updatePWM(event);
        }
    }

    public void onEventMainThread(TXGRemoteInputData event) {

        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updateController(event);
            mWorkMoreView.getMoreTaskStatus().upDateCtrlChart(event);
        }
    }

    /**
     * Last resume point drawn on the map; ShowSprayPointEvent centres the map on it.
     */
    BasePoint sprayPoint = null;

    /**
     * Low-liquid warning appended to the fault text. Spray point packets set it, and it is cleared
     * on breakFlag 0 or 15 s after it was set.
     */
    String sparyPointWarning = "";
    /**
     * The packet is read two ways depending on checkFcuVersion(4.65f). When that is false,
     * resuFlag decides; otherwise breakFlag decides, and triggerType 0 sets the low-liquid
     * warning. Flag 0 removes the resume marker, and flag 1 draws it at the packet's resume
     * position and keeps it in sprayPoint.
     */
    public void onEventMainThread(TXGSprayPointData event) {
        mMsgSparyPointData = event;
        if (!TXGSdkManager.getInstance().checkFcuVersion(4.65f)){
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
                    sprayPoint =basePoint;
                }
            }
        }else{
            if(mMsgSparyPointData.getTriggerType() == 0){
                sparyPointWarning = getResources().getString(R.string.insufficient_liquid)+"；";
                sparyPointWarningTime = System.currentTimeMillis();
            }
            if (morePopupWindow != null && morePopupWindow.isShowing()) {
            }
            int resuFlag = mMsgSparyPointData.getBreakFlag();
            if (resuFlag == 0) {
                sparyPointWarning = "";
                if (mTaskMapFeature != null) {
                    mTaskMapFeature.removeResumePoint();
                }
            } else if (resuFlag == 1) {
                TXGSpeaker.getInstance().push(getResources().getString(R.string.break_point_record),3);
                if (mTaskMapFeature != null) {
                    BasePoint basePoint = new BasePoint();
                    basePoint.initPointer(mMsgSparyPointData.getResuLat(), mMsgSparyPointData.getResuLon(), 1);
                    mTaskMapFeature.showResumePoint(basePoint);
                    sprayPoint =basePoint;
                }

            }

        }

    }

    /**
     * Centres the map at zoom 18 on the last resume point, but only while the more popup is
     * showing and a point is known. Otherwise a toast says no spray point exists.
     */
    public void onEventMainThread(ShowSprayPointEvent event){
        if(morePopupWindow !=null && morePopupWindow.isShowing() && sprayPoint!=null){
            morePopupWindow.dismiss();
            mTaskMapFeature.moveToPoint(sprayPoint.getLatLngForMap(),18);

        }else{
            Toast.makeText(getContext(),getResources().getString(R.string.spray_point_not_exist),Toast.LENGTH_LONG).show();
        }
    }

    private TXGAddOn1Data mMsgAddOn1;
    /**
     * Selects the pump source: when true, the add-on 1 packet's device status is used; otherwise
     * the state detection pump switch is used.
     */
    private boolean checkPumpControl(){
        return TXGSdkManager.getInstance().checkFcuVersion(4.6f);
    }
    /**
     * Flow values from the latest add-on 1 packet. They feed the flowmeter row, the report's total
     * flow, and the confirmation dialog's early return on 0.
     */
    private int singleFlowCap = 0;
    private int totalFlowCap=0;
    private int flowMeter=0;
    /**
     * Add-on 1 packets update the pump state when checkPumpControl holds, as well as the flow
     * values and the lidar, speed-limit and pump-power notices. The flow values are stored even
     * while no popup is open.
     */
    public void onEventMainThread(final TXGAddOn1Data event) {
        if(checkPumpControl()){
            mViewStatus.setPumpSwitch(event.getDevStatus().get(DeviceType.PUMP));
            if (mTaskMapFeature != null) {
                if (event.getDevStatus().get(DeviceType.PUMP)) {
                    mTaskMapFeature.drawSparyRegionOn();
                } else {
                    mTaskMapFeature.drawSparyRegionOff();
                }
            }
            lastPumpSwitch = event.getDevStatus().get(DeviceType.PUMP);
        }
        mMsgAddOn1 = event;
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreSetting().setFlowCap(mMsgAddOn1.getFlowCap());
            mWorkMoreView.getMoreTaskStatus().updateRadarData(event);
        }
        singleFlowCap = mMsgAddOn1.getSingleFlowCap();
        flowMeter = mMsgAddOn1.getFlowMeter();
        totalFlowCap = mMsgAddOn1.getFlowCap();
        // With a liquid sensor online, each packet shows the flowmeter row, except while the more
        // popup covers the screen.
        if (linquidOnline==true&&isMorePopWindowShow==false){
            workMod.setFlowMeterInfoVisible(View.VISIBLE);
            if (mappingMod.getFlightStatusListener() != null) {
                mappingMod.getFlightStatusListener().onFlightStatusTopVisible(0);
            }
        }
        // Per-area flow is computed only when all four inputs are non-zero, which keeps the
        // divisor off zero; otherwise 0 is shown. flowMeter / 60 is integer division. Example:
        // flowMeter 1200, speed 5 and width 4 give 20 / (20 / 666.6) = 666.6, shown as 666.
        if (sprayWidth != 0 && flowMeter != 0 && singleFlowCap != 0 && speedH != 0) {
            workMod.setFlowMeterInfo(String.format(getString(R.string.flowmeter_info), flowMeter + "", (int) (flowMeter / 60 / (speedH * sprayWidth / 666.6)) + "", totalFlowCap + ""));
            if (mappingMod.getFlightStatusListener() != null) {
                mappingMod.getFlightStatusListener().onFlightStatusTop(flowMeter + "", (int) (flowMeter / 60 / (speedH * sprayWidth / 666.6)) + "", totalFlowCap + "",0);
            }
        } else {
            workMod.setFlowMeterInfo(String.format(getString(R.string.flowmeter_info), flowMeter + "", "0", totalFlowCap + ""));
            if (mappingMod.getFlightStatusListener() != null) {
                mappingMod.getFlightStatusListener().onFlightStatusTop(flowMeter + "", "0", totalFlowCap + "",0);
            }
        }


        // Each setting shows a StateChangeView notice through MessyUtil.isDataChange, keyed by
        // name. Max work speed is doubled and truncated first, so 5.2 and 5.4 both compare as 10.
        if (stateChangeView == null) {
            stateChangeView = new StateChangeView(getContext());
        }
        MessyUtil.isDataChange("LidarState", event.getLidarState(), new Runnable() {
            @Override
            public void run() {
                stateChangeView.showLidarState(mViewStatus, event.getLidarState());
            }
        });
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
     * Draws the A and B points. An all-zero position removes a marker. Outside AUTO_AB mode, a
     * point whose has-flag is false is removed too, and otherwise it is shown. Before any state
     * packet, non-zero points are always shown.
     */
    public void onEventMainThread(TXGAddOn2Data event){
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
        }


        if(mTaskMapFeature!=null){
            if(event.getWpALat()== 0 && event.getWpALon() ==0){
                mTaskMapFeature.removePointMarkerA();
            }else{
                if(curStateDetectionData!=null &&  curStateDetectionData.getFlightMode()!=FlightMode.AUTO_AB && !event.hasWpA()){
                    mTaskMapFeature.removePointMarkerA();
                }else{
                    BasePoint pointA = new BasePoint();
                    pointA.initPointer(event.getWpALat(),event.getWpALon(),1);
                    mTaskMapFeature.showPointMarkerA(pointA);
                }
            }
            if(event.getWpBLat()== 0 && event.getWpBLon() ==0){
                mTaskMapFeature.removePointMarkerB();
            }else{
                if(curStateDetectionData!=null && curStateDetectionData.getFlightMode()!=FlightMode.AUTO_AB && !event.hasWpB()){
                    mTaskMapFeature.removePointMarkerB();
                }else{
                    BasePoint pointB = new BasePoint();
                    pointB.initPointer(event.getWpBLat(),event.getWpBLon(),1);
                    mTaskMapFeature.showPointMarkerB(pointB);
                }
            }
        }

    }

    /**
     * Each state packet updates the battery and, when checkPumpControl is false, the pump state.
     * It then builds warning text from this packet's faults, the last add-on state packet's no-fly
     * level and faults, and the low-liquid warning. Finally it updates flight mode and status.
     */
    public void onEventMainThread(TXGStateDetectionData event) {
        curStateDetectionData = event;
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreTaskStatus().upDateShockChart(event);
        }
        // Voltage alone is shown until a sensor packet reports capacity above 0. After that the
        // voltage is only stored here, and the sensor handler shows both values.
        if(batteryPower<=0){
            mViewStatus.setBattery(curStateDetectionData.getBattVoltage());
        }else{
            batteryVoltage=curStateDetectionData.getBattVoltage();
        }
        if (!checkPumpControl()){
            mViewStatus.setPumpSwitch(curStateDetectionData.getPumpSwitch()==1);

            if (mTaskMapFeature != null) {
                if (curStateDetectionData.getPumpSwitch()==1) {
                    mTaskMapFeature.drawSparyRegionOn();
                } else {
                    mTaskMapFeature.drawSparyRegionOff();
                }
            }
            lastPumpSwitch = curStateDetectionData.getPumpSwitch()==1;
        }


        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            mWorkMoreView.getMoreStatusView().updateStatusMonitor(curStateDetectionData);
        }
        // A normal-fault string from either source counts as no fault. A full-width semicolon is
        // added after the fault text unless it is empty or already ends with one.
        String fault = curStateDetectionData.getFault(getContext(),TXGSdkManager.getInstance().isIBat());
        String faultExtra = "";
        String faultNFZ = "";
        if (fault.equals(getResources().getString(R.string.fault_normal))) {
            fault = "";
        }
        if (txgStateDetectionAddOnData != null) {
            faultExtra = txgStateDetectionAddOnData.getFault(getContext());
            // No-fly level 0 adds nothing. Levels 1, 2 and 3 add the trigger-area,
            // second-trigger-area and inside-zone texts respectively.
            int lv = txgStateDetectionAddOnData.getNfzTrigLv();
            if(lv == 0){
                faultNFZ = "";
            }else if(lv == 1){
                faultNFZ = getString(R.string.no_fly_zone_trigger_area)+"；";
            }else if(lv == 2){
                faultNFZ = getString(R.string.no_fly_zone_sec_trigger_area)+"；";
            }else if(lv == 3){
                faultNFZ = getString(R.string.in_the_no_fly_zone)+"；";
            }
        }

        if (faultExtra.equals(getResources().getString(R.string.fault_normal))) {
            faultExtra = "";
        }
        fault = fault + (fault.endsWith("；")||TextUtils.isEmpty(fault)?"":"；")+faultNFZ+sparyPointWarning+faultExtra;
        // The check runs after the warning was appended, so the low-liquid warning appears in
        // every packet until 15 s after it was set.
        if(!TextUtils.isEmpty(sparyPointWarning) && System.currentTimeMillis() - sparyPointWarningTime>15000){
            sparyPointWarning = "";
        }
        if (fault != null && fault.length() > 0) {
            // Each semicolon starts a new line, and the trailing semicolon-plus-newline pair is
            // cut. For example, A；B； becomes A； on one line and B on the next.
            fault = fault.replaceAll("；", "；\n");
            if (fault.endsWith("\n")) {
                fault = fault.substring(0, fault.length() - 2);
            }

            if (AgricWarnWindow.getInstance() != null) {
                AgricWarnWindow.getInstance().setMessage(fault, 1);
            }
            TXGSpeaker.getInstance().push(fault, 1);
        } else {
            if (AgricWarnWindow.getInstance() != null) {
                AgricWarnWindow.getInstance().setMessage(null, 1);
            }
        }

        // A new warning window opens only when none exists, the route index is hidden, the more
        // popup is closed, there is fault text and the activity is resumed.
        if (AgricWarnWindow.getInstance() == null && !workMod.getRouteIndexView().getIndexVisable() && !isMorePopWindowShow) {
            if (fault != null && !TextUtils.isEmpty(fault) && isResume) {
                if (AgricWarnWindow.init(this) != null) {
                    AgricWarnWindow.getInstance().showAsDropDown(mVwTop);
                }
            }
        }
        mViewStatus.setFlightModeAndStatus(curStateDetectionData.getFlyMode(getContext(), FCUType.T1A),curStateDetectionData.getFlyStatus(this,false,1));
        // The flight mode is spoken only when its text differs from the last one.
        if (!flyMode.equals(curStateDetectionData.getFlyMode(getContext(), FCUType.T1A)) ){
            flyMode = curStateDetectionData.getFlyMode(getContext(), FCUType.T1A);
            TXGSpeaker.getInstance().push(flyMode, 2);
        }else{
            flyMode = curStateDetectionData.getFlyMode(getContext(), FCUType.T1A);
        }

        mTvStatusDetail.setText(getString(R.string.status) + " " + curStateDetectionData.getFlyStatus(this,false,1));

    }

    private float batteryVoltage;
    private int batteryPower=-1;

    /**
     * Stores the battery capacity. Above 0, the status bar shows voltage with capacity, and the
     * state handler switches to only storing the voltage.
     */
    public void onEventMainThread(TXGSensorStatus txgSensorStatus){
        batteryPower = txgSensorStatus.ibat_cap;
        if (batteryPower>0){
            mViewStatus.setBattery(batteryVoltage,batteryPower);
            if (morePopupWindow != null && morePopupWindow.isShowing()) {
                mWorkMoreView.getMoreStatusView().updateStatusBattPower(batteryPower);
            }
        }
    }
    /**
     * Add-on state packets handle the pre-unlock check, the FCC's spray area and the obstacle
     * indicators. The packet is stored for the next state packet's fault text.
     */
    public void onEventMainThread(TXGStateDetectionAddOnData txgStateDetectionAddOnData) {
        TXGFccInfo fccInfo = TXGSdkManager.getInstance().getFccInfo();
        // For FCC type 6 or version 4.63, a NOT_PRE_UNLOCK warning with a known FCC id starts the
        // pre-unlock check, with the id in hex. For other FCCs, that warning is removed from the
        // packet's list before the packet is stored.
        if(fccInfo.getType()==6 || fccInfo.getVersion().equals("4.63")){
            if(txgStateDetectionAddOnData.getExtErrTypeList().contains(WarningType.NOT_PRE_UNLOCK) && TXGSdkManager.getInstance().getFccInfo().getId()!=null) {
                PreUnlockManager.getInstance().checkPreUnlock(this,com.nortetor.open.utils.CommonUtil.bytesToHexString(TXGSdkManager.getInstance().getFccInfo().getId()));
            }
        }else{
            txgStateDetectionAddOnData.getExtErrTypeList().remove(WarningType.NOT_PRE_UNLOCK);
        }
        this.txgStateDetectionAddOnData = txgStateDetectionAddOnData;
        // A non-zero FCC area replaces the local sum as dcuArea × 666.7 and is shown at once.
        // While it stays non-zero, the posture handler stops adding.
        dcuArea = txgStateDetectionAddOnData.getSprayAcreage();
        if (dcuArea != 0) {
            area = dcuArea * 666.7;
            String areaFormat = CommonUtil.getAreaFormat(getContext(), (float) area);

            mViewStatus.setWorkedArea(areaFormat);
        }

        // Only the reported direction is drawn: its level picks the indicator colour, and its
        // distance goes to that direction's label. Levels outside 0 to 3 leave the indicators as
        // they were.
        if (mIsOn) {
            int Direction = txgStateDetectionAddOnData.getObDirection();
            int Level = txgStateDetectionAddOnData.getObLevel().get(Direction);
            switch (Level) {
                case 0:
                    setObLvZero(Direction);
                    break;
                case 1:
                    setObLvOne(Direction);
                    break;
                case 2:
                    setObLvTwo(Direction);
                    break;
                case 3:
                    setObLvThree(Direction);
                    break;
                default:
                    break;
            }

            if (Direction == 0) {
                mTvObUp.setText(txgStateDetectionAddOnData.getObDistance() + AppContext.getResString(R.string.m));
            } else if (Direction == 1) {
                mTvObDown.setText(txgStateDetectionAddOnData.getObDistance() + AppContext.getResString(R.string.m));
            }

        }
    }

    /**
     * Level 0 hides both indicators, whichever direction is reported.
     */
    private void setObLvZero(int Direction) {
        if (Direction == 0) {
            mRlObUp.setVisibility(View.GONE);
            mRlObDown.setVisibility(View.GONE);
        } else if (Direction == 1) {
            mRlObUp.setVisibility(View.GONE);
            mRlObDown.setVisibility(View.GONE);
        }
    }

    /**
     * Levels 1 to 3 show only the reported direction's indicator (0 for the up views, 1 for the
     * down views) in the green, yellow or red icon.
     */
    private void setObLvOne(int Direction) {
        if (Direction == 0) {
            mRlObUp.setVisibility(View.VISIBLE);
            mRlObDown.setVisibility(View.GONE);
            mIvSignalUp.setImageResource(R.mipmap.icon_green_ob);
        } else if (Direction == 1) {
            mRlObDown.setVisibility(View.VISIBLE);
            mRlObUp.setVisibility(View.GONE);
            mIvSignalDown.setImageResource(R.mipmap.icon_green_down);
        }
    }

    private void setObLvTwo(int Direction) {
        if (Direction == 0) {
            mRlObUp.setVisibility(View.VISIBLE);
            mRlObDown.setVisibility(View.GONE);
            mIvSignalUp.setImageResource(R.mipmap.icon_yellow_ob);
        } else if (Direction == 1) {
            mRlObDown.setVisibility(View.VISIBLE);
            mRlObUp.setVisibility(View.GONE);
            mIvSignalDown.setImageResource(R.mipmap.icon_yellow_down);
        }
    }

    private void setObLvThree(int Direction) {
        if (Direction == 0) {
            mRlObUp.setVisibility(View.VISIBLE);
            mRlObDown.setVisibility(View.GONE);
            mIvSignalUp.setImageResource(R.mipmap.icon_red_ob);
        } else if (Direction == 1) {
            mRlObDown.setVisibility(View.VISIBLE);
            mRlObUp.setVisibility(View.GONE);
            mIvSignalDown.setImageResource(R.mipmap.icon_red_down);
        }
    }

    /**
     * A turn type change triggers a fresh read from the FCC.
     */
    public void onEventMainThread(TurnTypeChangeEvent turnTypeChangeEvent) {
        getTurnTypeFromFcc();
    }

    PopupWindow ReportPopupWindow;
    /**
     * Shows the given turn type on the status bar.
     */
    private void setTurnType(int turnType) {
        if (turnType == 1) {
            getString(R.string.coordinated_turn);
        } else if (turnType == 2) {
            getString(R.string.spot_turn);
        }
        mViewStatus.setTurnType(turnType);
    }

    private void setMuDosage(float muDosage) {
        new DecimalFormat("0.00");
    }

    private void setWorkHeight(float height) {
        new DecimalFormat("0.0");
    }

    /**
     * Reads other-parameter 1 from the FCC; a successful reply of type 1 becomes turnType. Without
     * an FCU connection, a toast is shown instead.
     */
    private void getTurnTypeFromFcc() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            connection.sendGetOtherParameterCommandToFCU(1, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if (response.getResult() == 0) {
                        TXGOtherParamSetResponse otherParamSetResponse = (TXGOtherParamSetResponse) response;
                        if (otherParamSetResponse.getType() == 1) {
                            int type = otherParamSetResponse.getValue();
                            turnType = type;
                            setTurnType(type);
                        }
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes other-parameter 1 and shows the new turn type on a type 1 reply. A failed result
     * toasts set failed.
     */
    private void setTurnTypeToFcc(final int type) {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null && connection.hasConnectFCU()) {
            connection.sendSetOtherParameterCommandToFCU(1, type, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if (response.getResult() == 0) {
                        TXGOtherParamSetResponse otherParamSetResponse = (TXGOtherParamSetResponse) response;
                        if (otherParamSetResponse.getType() == 1) {
                            setTurnType(type);
                        }
                    } else {
                        AppContext.toastShort(R.string.set_failed);
                    }
                }
            });
        }
    }

    /**
     * Sends the work height behind a wait dialog; both outcomes only close the dialog.
     */
    private void setWorkHeightToFcc(float workHeight) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().setWorkHeight(workHeight, new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    hideWaitDialog();
                }

                @Override
                public void onFail(int i, String s) {
                    hideWaitDialog();
                }
            });
        }
    }

    /**
     * Writes pump min and max spray speed and flow. On success, the chain continues with mu dosage
     * (times 1000, so 1.25 becomes 1250) and the editor's speed limits, whose success sends the
     * work speed. A null bean or a missing connection sends nothing.
     */
    private void setPumpParams(NozzleTypeInfo.PumpParamsBean bean) {
        if (TXGSdkManager.getInstance().hasConnected() && bean != null) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().setPumpParams(bean.getMinSparySpeed(), bean.getMinFlowSpeed(), bean.getMaxSparySpeed(), bean.getMaxFlowSpeed(), new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    hideWaitDialog();
                    setMuDosageToFcc((int) (muDosage * 1000));
                    setWorkMaxSpeedToFcc(editMuDosageView.getMinSparySpeed(), editMuDosageView.getMaxSparySpeed());
                }

                @Override
                public void onFail(int i, String s) {
                    hideWaitDialog();
                }
            });
        }
    }

    private void setMuDosageToFcc(int muDosage) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().setMuDosage(muDosage, new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    hideWaitDialog();
                }

                @Override
                public void onFail(int i, String s) {
                    hideWaitDialog();
                }
            });
        }
    }

    /**
     * Sets the horizontal speed limits, and on success sends the editor's work speed. No wait
     * dialog is shown, and a failure ends the chain without notice.
     */
    private void setWorkMaxSpeedToFcc(float minSpeed, float maxSpeed) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().setSpeedHLimit(minSpeed, maxSpeed, new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    setWorkSpeedToFcc(editMuDosageView.getWorkSpeed());
                }

                @Override
                public void onFail(int i, String s) {
                }
            });
        }
    }

    private void setWorkSpeedToFcc(double speed) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            // 速度单位换算为 cm/s
            int workSpeed = new BigDecimal(speed).setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendSetWorkingSpeedCommandToFCU(workSpeed, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    hideWaitDialog();
                }
            });
        }
    }

    private void setSprayWidthToFcc(float width) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            // The width goes out in hundredths: 4.5 becomes 450. On success, the field value is
            // uploaded to the cloud and set on the map; onConfirm has already stored the edited
            // width in the field.
            connection.sendSetSprayWidthCommandToFCU((int) (100 * width), new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    hideWaitDialog();
                    if (response.getResult() == 0) {
                        TXGUploadParameterData msgParamsUpload = new TXGUploadParameterData(sprayWidth);
                        TXGSdkManager.getInstance().getCloud().updateSprayWidth(sprayWidth);
                        TXGSdkManager.getInstance().getCloud().addData(msgParamsUpload);
                        if (mTaskMapFeature != null) {
                            mTaskMapFeature.setSparyWidth(sprayWidth);
                        }
                    }
                }
            });
        }
    }

    /**
     * First step of the mu dosage editor's read chain: fills pump params into the view, then reads
     * mu dosage.
     */
    private void getPumpParamsToFcc() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().getPumpParams(new ApiCallback<TXGPumpParams>() {
                @Override
                public void onSuccess(TXGPumpParams txgPumpParams) {
                    hideWaitDialog();
                    editMuDosageView.setPumpParamsFormFcc(txgPumpParams);
                    getMuDosageToFcc();
                }

                @Override
                public void onFail(int i, String s) {
                    hideWaitDialog();
                }
            });
        }
    }

    private void getMuDosageToFcc() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().getMuDosage(new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    // A stored 0 is read as 1, and 1500 becomes 1.5. With the editor open, the
                    // value goes into the view and the chain continues with spray width.
                    muDosage = integer == 0 ? 1 : integer / 1000f;
                    setMuDosage(muDosage);
                    if (isPopupOpen) {
                        editMuDosageView.setMuDosageFormFcc(muDosage);
                        getSprayWidthForFcc();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                }
            });
        }
    }

    private void getWorkSpeed() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetWorkingSpeedCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if (response.getResult() == 0) {
                        TXGWorkingSpeedResponse workingSpeedResponse = (TXGWorkingSpeedResponse) response;
                        // Last step of the read chain. The speed comes in hundredths, so 550
                        // becomes 5.5, and the open editor is refreshed with it.
                        speed = workingSpeedResponse.getSpeed() / 100f;
                        if (isPopupOpen) {
                            editMuDosageView.setWorkSpeedFormFcc(speed);
                            editMuDosageView.refreshView(true, speed);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the FCC work height; a failure leaves mWorkHeight at its previous value, 2 initially.
     */
    private void getWorkHeightFromFcc() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().getWorkHeight(new ApiCallback<BaseResult<Float>>() {
                @Override
                public void onSuccess(BaseResult<Float> floatBaseResult) {
                    mWorkHeight = floatBaseResult.data;
                    setWorkHeight(mWorkHeight);
                }

                @Override
                public void onFail(int i, String s) {
                }
            });
        }
    }

    /**
     * On connect, reads spray width, mu dosage, work height and turn type, and centres on the
     * plane. It centres again at zoom 16 after 500 ms, then asks whether a liquid sensor is
     * online.
     */
    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        super.onEventMainThread(event);
        mViewStatus.setConnectionStatus(true);
        if (TXGSdkManager.getInstance().hasConnected()) {
            getSprayWidthForFcc();
            getMuDosageToFcc();
            getWorkHeightFromFcc();
            getTurnTypeFromFcc();
        }
        if (mTaskMapFeature != null) {
            mTaskMapFeature.moveToPlane();
        }
        mMapController.showPlaneBtn();
        if (TXGSdkManager.getInstance().hasConnected()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTaskMapFeature != null) {
                        mTaskMapFeature.moveToPlane(16f);
                    }
                }
            }, 500);
        }
        if (TXGSdkManager.getInstance().hasConnected()) {
            Log.d("Linquid","开始请求");
            TXGSdkManager.getInstance().getConnection().getParamsApi().getLinquidOnline(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    linquidOnLine(aBoolean);
                    Log.d("Linquid","请求数据"+aBoolean);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    linquidOnLine(false);
                }
            });
        }
    }

    /**
     * On disconnect, resets the status bar, plane marker and button, warning window and FCC
     * control; the status line shows N/A.
     */
    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        mViewStatus.setConnectionStatus(false);
        mTvStatusDetail.setText(getString(R.string.status) + "N/A");
        mMapController.hidePlaneBtn();
        if (AgricWarnWindow.getInstance() != null)
            AgricWarnWindow.getInstance().dismiss();
        if (mTaskMapFeature != null) {
            mTaskMapFeature.removePlane();
        }
        mViewStatus.reset();
        hideFccControl();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs once the base map is ready. It creates mTaskMapFeature before initViewMapLoaded hands
     * it to the mods, restores the cached line switches and wires map clicks. It ends by drawing
     * the loaded ground or focusing the plane or location, reading FCC parameters and loading an
     * Intent ground.
     */
    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();
        mTaskMapFeature = new TaskMapFeature(mIMapViewDelegate, mIMap);
        initViewMapLoaded();
        mTaskMapFeature.initCameraChangeListener();
        mTaskMapFeature.setDragAble(false);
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
            public void onClick(View v) {
                mTaskMapFeature.moveToPlane(16f);
            }
        });
        // Marker clicks are forwarded only to MappingMod or RouteSettingMod when that mod is on
        // top. Returning true consumes the click in every case.
        mIMap.setOnMarkerClickListener(new OnMapMarkerClickListener() {
            @Override
            public boolean onMapMarkerClick(IMarkerDelegate iMarkerDelegate) {
                //如果栈顶是MappingMod或RouteSettingMod则转发点击事件
                if (mappingMod.equals(modStack.peek())) {
                    mappingMod.onMapMarkerClick(iMarkerDelegate);
                } else if (routeSettingMod.equals(modStack.peek())) {
                    routeSettingMod.onMapMarkerClick(iMarkerDelegate);
                }
                return true;
            }
        });
        // A long press in manual work with a ground loaded pushes MappingMod and asks it, through
        // editGround, to edit that ground.
        mIMap.setOnMapLongClickListener(new OnMapLongClickListener() {
            @Override
            public void onMapLongClick(ILatLng latLng) {
                //如果栈顶是WorkMod
                if (modStack.peek() instanceof WorkMod) {
                    //如果WorkMod是手动作业
                    if (workMod.getWorkType() == WorkMod.WorkType.ManualWork) {
                        //如果已有地块
                        if (mGroundItem != null) {
                            //attach上地块修改模块
                            attachMod(mappingMod);
                            partialCommunication.invokeFunction("editGround", mGroundItem);
                        }
                    }
                }

            }
        });
        if (mGroundItem != null) {
            mTaskMapFeature.setFocusToLocation(false);
            mTaskMapFeature.initZoneAndRoute(mGroundItem, false);
            // The end marker uses the last route point and the route size as its number, so the
            // ground needs at least one route point here.
            mTaskMapFeature.setEndPointMarker(mGroundItem.getRoutePoints().get(mGroundItem.getRoutePoints().size() - 1), mGroundItem.getRoutePoints().size());
            if (breakPoints!=null){
                mTaskMapFeature.setBreakPoints(breakPoints);
            }
            if (!wayIsOn) {
                mTaskMapFeature.clearWayLine();
            }
        } else {
            // Without a ground, the camera moves to the plane 1 s later if connected, or follows
            // the device location otherwise.
            if (TXGSdkManager.getInstance().hasConnected()) {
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

        // The home point is drawn only when the SDK has one and is connected.
        TXGGeoPoint homePoint = TXGSdkManager.getInstance().getHomePoint();
        if (homePoint != null && TXGSdkManager.getInstance().hasConnected()) {
            BasePoint basePoint = new BasePoint();
            basePoint.initPointer(homePoint.getLat(), homePoint.getLon(), 1);
            mTaskMapFeature.showHome(basePoint);
        }
        // The route index view is restored to WorkMod's current index before parameters are read.
        workMod.getRouteIndexView().setSelection(workMod.curIndex);
        getMuDosageToFcc();
        getWorkHeightFromFcc();
        getTurnTypeFromFcc();
        loadGroundFromIntent();
    }

    /**
     * A newly received e-fence is drawn.
     */
    public void onEventMainThread(EFenceGotEvent eFenceGotEvent) {
        showEFence();
    }


    @Override
    public void showEFenceEnter() {
        super.showEFenceEnter();
        mMapController.showEFence();
    }

    /**
     * Releases the held sub-task, then stops location updates, voice alarms, the warning window
     * and the FCC password dialog before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (subTask != null) {
            SubTaskManager.getInstance().releaseSubTask(subTask._id, subTask.boomId);
        }
        if (mTaskMapFeature != null) {
            mTaskMapFeature.destroyLocation();
        }
        VoiceAlarmManager.getInstance().destroy();
        if (AgricWarnWindow.getInstance() != null)
            AgricWarnWindow.getInstance().dismiss();
        ConfirmFccPwdDialog.dismiss();
        super.onDestroy();

    }

    @Override
    public BaseMapFeature getMapFeature() {
        return mTaskMapFeature;
    }

    /**
     * Confirming stop clears isStartFly, shows the report, restores the start button and asks the
     * FCC to hover. Cancel leaves everything running.
     */
    private void showStopDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.is_over_work);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setIsStartFly(false);
                showWorkReportPop(workReportViewType);
                workMod.showStartWork();
                stopTask();
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Report type used by the next stop: it starts at 1 and is set to 0 at mission end.
     */
    int workReportViewType  = 1;
    /**
     * Opens the report only when none is showing. Its view type decides the confirm behaviour: 0
     * dismisses, and any other value refreshes the view.
     */
    protected void showWorkReportPop(final int viewType) {
        if (ReportPopupWindow == null || !ReportPopupWindow.isShowing()) {
            mWorkReportView = new WorkReportView(this);
            mWorkReportView.setViewData(viewType,getWorkReportModel());
            mWorkReportView.setOnConfirmListener(new WorkReportView.OnConfirmListener() {
                @Override
                public void onPopupConfirm(int viewType) {
                    if(viewType==0){
                        ReportPopupWindow.dismiss();
                    }else{
                        mWorkReportView.refreshView();
                    }
                }
            });
            ReportPopupWindow = new PopupWindow(mWorkReportView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
            ReportPopupWindow.setAnimationStyle(R.style.anim_left_right_translate);
            ReportPopupWindow.setOutsideTouchable(false);
            ReportPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Closing the report starts a new measuring period: the start time is set to now, the
            // local area to 0, the FCC flow cap and work area are cleared, and the status bar is
            // reset.
            ReportPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    startFlyTime = System.currentTimeMillis();
                    area = 0;
                    clearFlowcap();
                    clearWorkArea();
                    String areaFormat = CommonUtil.getAreaFormat(getContext(), (float) area);
                    mViewStatus.setWorkedArea(areaFormat);
                }
            });
            // On API 24 and up, the report fills the screen below the status component; older
            // versions drop it down from that component.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] mLocation = new int[2];
                mViewStatus.getLocationInWindow(mLocation);
                int offsetY = mLocation[1] + mViewStatus.getHeight();
                float screenHeight  = OSUtil.getScreenHeight();
                ReportPopupWindow.setHeight((int) (screenHeight-offsetY));
                ReportPopupWindow.showAtLocation(mWorkReportView, Gravity.CENTER_HORIZONTAL, 0, offsetY);
            }else {
                PopupWindowCompat.showAsDropDown(ReportPopupWindow, mViewStatus, 0, 0, Gravity.RIGHT);
            }
        }
    }

    /**
     * This method and clearWorkArea below send their resets only with an FCU connection, and they
     * ignore the results.
     */
    private void clearFlowcap() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if ( connection!=null&& connection.hasConnectFCU()) {
            connection.getParamsApi().clearFlowCap(new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                }

                @Override
                public void onFail(int errorCode, String msg) {
                }
            });
        }
    }
    private void clearWorkArea() {
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if ( connection!=null&& connection.hasConnectFCU()) {
            connection.getParamsApi().clearWorkArea(new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                }
                @Override
                public void onFail(int errorCode, String msg) {
                }
            });
        }
    }

    /**
     * Logout shows the login page during manual work without a user. It also hides the mods and
     * status bar and clears the map until LoginEvent shows them again.
     */
    @Override
    public void onEventMainThread(LogoutEvent event){
        if (workMod.getWorkType() == WorkMod.WorkType.ManualWork  && UserManager.getInstance().getLoginUser() == null) {
            UserManager.getInstance().showLoginPage(this, R.id.login_fragmentContainer);
        }
        modsFL.setVisibility(View.GONE);
        mViewStatus.setVisibility(View.GONE);
        mTaskMapFeature.clearAll();
    }

    public void onEventMainThread(LoginEvent loginEvent){
        modsFL.setVisibility(View.VISIBLE);
        mViewStatus.setVisibility(View.VISIBLE);

    }

    /**
     * Writes or removes the recover record. While a mission is started and not finished and a
     * ground is loaded, a RecoverTask is saved with the ground, break points, spray width, task
     * type and current index (negative values clamped to 0). Once the mission is finished, the
     * record is deleted by ground id or by task id.
     */
    public void saveRecover(){
        if (!mVwMissionControl.isTaskFinish() && mVwMissionControl.isStartMissioned && mGroundItem !=null) {
            // Without a sub-task, the record is keyed by the ground id.
            if (subTask == null) {
                RecoverTask recoverTask = new RecoverTask();
                recoverTask.setGroundid(mGroundItem.get_id());
                recoverTask.setId(mGroundItem.get_id());
                recoverTask.setGroundinfo(GsonUtil.gson.toJson(mGroundItem));
                recoverTask.setBreakinfo(GsonUtil.gson.toJson(breakPoints));
                recoverTask.setSprayWidth(sprayWidth);
                recoverTask.setTaskType(taskType);
                recoverTask.setCurIndex(workMod.curIndex>0?workMod.curIndex:0);
                AppContext.getInstance().getDataBase().recoverTaskDao().save(recoverTask);
            } else {
                RecoverTask recoverTask = new RecoverTask();
                recoverTask.setTaskid(task._id);
                recoverTask.setId(task._id);
                SubTaskRecord subTaskRecord = new SubTaskRecord();
                subTaskRecord.setTaskId(task._id);
                subTaskRecord.setAirline(subTask.airline);
                // The full route is swapped in only for serialization, and routePoints is put back
                // straight after, so the ground in memory keeps the list the mission uses.
                mGroundItem.setRoutePoints(groundAllPoints);
                recoverTask.setGroundinfo(GsonUtil.gson.toJson(mGroundItem));
                mGroundItem.setRoutePoints(routePoints);
                recoverTask.setTaskinfo(GsonUtil.convertObject2Json(subTaskRecord));
                recoverTask.setBreakinfo(GsonUtil.gson.toJson(breakPoints));
                recoverTask.setSprayWidth(sprayWidth);
                recoverTask.setTaskType(taskType);
                recoverTask.setCurIndex(workMod.curIndex>0?workMod.curIndex:0);
                AppContext.getInstance().getDataBase().recoverTaskDao().save(recoverTask);
            }
        }else if (mVwMissionControl.isTaskFinish() && mGroundItem !=null){
            if (task ==null){
                AppContext.getInstance().getDataBase().recoverTaskDao().deleteByGroundId(mGroundItem.get_id());
            }else{
                AppContext.getInstance().getDataBase().recoverTaskDao().deleteByTaskId(task._id);
            }
        }
    }

    /**
     * Saving before finishing means that leaving mid-mission keeps a recover record.
     */
    @Override
    public void finish() {
        saveRecover();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first removes an open RegisterFragment. Otherwise a second press within 2000 ms
        // exits: the SDK is torn down, finish saves the recover record, the service is stopped and
        // the process ends. A first press only records the time and shows a hint.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof RegisterFragment) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    return;
                }
            }
        }
        if (System.currentTimeMillis() - mLastExitTime < 2000) {
            super.onBackPressed();
            TXGSdkManager.getInstance().destroy();
            finish();
            stopService(new Intent(AppContext.context(), AgriService.class));
            System.exit(0);
        } else {
            mLastExitTime = System.currentTimeMillis();
            AppContext.toastShort(R.string.tip_click_back_again_to_exist);
        }
    }

    /**
     * Time of the last back press that showed the exit hint.
     */
    long mLastExitTime = 0;

    /**
     * Adds 0.5 before truncating in order to round: 10dp at density 2.625 is 26.25, plus 0.5 gives
     * 26.75, truncated to 26.
     */
    protected int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns it in pixels.
     */
    private int getStatusBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + height);
        return height;
    }
    private UniDialog flowMeterComfirmDialog;
    /**
     * Shows the flowmeter confirmation with the single-flow value, and nothing while singleFlowCap
     * is 0. The dialog is built once, and its calibration button fetches all liquid scales,
     * opening the edit dialog on success.
     */
    private void showFlowMeterComfirmDialog(){
        if (singleFlowCap == 0){
            return;
        }
        if (flowMeterComfirmDialog == null) {
            flowMeterComfirmDialog = new UniDialog(this, R.layout.ae_dialog_flowmeter_comfirm, false);
            flowMeterComfirmDialog.getViewById(R.id.dialog_fc_tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flowMeterComfirmDialog.dismiss();
                }
            });
            flowMeterComfirmDialog.getViewById(R.id.dialog_fc_tv_calibration).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TXGSdkManager.getInstance().hasConnected()) {
                        showWaitDialog();
                        TXGSdkManager.getInstance().getConnection().getParamsApi().getAllLiquidScale(new ApiCallback<List<TXGLiquidScale>>() {
                            @Override
                            public void onSuccess(List<TXGLiquidScale> txgLiquidScales) {
                                hideWaitDialog();
                                mTxgLiquidScales = txgLiquidScales;
                                if (mTxgLiquidScales != null) {
                                    showFlowMeterEditDialog();
                                }else{
                                    ToastUtils.showToast(ExecuteTaskActivity.this,getString(R.string.fetch_flowmeter_calibration_failure));
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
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
        // The toggle's tag flips between no and off. Off stores the flowmeter setting as false in
        // CacheManager, and no sets it back to true. Each showing resets the tag to no.
        fmtoggleIV.setTag("no");
        fmtoggleIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fmtoggleIV.getTag().equals("no")) {
                    fmtoggleIV.setTag("off");
                    fmtoggleIV.setImageResource(R.mipmap.ars_iv_flowmeter_off);
                    CacheManager.getInstace().setFlowmeterStatus(false);
                }else{
                    fmtoggleIV.setTag("no");
                    fmtoggleIV.setImageResource(R.mipmap.ars_iv_flowmeter_no);
                    CacheManager.getInstace().setFlowmeterStatus(true);
                }
            }
        });
        flowMeterComfirmDialog.show();
    }
    private UniDialog flowMeterEditDialog;
    /**
     * Scale index chosen in the edit dialog; -1 until the FCC's current index or a list choice
     * sets it.
     */
    int curFlowIndex = -1;
    /**
     * The edit dialog is built once. Each opening reads the FCC's current scale index and shows
     * the dialog only when that index lies between 1 and the list size.
     */
    private void showFlowMeterEditDialog(){
        if (flowMeterEditDialog == null){
            flowMeterEditDialog = new UniDialog(this,R.layout.ae_dialog_flowmeter_edit,false);
            final EditText countET = (EditText) flowMeterEditDialog.getViewById(R.id.dialog_fc_et_count);
            final EditText nameET = (EditText)flowMeterEditDialog.getViewById(R.id.dialog_fc_et_name);
            flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TXGSdkManager.getInstance().hasConnected()){
                        // Saving needs a connection and a non-empty count. A non-empty name may be
                        // at most 15 UTF-8 bytes, so five CJK characters pass and six do not, and
                        // the count must parse as a float. The scale is written first and then
                        // selected as current; error 3001 from the write shows a separate alert.
                        if (countET.getText().toString().equals("")){
                            ToastUtils.showToast(ExecuteTaskActivity.this,getString(R.string.flowmeter_etnonull));
                        }else{
                            String name =nameET.getText().toString().trim();
                            try{
                                if (!TextUtils.isEmpty(name)&&name.getBytes("utf-8").length>15){
                                    ToastUtils.showToast(ExecuteTaskActivity.this,getString(R.string.flowmeter_ettoolong));
                                    return;
                                }
                            }catch(UnsupportedEncodingException e){
                                e.printStackTrace();
                            }
                            float count;
                            try {
                                count = Float.parseFloat(countET.getText().toString());
                            } catch (NumberFormatException e) {
                                ToastUtils.showToast(ExecuteTaskActivity.this, getString(R.string.set_failed));
                                return;
                            }
                            showWaitDialog();
                            TXGSdkManager.getInstance().getConnection().getParamsApi().setLiquidScale(curFlowIndex, nameET.getText().toString(), count, new ApiCallback<Integer>() {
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
                                        public void onFail(int errorCode, String msg) {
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
                                public void onFail(int errorCode, String msg) {
                                    hideWaitDialog();
                                    if(errorCode==3001){
                                        final UniDialog alertDialog = new UniDialog(getContext(),R.layout.ae_dialog_flowmeter_alert);
                                        alertDialog.getViewById(R.id.dialog_fc_tv_ok).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    }else {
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
                public void onClick(View v) {
                    showChooseFlowDialog();
                }
            });
            flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flowMeterEditDialog.dismiss();
                }
            });
        }
        final TextView curTV = (TextView)flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_chooseflow);
        final EditText nameET =(EditText)flowMeterEditDialog.getViewById(R.id.dialog_fc_et_name);
        if(TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGSdkManager.getInstance().getConnection().getParamsApi().getCurLinquidScaleIndex(new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    hideWaitDialog();
                    // 当前序号从1开始
                    if(integer <= mTxgLiquidScales.size() && integer >=1) {
                        // An in-range index closes the confirmation, shows that scale with a
                        // placeholder for an empty name and fills the name field. Out of range,
                        // nothing is shown.
                        flowMeterComfirmDialog.dismiss();
                        TXGLiquidScale txgLiquidScale = mTxgLiquidScales.get(integer - 1);
                        String s = TextUtils.isEmpty(txgLiquidScale.name)?getResources().getString(R.string.flowmeter_parameter_null):txgLiquidScale.name;
                        curTV.setText(txgLiquidScale.index + "、" + s +txgLiquidScale.scale );
                        nameET.setText(txgLiquidScale.name);
                        curFlowIndex = integer;
                        flowMeterEditDialog.show();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    hideWaitDialog();
                    ToastUtils.showToast(ExecuteTaskActivity.this,getString(R.string.fetch_flowmeter_calibration_failure));
                }
            });

        }

    }
    private UniDialog chooseFlowDialog;
    /**
     * Lists all liquid scales. Rows not matching curFlowIndex lose their compound drawables, so
     * only the current row keeps any drawable set by the item layout.
     */
    private void showChooseFlowDialog(){
        chooseFlowDialog = new UniDialog(this,R.layout.ae_dialog_flowmeter_chooseflow,true);
        final RecyclerView chooseFlowRV =(RecyclerView) chooseFlowDialog.getViewById(R.id.dialog_fc_rv_chooseflow);

        CommonRecycleViewAdapter<TXGLiquidScale> commonRecycleViewAdapter = new CommonRecycleViewAdapter<TXGLiquidScale>(this,R.layout.item_flow_choose) {
            @Override
            public void convert(ViewHolderHelper helper, TXGLiquidScale txgLiquidScale) {
                if (txgLiquidScale!=null) {
                    TextView contentTV = (TextView) helper.getConvertView().findViewById(R.id.item_tv_content);

                    String s =TextUtils.isEmpty(txgLiquidScale.name)? getResources().getString(R.string.flowmeter_parameter_null):txgLiquidScale.name;
                    contentTV.setText(txgLiquidScale.index + "." +
                        s+"  "+txgLiquidScale.scale);
                    if (curFlowIndex != txgLiquidScale.index) {
                        contentTV.setCompoundDrawables(null, null, null, null);
                    }
                }
            }
        };
        // A click passes the list position, not the scale's own index, to the save dialog.
        commonRecycleViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                showSaveFlowDialog(position);
                chooseFlowDialog.dismiss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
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
    private UniDialog saveFlowDialog;
    /**
     * Confirming copies the chosen scale's trimmed name and its label into the edit dialog and
     * makes its index current. Nothing is sent until the edit dialog's OK.
     */
    private void showSaveFlowDialog(final int index){
        saveFlowDialog = new UniDialog(this,R.layout.ae_dialog_flowmeter_save,true) ;
        final TXGLiquidScale txgLiquidScale = mTxgLiquidScales.get(index);
        TextView contentTV = (TextView)saveFlowDialog.getViewById(R.id.dialog_fc_tv_content);
        contentTV.setText(String.format(getString(R.string.comfirm_save),txgLiquidScale.index + "、"+txgLiquidScale.name+txgLiquidScale.scale));
        saveFlowDialog.getViewById(R.id.dialog_fc_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFlowDialog.dismiss();
            }
        });
        saveFlowDialog.getViewById(R.id.dialog_fc_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText nameET = (EditText) flowMeterEditDialog.getViewById(R.id.dialog_fc_et_name);
                nameET.setText(txgLiquidScale.name.trim());
                TextView chooseTV = (TextView) flowMeterEditDialog.getViewById(R.id.dialog_fc_tv_chooseflow);
                chooseTV.setText(txgLiquidScale.index + "." +
                    txgLiquidScale.name  + "  "+txgLiquidScale.scale);
                curFlowIndex = txgLiquidScale.index;
                saveFlowDialog.dismiss();
            }
        });
        saveFlowDialog.show();
    }

    /**
     * Barrier area inside the ground. Each polygon barrier and each circle barrier is intersected
     * with the border polygon in Mercator space. The intersections are converted back to latitude
     * and longitude and their areas summed. A null ground gives 0.
     */
    private double getBarrierArea(GroundItem groundItem){
        double area=0;
        if (groundItem == null) {
            area =0;
        } else {
            List<ILatLng> zoneLatLngList = new ArrayList<ILatLng>();
            OrderedListPolygon borderOrderListPolygon = new OrderedListPolygon();
            for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
                borderPoint.init();
                ILatLng latLng = borderPoint.getLatLngForMap();
                zoneLatLngList.add(latLng);
                borderOrderListPolygon.addPoint(borderPoint.getMercatorPointForMap());
            }
            List<OrderedListPolygon> orderedListPolygons = null;
            double polygonArea = 0;
            List<ILatLng> zonePointList = new ArrayList<>();
            for (PolygonBarrierPoint polygonBarrierPoint : groundItem.getPolygonBarrierPoints()) {
                OrderedListPolygon polygonOrderedListPolygon = new OrderedListPolygon();
                for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                    polygonOrderedListPolygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
                }
                orderedListPolygons = OrderedListPolygonHelper.getPolygonIntersection(borderOrderListPolygon, polygonOrderedListPolygon);
                for (OrderedListPolygon orderedListPolygon : orderedListPolygons) {
                    zonePointList.clear();
                    for (Point point : orderedListPolygon.getPoints()) {
                        ILatLng iLatLng = new ILatLng(MercatorProjection.yToLatitude(point.getY()), MercatorProjection.xToLongitude(point.getX()));
                        zonePointList.add(iLatLng);
                    }
                    polygonArea += IMapUtils.computeArea(zonePointList);
                }
            }
            int circleArea = 0;
            OrderedListPolygon circleOrderListPolygon;
            for (BarrierPoint barrierPoint : groundItem.getBarrierPoints()) {
                circleOrderListPolygon = new OrderedListPolygon();
                ILatLng centerLatlng = barrierPoint.getLatLngForMap();
                double radius = barrierPoint.getRadius();
                // Circles are approximated by 360 points at angle steps 0 to 359 around the
                // centre, at the barrier radius.
                for (double i = 0; i < 360; i++) {
                    ILatLng latlng = IMapUtils.convertDistanceToLogLat(centerLatlng, radius, i);
                    Point point = new Point(MercatorProjection.longitudeToX(latlng.longitude), MercatorProjection.latitudeToY(latlng.latitude));
                    circleOrderListPolygon.addPoint(point);
                }
                orderedListPolygons = OrderedListPolygonHelper.getPolygonIntersection(borderOrderListPolygon, circleOrderListPolygon);
                for (OrderedListPolygon orderedListPolygon : orderedListPolygons) {
                    zonePointList.clear();
                    for (Point point : orderedListPolygon.getPoints()) {
                        ILatLng iLatLng = new ILatLng(MercatorProjection.yToLatitude(point.getY()), MercatorProjection.xToLongitude(point.getX()));
                        zonePointList.add(iLatLng);
                    }
                    // circleArea is an int, so each += truncates: adding 12.9 to 0 stores 12.
                    circleArea += IMapUtils.computeArea(zonePointList);
                }
            }
            area = polygonArea + circleArea;
        }
        return area;
    }
    /**
     * Area of the border polygon from its map coordinates; 0 without a ground.
     */
    private double getGroundArea(GroundItem groundItem){
        double area;
        if (groundItem == null) {
            area = 0;
        } else {
            List<ILatLng> zoneLatLngList = new ArrayList<ILatLng>();
            for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
                borderPoint.init();
                ILatLng latLng = borderPoint.getLatLngForMap();
                zoneLatLngList.add(latLng);
            }
            area = IMapUtils.computeArea(zoneLatLngList);
        }
        return area;
    }

    public int getWorkMode() {
        return workMode;
    }

    public GroundItem getGroundItem() {
        return mGroundItem;
    }

    public MissonControlView getmVwMissionControl(){
        return mVwMissionControl;
    }

    public FlightStatusComp getViewStatus() {
        return mViewStatus;
    }

    public void setRouteSettingListener(RouteSettingMod.RouteSettingListener routeSettingListener) {
        this.routeSettingListener = routeSettingListener;
    }

    public MapController getmMapController() {
        return mMapController;
    }

    public float getSprayWidth() {
        return sprayWidth;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
    /**
     * Also shows the width on the status bar; the map feature's width is not updated here.
     */
    public void setSprayWidth(float sprayWidth) {
        this.sprayWidth = sprayWidth;
        mViewStatus.setSprayWidth(sprayWidth);
    }

    public FlightStatusComp getmViewStatus() {
        return mViewStatus;
    }

    /**
     * Liquid sensor online flag from the FCC; false until it is read, and false after a failed
     * read.
     */
    private Boolean linquidOnline = false;

    /**
     * The flag is stored at once, and the views are changed on the UI thread. The values 0 and 8
     * passed to the mapping listener are View.VISIBLE and View.GONE.
     */
    public void linquidOnLine(final Boolean online){
        linquidOnline= online;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    workMod.setFlowMeterInfoVisible(View.VISIBLE);
                    if (mappingMod.getFlightStatusListener() != null) {
                        mappingMod.getFlightStatusListener().onFlightStatusTopVisible(0);
                    }
                }else{
                    workMod.setFlowMeterInfoVisible(View.GONE);
                    if (mappingMod.getFlightStatusListener() != null) {
                        mappingMod.getFlightStatusListener().onFlightStatusTopVisible(8);
                    }
                }
            }
        });
    }

    /**
     * Asks the FCC to hover and toasts the reply message; without a connection, nothing is sent.
     */
    public void stopTask(){
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null) {
            connection.getControlApi().autoHover(new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    hideWaitDialog();
                    AppContext.toastShort(baseResult.message);

                }

                @Override
                public void onFail(int errorCode, String message) {
                    hideWaitDialog();
                    AppContext.toastShort(message);

                }
            });
        }
    }

    private BasePoint startPoint;

    /**
     * Starting a flight also restarts the report's time measurement.
     */
    public void setIsStartFly(boolean isStartFly) {
        this.isStartFly = isStartFly;
        if (isStartFly){
            startFlyTime = System.currentTimeMillis();
        }
    }
}
