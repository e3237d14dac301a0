/*
 * Lets the user tune a spraying route for the plot passed in the "ground" intent extra, plans its
 * waypoints and shows them on the map. Working values (alt, speed, sprayWidth, zoneMargin,
 * zoneMarginMap, barrierDis, turnType, start indices, routeAngle, routeClockwise, mPlanType) are
 * plain fields. The popups and FCC replies write them, and planRoute reads them to rebuild
 * mGroundItem's waypoints with RoutePlanner in Mercator coordinates. Background planning goes
 * through planRoute(Runnable), whose busy flag queues overlapping requests. Position edits work on
 * a clone in mTargetGround that is copied back and uploaded on OK or thrown away on cancel.
 * RouteSettingMapFeature exists only after onBaseMapLoaded, so drawing before then is skipped.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.event.RefreshPlotEvent;
import com.nortetor.agriculture.map.BaseMapFeature;
import com.nortetor.agriculture.map.LineMarkerObject;
import com.nortetor.agriculture.map.LinePointMarkerObject;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.map.RouteSettingMapFeature;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.MuDosageInitialStateModel;
import com.nortetor.agriculture.model.NozzleTypeInfo;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.ReferencePoint;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.sdk.event.FetchFccDetailSuccess;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.usercenter.AddEFenceByManualActivity;
import com.nortetor.agriculture.ui.view.EditMuDosageView;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;
import com.nortetor.agriculture.ui.view.EditRouteView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.util.GroundHelper;
import com.nortetor.agriculture.util.GsonUtils;
import com.nortetor.agriculture.util.LocalJsonDataGainUtils;
import com.nortetor.agriculture.util.ReferenceHelper;
import com.nortetor.agriculture.widget.touchbar.RotationListener;
import com.nortetor.agriculture.widget.touchbar.RouteDirectionCtrl;
import com.nortetor.algorithm.geometry.Circle;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.routeplan.CrossPoint;
import com.nortetor.algorithm.routeplan.ObstaclePoint;
import com.nortetor.algorithm.routeplan.RoutePlanner;
import com.nortetor.appbase.component.dialog.ConfirmDialog;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.listener.OnMapMarkerClickListener;
import com.nortetor.imap.core.listener.OnSnapshotReadyListener;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGPumpParams;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 航线设置
 */
public class RouteSettingActivity extends BaseMapActivity {

    /**
     * The two plan types decide which RoutePlanner method planRoute uses, whether an unplanned
     * polygon is kept on the plot, and the delay and head values given to waypoints; mPlanType is
     * also passed on to Router.showExecuteTask.
     */
    public static final int PLAN_TYPE_GROUND = 0; //规划方式：地块优先/地面规划
    public static final int PLAN_TYPE_SIDE = 1;   //规划方式：航线优先/侧滑规划

    @Bind(R.id.iv_back)
    ImageView mIvBack; //返回
    @Bind(R.id.rb_flight_turn)
    LinearLayout mRbFlightTurn; //转弯类型
    @Bind(R.id.rb_flight_height)
    LinearLayout mRbFlightHeight; //飞机高度
    @Bind(R.id.rb_flight_speed)
    LinearLayout mRbFlightSpeed; //飞行速度
    @Bind(R.id.rb_spary_width)
    LinearLayout mRbSparyWidth; //喷洒宽度
    @Bind(R.id.rb_mu_dosage)
    LinearLayout mRbMuDosage; // 亩用量
    @Bind(R.id.rb_zone_div)
    LinearLayout mRbZoneDiv; //地块间距
    @Bind(R.id.rb_barr_dis)
    LinearLayout mRbBarrierDis; //障碍物间距
    @Bind(R.id.cb_tips)
    CheckBox mCbTips; //提示栏打开/收起
    @Bind(R.id.btn_down)
    ImageButton mBtnDown;
    @Bind(R.id.btn_up)
    ImageButton mBtnUp;
    @Bind(R.id.btn_left)
    ImageButton mBtnLeft;
    @Bind(R.id.btn_right)
    ImageButton mBtnRight;
    @Bind(R.id.btn_ok)
    ImageButton mBtnOk; //确定
    @Bind(R.id.btn_cancle)
    ImageButton mBtnCancle; //取消
    @Bind(R.id.btn_reset)
    Button mBtnReset;
    @Bind(R.id.tv_change_info)
    TextView mTvChangeInfo;
    @Bind(R.id.tv_change_postion)
    TextView mTvChangePostion;
    @Bind(R.id.fl_postion_opt)
    FrameLayout mFlPostionOpt; //位置操作栏
    @Bind(R.id.fl_route_info)
    FrameLayout mFlRouteInfo; //航线信息栏
    @Bind(R.id.tv_tips)
    TextView mTvTips;  //航线信息/提示
    @Bind(R.id.mapview)
    MapView mapview;
    @Bind(R.id.map_controller)
    MapController mMapController; //地图控制器
    @Bind(R.id.scaleView)
    MapScaleView mScaleView;  //比例尺
    @Bind(R.id.ars_tv_link)
    TextView linkTV;
    @Bind(R.id.ars_tv_startwork)
    TextView startWorkTV;
    @Bind(R.id.ars_btn_reference)
    Button referenceBtn;
    @Bind(R.id.ars_tv_flight_turn_type)
    TextView mTvFlightTurnType;
    @Bind(R.id.ars_tv_zone_div)
    TextView mTvFlightZoneDiv;
    @Bind(R.id.ars_tv_spary_width)
    TextView mTvFlightSparyWidth;
    @Bind(R.id.ars_tv_mu_dosage)
    TextView mArsTvMuDosage;
    @Bind(R.id.ars_tv_flight_speed)
    TextView mTvFlightSpeed;
    @Bind(R.id.ars_tv_bardis)
    TextView mBarrierDisTV;
    @Bind(R.id.ars_tv_flight_height)
    TextView mTvFlightHeight;
    @Bind(R.id.iv_efence_enter)
    ImageView efenceEnterIV;

    @Bind(R.id.rg_route_setting)
    RadioGroup mRgRouteSetting;

    EditMuDosageView editMuDosageView;

    @Bind(R.id.ars_btn_correction)
    Button correctionBtn;
    @Bind(R.id.ars_btn_cancel)
    Button correctionCancelBtn;
    @Bind(R.id.ars_ll_correction)
    LinearLayout correctionLL;

    /**
     * Position captured from referenceHelper for reference-point correction; while it is non-null
     * the correction bar is shown and the confirm button shifts the plot to it; the cancel button
     * clears it.
     */
    private ILatLng correctionLatLng;


    /**
     * 地面航线/侧滑航线功能区
     */
    @Bind(R.id.rb_ground_route)
    RadioButton rbGroundRoute;
    @Bind(R.id.rb_side_route)
    RadioButton rbSideRoute;
    @Bind(R.id.rg_route_type)
    RadioGroup rgRouteType;

    @Bind(R.id.view_route_direction_ctrl)
    RouteDirectionCtrl routeDirectionCtrl;
    @Bind(R.id.ars_tv_routeClockWise)
    TextView routeReverseTV;

    @Bind(R.id.fl_map_wrap)
    FrameLayout mapWrap;

    @Bind(R.id.ars_ll_head)
    LinearLayout mHeadLL;

    @Bind(R.id.ars_iv_headtoggle)
    ImageView headToggleIV;
    @Bind(R.id.ars_ll_settinggroup)
    LinearLayout settingGroupLL;

    /**
     * Created in onBaseMapLoaded, so it is null until the base map has loaded; handlers that can
     * run earlier test it before drawing.
     */
    RouteSettingMapFeature mRouteSettingMapFeature;

    /**
     * The plot being planned; planRoute replaces its route points and unplanned polygon, and the
     * OK button copies the edited geometry from mTargetGround into it before uploading.
     */
    GroundItem mGroundItem;
    /**
     * Clone of mGroundItem made when position editing starts and on reset; arrow shifts and
     * reference correction change only this copy, so cancel can discard them by redrawing
     * mGroundItem.
     */
    GroundItem mTargetGround; //镜像

    boolean isUploadSuccess; //上传标志
    /**
     * Set true only when the dosage editor is built for the first time and false whenever the
     * popup is dismissed; FCC reply handlers push values into editMuDosageView only while it is
     * true.
     */
    boolean isPopupOpen;
    boolean hasSetValue;
    PopupWindow mEditRoutePop;
    /**
     * Created in initView on the main thread; used to post the confirm callback and to delay the
     * snapshot and the first route plan.
     */
    Handler mHandler;

    boolean routeClockwise = false; //航线顺/逆时针
    /**
     * Running offset of the current position edit in metres, north and east positive; each arrow
     * press adds or subtracts 0.5, showDevView prints it, and cancel, reset and
     * closeChangePosition set both back to 0.
     */
    float northDev = 0;
    float eastDev = 0;
    /**
     * Defaults shown in initView until FCC replies or popup edits replace them; planRoute reads
     * alt, speed, sprayWidth and zoneMargin each time it runs.
     */
    float alt = 2;
    float speed = 5;
    float muDosage = 1;
    float sprayWidth = 4;
    float zoneMargin = 0;
    float barrierMargin = 5;
    /**
     * Margin per start line index; setZoneMargin stores the current margin under startLineIndex,
     * the ground planner receives the whole map, and a line-marker click restores the chosen
     * line's margin or 0 when none was stored.
     */
    Map<Integer, Float> zoneMarginMap = new HashMap<>();
    /**
     * Obstacle clearance in metres, converted to a Mercator distance in planRoute and applied as
     * the margin of every circular and polygon obstacle.
     */
    float barrierDis = 0;
    /**
     * Compared with EditRouteTurnView.TURN_TYPE_SPOT in planRoute, where a spot turn gives every
     * planned waypoint a delay of 2.
     */
    int turnType = 1;
    /**
     * Start line and start point chosen by clicking map markers; used by the ground planner when
     * the 360 direction module is off and by the side planner.
     */
    int startLineIndex; //开始航线
    int startPointIndex; //开始点

    int mPlanType = PLAN_TYPE_GROUND;//默认使用地面航线

    /**
     * Busy flag, queued-request flag and queued callback for planRoute(Runnable); together they
     * keep a single background plan running and fold requests that arrive meanwhile into one later
     * plan.
     */
    boolean isPlaningRoute = false;
    boolean planRoutePending = false;
    Runnable pendingPlanRunnable;

    /**
     * Nozzle list parsed from the local json each time the dosage popup opens; the dosage editor's
     * list is filled from it only when the editor is first built.
     */
    NozzleTypeInfo mNozzleTypeInfo;

    /**
     * Route angle from RouteDirectionCtrl; planRoute reads it only when the 360 direction module
     * flag is on.
     */
    private double routeAngle = 0;
    /**
     * Start time of the last plan; a busy flag older than 1000 ms is treated as stale by
     * planRoute(Runnable).
     */
    private long planRouteTime = 0;


    /**
     * Created and started in onCreate, stopped and set to null in onDestroy, and sent activity
     * results; it supplies the RTK, FCC GPS and external GPS positions used for correction.
     */
    ReferenceHelper referenceHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_setting;
    }

    @Override
    public void initView() {
        mHandler = new Handler();
        mMapView = (MapView) findViewById(R.id.mapview);
        // The plot arrives as a Serializable extra under the key "ground"; every later step reads
        // and writes this object.
        mGroundItem = (GroundItem) getIntent().getSerializableExtra("ground");


        // These setters only format the labels, except setZoneMargin, which also stores the margin
        // in zoneMarginMap under startLineIndex, still 0 here.
        setFlightHeight(alt);
        setFlightSpeed(speed);
        setMuDosage(muDosage);
        setFlightSparyWidth(sprayWidth);
        setZoneMargin(zoneMargin);
        setTurnType(turnType);
        setBarrierDis(barrierDis);

        // With the 360 direction module on, each rotation stores the angle and starts a background
        // plan; planRoute(null) redraws only the route when it finishes.
        if (AppContext.getResBoolean(R.bool.module_ability_360RouteDirection)) {
            routeDirectionCtrl.setVisibility(View.VISIBLE);
            routeDirectionCtrl.setRotationListener(new RotationListener() {
                @Override
                public void onRotation(double angle) {
                    routeAngle = angle;
                    planRoute();
                }
            });
        }

        // The tag string holds the panel state; each click flips it, swaps the icon and slides
        // settingGroupLL between 145 dp and 0 over 500 ms with a decelerating curve.
        headToggleIV.setTag("open");
        headToggleIV.setVisibility(View.GONE);
        settingGroupLL.setTranslationX(0);
        headToggleIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headToggleIV.getTag().equals("open")) {
                    headToggleIV.setTag("close");
                    headToggleIV.setImageResource(R.mipmap.ars_iv_closehead);
                    ObjectAnimator ob = ObjectAnimator.ofFloat(settingGroupLL,"translationX", new float[]{dp2px(145), 0});
                    ob.setDuration(500);
                    ob.setInterpolator(new DecelerateInterpolator());
                    ob.start();
                } else {
                    headToggleIV.setTag("open");
                    headToggleIV.setImageResource(R.mipmap.ars_iv_openhead);
                    ObjectAnimator ob = ObjectAnimator.ofFloat(settingGroupLL, "translationX", new float[]{0, dp2px(145)});
                    ob.setDuration(500);
                    ob.setInterpolator(new DecelerateInterpolator());
                    ob.start();
                }
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first argument is the edit type that showEditRoutePop switches on: 5 builds the turn
        // picker, 7 the dosage editor, and the others an EditRouteView with the current value.
        mRbFlightTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRoutePop(5, turnType); //转弯类型
            }
        });

        mRbFlightHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRoutePop(1, alt); //飞行高度
            }
        });

        mRbFlightSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRoutePop(2, speed); //飞行速度
            }
        });

        mRbSparyWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRoutePop(3, sprayWidth); //喷洒宽度
            }
        });

        mRbMuDosage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRoutePop(7, 0); //亩用量
            }
        });

        mRbZoneDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRoutePop(4, zoneMargin); //地块间距
            }
        });
        mRbBarrierDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRoutePop(6, barrierDis); //障碍物间距
            }
        });

        mCbTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvTips.setVisibility(View.VISIBLE);
                } else {
                    mTvTips.setVisibility(View.GONE);
                }
            }
        });

        // Leaves position-edit mode without saving: the layout goes back, offsets return to 0 and
        // mGroundItem is redrawn, so every shift made on mTargetGround disappears from the map.
        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeadLL.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMapController.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                mMapController.setLayoutParams(layoutParams);
                referenceBtn.setVisibility(View.GONE);
                correctionLL.setVisibility(View.GONE);
                startWorkTV.setVisibility(View.VISIBLE);
                routeReverseTV.setVisibility(View.VISIBLE);
                rgRouteType.setVisibility(View.VISIBLE);
                mFlPostionOpt.setVisibility(View.GONE);
                mFlRouteInfo.setVisibility(View.GONE);
                mTvChangeInfo.setText("");
                northDev = 0;
                eastDev = 0;
                if (AppContext.getResBoolean(R.bool.module_ability_360RouteDirection)) {
                    routeDirectionCtrl.setVisibility(View.VISIBLE);
                }
                if (TXGSdkManager.getInstance().geteFenceInfo() != null) {
                    efenceEnterIV.setVisibility(View.VISIBLE);
                }
                if (mRouteSettingMapFeature != null) {
                    mRouteSettingMapFeature.hideOriginGroundPolygon();
                    mRouteSettingMapFeature.redrawZoneAndRoute(mGroundItem, true);
                    mRouteSettingMapFeature.drawLineMarker();
                    mRouteSettingMapFeature.drawStartLineAndPoint(startLineIndex, startPointIndex);
                }
            }
        });

        // Copies route, border, barriers, polygon barriers, reference point and unplanned polygon
        // from the edited clone into mGroundItem, redraws it, then uploads; the layout is restored
        // by the upload subscriber's closeChangePosition.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroundItem.setRoutePoints(mTargetGround.getRoutePoints());
                mGroundItem.setBorderPoints(mTargetGround.getBorderPoints());
                mGroundItem.setBarrierPoints(mTargetGround.getBarrierPoints());
                mGroundItem.setPolygonBarrierPoints(mTargetGround.getPolygonBarrierPoints());
                mGroundItem.setReferencePoint(mTargetGround.getReferencePoint());
                mGroundItem.setUnPlanPolygonPoints(mTargetGround.getUnPlanPolygonPoints());
                if (mRouteSettingMapFeature != null) {
                    mRouteSettingMapFeature.hideOriginGroundPolygon();
                    mRouteSettingMapFeature.redrawZoneAndRoute(mGroundItem, true);
                    mRouteSettingMapFeature.drawLineMarker();
                    mRouteSettingMapFeature.drawStartLineAndPoint(startLineIndex, startPointIndex);

                    // Only a side plan leaves an unplanned polygon on the plot; after a ground
                    // plan it is null and nothing is drawn.
                    if(mGroundItem.getUnPlanPolygonPoints() != null){
                        mRouteSettingMapFeature.drawUnPlanPolygon(mGroundItem.getUnPlanPolygonPoints());
                    }
                }

                saveGround();

            }
        });

        //参照点纠偏
        referenceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                correctionReferenceByFccGPS();
            }
        });


        // With a position already captured, the shift is applied only after the user confirms;
        // without one, the button tries to capture the FCC GPS position again.
        correctionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(correctionLatLng != null){
                    showConfirmCorrectionDialog(new Runnable() {
                        @Override
                        public void run() {
                            // correctionGround moves mTargetGround and replans it; the reference
                            // button comes back and the correction bar is hidden.
                            correctionGround(correctionLatLng);
                            referenceBtn.setVisibility(View.VISIBLE);
                            correctionLL.setVisibility(View.GONE);
                        }
                    });
                }
                else {
                    correctionReferenceByFccGPS();
                }

            }
        });

        correctionCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                correctionLatLng = null;
                correctionLL.setVisibility(View.GONE);
                referenceBtn.setVisibility(View.VISIBLE);
            }
        });


        // Enters position-edit mode: the original polygon is shown for comparison, the map
        // controller moves to the bottom right, and the route and settings controls are hidden
        // while the offset bar is shown.
        mTvChangePostion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRouteSettingMapFeature != null) {
                    mTvChangeInfo.setVisibility(View.GONE);
                    mRouteSettingMapFeature.showOriginGroundPolygon();
                    mHeadLL.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMapController.getLayoutParams();
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    efenceEnterIV.setVisibility(View.GONE);
                    mMapController.setLayoutParams(layoutParams);


                    // The reference correction button is offered only when the plot has a
                    // reference point, which correctionGround reads without a null check.
                    if (mGroundItem != null && mGroundItem.getReferencePoint() != null) {
                        referenceBtn.setVisibility(View.VISIBLE);
                    } else {
                        referenceBtn.setVisibility(View.GONE);
                    }

                    routeDirectionCtrl.setVisibility(View.GONE);
                    mCbTips.setChecked(false);
                    mFlRouteInfo.setVisibility(View.GONE);
                    mFlPostionOpt.setVisibility(View.VISIBLE);
                    // All edits from here on go to this clone, which is drawn without start
                    // markers so that mGroundItem stays unchanged until OK.
                    mTargetGround = CommonUtil.cloneTo(mGroundItem);
                    if (mRouteSettingMapFeature != null) {
                        mRouteSettingMapFeature.redrawZoneAndRoute(mTargetGround, false);
                        mRouteSettingMapFeature.hideStartLineAndPoint();
                    }
                    startWorkTV.setVisibility(View.GONE);
                    routeReverseTV.setVisibility(View.GONE);
                    rgRouteType.setVisibility(View.GONE);
                }
            }
        });

        // Arrow codes passed to changePostion are 0 west, 1 north, 2 east and 3 south, in steps of
        // 0.5 m; for example two west presses leave eastDev at -1.0, shown as a west offset of
        // 1.0m.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(0, 0.5);
                eastDev -= 0.5f;
                showDevView();
            }
        });
        mBtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(1, 0.5);
                northDev += 0.5f;
                showDevView();
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(2, 0.5);
                eastDev += 0.5f;
                showDevView();
            }
        });
        mBtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(3, 0.5);
                northDev -= 0.5f;
                showDevView();
            }
        });

        // Discards all shifts by cloning mGroundItem again; the clone still holds mGroundItem's
        // route, so the unshifted route is drawn again with the plot.
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvChangeInfo.setText("");
                northDev = 0;
                eastDev = 0;
                mTargetGround = CommonUtil.cloneTo(mGroundItem);
                mRouteSettingMapFeature.redrawZoneAndRoute(mTargetGround, true);
                mRouteSettingMapFeature.moveToPointList();
                mTvChangeInfo.setVisibility(View.GONE);
            }
        });

        // The route type choice appears only when the side-planning module flag is on; switching
        // replans at once on the main thread and hides the direction toggle for side routes.
        if(AppContext.getResBoolean(R.bool.module_ability_routePlanSide)){
            rgRouteType.setVisibility(View.VISIBLE);
            rgRouteType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.rb_ground_route) {
                        mPlanType = PLAN_TYPE_GROUND;
                        onRouteTypeChange();
                        routeReverseTV.setVisibility(View.VISIBLE);

                    } else if (checkedId == R.id.rb_side_route) {
                        mPlanType = PLAN_TYPE_SIDE;
                        onRouteTypeChange();
                        routeReverseTV.setVisibility(View.GONE);
                    }
                }
            });
        }
        else {
            rgRouteType.setVisibility(View.GONE);
        }





        // Starting work needs a live connection; otherwise the user is told to connect and the
        // device list is shown.
        startWorkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TXGSdkManager.getInstance().hasConnected()) {
                    AppContext.toastShort(R.string.please_connect_fcc);
                    showScanDeviceList(2);
                    return;
                }

                executeTask();
            }
        });

        //切换顺/逆时针
        routeReverseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                routeClockwise = !routeClockwise;
                planRoute();
                refreshMapRoute(mGroundItem);
            }
        });

        // The manual e-fence screen opens only while connected; otherwise the device list is
        // shown.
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
     * 根据FCC的GPS进行参照点纠偏
     */
    private void correctionReferenceByFccGPS() {
            // Does nothing when referenceHelper is gone or has no FCC GPS position; with a
            // position, it stores it and swaps the reference button for the correction bar.
            if(referenceHelper != null){
                ILatLng latLng = referenceHelper.getFccGPSLocation();
                this.correctionLatLng = latLng;

                if(this.correctionLatLng != null){
                    AppContext.toastShort(R.string.please_move_to_reference);
                    correctionLL.setVisibility(View.VISIBLE);
                    referenceBtn.setVisibility(View.GONE);
                }
            }
    }

    /**
     * The callback is posted to mHandler, so it runs on the main thread after the click has been
     * handled and the dialog dismissed.
     */
    private void showConfirmCorrectionDialog(final Runnable callBack){
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.post(callBack);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setContent(getString(R.string.confirm_correction));
        confirmDialog.show();
    }


    /**
     * 依据选定的参照点进行航线参照点纠偏
     */
    private void showReferenceCorrectionDialog(){
        // Offers three position sources; the chosen index picks RTK, FCC GPS or external GPS from
        // referenceHelper, and an external position is also shown on the map as a person marker.
        final SingleChooseDialog singleChooseDialog = new SingleChooseDialog(getContext());
        singleChooseDialog.setVisibleNum(3).hideChooseFlag();
        singleChooseDialog.setItemHeight(DensityUtil.dp2px(getContext(), 50));
        final String[] items = new String[]{getContext().getString(R.string.rtk_correction),getContext().getString(R.string.fcc_correction),
                getContext().getString(R.string.external_gps_correction)};
        singleChooseDialog.setContent(items);
        singleChooseDialog.setItemClickListener(new SingleChooseDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (referenceHelper != null) {
                    ILatLng latLng = null;
                    if (position == 0) { //RTK纠偏
                        latLng = referenceHelper.getRTKLocation();

                    } else if (position == 1) { //FCC GPS纠偏
                        latLng = referenceHelper.getFccGPSLocation();

                    } else if (position == 2) { //外置GPS纠偏
                        latLng = referenceHelper.getExternalGPSLocation();
                        if (latLng != null) {
                            BasePoint basePoint = new BasePoint();
                            basePoint.initPointer(latLng.latitude, latLng.longitude, 1);
                            mRouteSettingMapFeature.showPerson(basePoint);
                        }
                    }
                    // A null position from the chosen source leaves the bar hidden, and the dialog
                    // still closes.
                    correctionLatLng = latLng;
                    singleChooseDialog.dismiss();
                    if(correctionLatLng != null){
                        AppContext.toastShort(R.string.please_move_to_reference);
                        correctionLL.setVisibility(View.VISIBLE);
                        referenceBtn.setVisibility(View.GONE);
                    }

                }
            }
        });
        singleChooseDialog.show();
    }

    /**
     * 开始纠偏
     */
    private void correctionGround(ILatLng latLng){
        // Shifts every border, round barrier and polygon barrier point by the same latitude and
        // longitude difference, the gap between latLng and the stored reference point. For
        // example, reference 30.00000,120.00000 and latLng 30.00002,120.00001 add 0.00002 to every
        // latitude and 0.00001 to every longitude.
        if (mTargetGround != null) {
            List<BorderPoint> borderPoints = mTargetGround.getBorderPoints();
            List<BarrierPoint> barrierPoints = mTargetGround.getBarrierPoints();
            List<PolygonBarrierPoint> polygonBarrierPoints = mTargetGround.getPolygonBarrierPoints();
            ReferencePoint referencePoint = mTargetGround.getReferencePoint();


            double changeLat = (latLng.latitude - referencePoint.getWgsLatLng().latitude);
            double changeLng = (latLng.longitude - referencePoint.getWgsLatLng().longitude);

            // A zero difference changes nothing and skips the replan; after a shift the reference
            // point equals latLng, so applying the same position again has no effect.
            if (changeLat != 0 || changeLng != 0) { //参照点有偏差可以纠偏

                for (BorderPoint border : borderPoints) {
                    border.updateLatLngFromEdit(border.getWgsLatLng().latitude + changeLat, border.getWgsLatLng().longitude + changeLng);
                }
                for (BarrierPoint barrier : barrierPoints) {
                    barrier.updateLatLngFromEdit(barrier.getWgsLatLng().latitude + changeLat, barrier.getWgsLatLng().longitude + changeLng);
                }
                for (PolygonBarrierPoint polygon : polygonBarrierPoints) {
                    for (PolygonBarrierPointUnit unit : polygon.getPoly()) {
                        unit.updateLatLngFromEdit(unit.getWgsLatLng().latitude + changeLat, unit.getWgsLatLng().longitude + changeLng);
                    }
                }

                // The reference point is set to latLng itself rather than shifted, which leaves it
                // exactly on the captured position.
                referencePoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude);
                mRouteSettingMapFeature.moveToPointList();

                // Planning here runs on a computation thread and calls the seven-argument
                // planRoute directly, outside the isPlaningRoute guard; the map redraw happens on
                // the main thread in onNext.
                Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        planRoute(mTargetGround, turnType, alt, speed, sprayWidth, zoneMargin, mPlanType);
                        subscriber.onNext(null);
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Void aVoid) {
                                refreshMap(mTargetGround);
                            }
                        });
            }
        }

    }

    /**
     * Shows the wait dialog, then after 500 ms takes a map snapshot and uploads it with
     * mGroundItem through GroundHelper.uploadEditGround; the result is handled by
     * getUploadSubscriber.
     */
    public void saveGround() {
        showWaitDialog();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIMap.getSnapshot(new OnSnapshotReadyListener() {
                    @Override
                    public void onSnapshotReady(@Nullable Bitmap bitmap) {
                        // The plane marker is turned back on only after the snapshot has been
                        // captured.
                        mRouteSettingMapFeature.setShowPlane(true);
                        new GroundHelper().uploadEditGround(RouteSettingActivity.this, mGroundItem, bitmap, getUploadSubscriber());
                    }
                });

            }
        }, 500);
    }


    /**
     * On completion sends the analytics event, hides the dialog, reports success, restores the
     * layout and posts RefreshPlotEvent to EventBus subscribers. On error it only hides the dialog
     * and restores the layout; mGroundItem keeps the edited geometry copied by the OK handler.
     */
    private BaseSubscriber getUploadSubscriber() {
        return new BaseSubscriber<ApiBaseResult>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                AppContext.getInstance().getAnalyticsFeature().sendEvent("航路规划.参照点纠偏.保存");
                hideWaitDialog();
                AppContext.toastShort(R.string.save_success);
                closeChangePosition();

                EventBus.getDefault().post(new RefreshPlotEvent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideWaitDialog();
                closeChangePosition();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }

        };



    }

    /**
     * 关闭航线编辑
     */
    private void closeChangePosition(){
        // Restores the layout after an upload; unlike the cancel button it ticks the tips box and
        // does not redraw, since the OK handler has already drawn mGroundItem.
        mHeadLL.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMapController.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mMapController.setLayoutParams(layoutParams);
        referenceBtn.setVisibility(View.GONE);


        startWorkTV.setVisibility(View.VISIBLE);
        routeReverseTV.setVisibility(View.VISIBLE);
        rgRouteType.setVisibility(View.VISIBLE);


        mFlPostionOpt.setVisibility(View.GONE);
        mFlRouteInfo.setVisibility(View.GONE);
        if (AppContext.getResBoolean(R.bool.module_ability_360RouteDirection)) {
            routeDirectionCtrl.setVisibility(View.VISIBLE);
        }
        if (TXGSdkManager.getInstance().geteFenceInfo() != null) {
            efenceEnterIV.setVisibility(View.VISIBLE);
        }

        mCbTips.setChecked(true);

        northDev = 0;
        eastDev = 0;
    }

    /**
     * 显示航线设置弹窗
     *
     * @param editType //航线设置类型
     * @param value    //原始值
     */
    private void showEditRoutePop(final int editType, float value) {
        // A finishing activity gets no popup, and only one popup exists at a time: the previous
        // one is dismissed first, which runs its dismiss listener.
        if (isFinishing()) {
            return;
        }
        if (mEditRoutePop != null) {
            mEditRoutePop.dismiss();
        }
        int popWidth;
        View contentView;
        switch (editType) {
            // A turn-type pick stores the type, updates its label and replans in the background at
            // once.
            case 5: { //转弯类型
                EditRouteTurnView editRouteTurnView = new EditRouteTurnView(getContext());
                editRouteTurnView.setTurnType(turnType);
                editRouteTurnView.setOnTurnCheckListener(new EditRouteTurnView.OnTurnCheckListener() {
                    @Override
                    public void onTurnChecked(int type) {
                        turnType = type;
                        setTurnType(turnType);
                        onInitData();
                    }
                });
                contentView = editRouteTurnView;
                popWidth = (int) OSUtil.dpToPixel(60);
                break;
            }
            // The dosage editor needs a live connection. The first open builds it from the nozzle
            // list, the current spray width and speed (the 90 passed with speed is not explained
            // here), records its initial state and asks the FCC for pump parameters, which starts
            // a chain of reads. Later opens reuse the editor and refresh it from its own model.
            case 7: { //亩用量
                if (!TXGSdkManager.getInstance().hasConnected()) {
                    AppContext.toast(AppContext.getResString(R.string.flight_not_connected));
                    return;
                }
                getNozzleTypeData(); //获取喷头型号
                if (editMuDosageView == null) {
                    editMuDosageView = new EditMuDosageView(getContext());
                    editMuDosageView.setViewForFlightSpacing(3, sprayWidth);
                    editMuDosageView.setViewForFlightSpeed(2, speed, 90);
                    editMuDosageView.setNozzleList(mNozzleTypeInfo.getPumpParams());
                    editMuDosageView.saveInitialState();
                    isPopupOpen = true;
                    getPumpParamsToFcc();
                } else {
                    editMuDosageView.setSprayWidthFormFcc(editMuDosageView.getModel().getSprayWidth());
                    editMuDosageView.refreshView(false, editMuDosageView.getModel().getWorkSpeed());
                }
                contentView = editMuDosageView;
                editMuDosageView.setOnValueEditedListener(new EditMuDosageView.OnValueEditedListener() {
                    @Override
                    public void onValueEdited(int editType, float value) {
                        // Speed and width are read from the editor when the dosage is confirmed.
                    }

                    // Takes dosage, speed and width from the editor and updates the labels. Only
                    // when a value differs from the saved initial state does it send pump
                    // parameters, spray width and speed to the FCC, save the new state and replan;
                    // the popup closes either way.
                    @Override
                    public void onConfirm() {
                        muDosage = editMuDosageView.getMuDosage();
                        speed = (float) editMuDosageView.getWorkSpeed();
                        sprayWidth = (float) editMuDosageView.getSprayWidth();
                        setFlightSpeed(speed);
                        setFlightSparyWidth(sprayWidth);
                        if (isDataChange(editMuDosageView.getModel())) { //不相同则发送
                            setPumpParams(editMuDosageView.getParamsBean());
                            setSprayWidthToFcc(editMuDosageView.getSprayWidth());
                            setWorkSpeedToFcc(editMuDosageView.getWorkSpeed());
                            editMuDosageView.saveInitialState();
                            setMuDosage(muDosage);
                            onInitData();
                        }
                        mEditRoutePop.dismiss();
                    }

                    @Override
                    public void onPopupDisMiss() {
                        mEditRoutePop.dismiss();
                    }
                });
                popWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            }
            default: {
                // Each edit type writes its field, updates its label and, except for height,
                // replans; spray width and speed are also sent to the FCC right away. Zone margin
                // goes through setZoneMargin, which stores it for the current start line.
                EditRouteView editRouteView = new EditRouteView(getContext());
                editRouteView.setViewForEditType(editType, value);
                editRouteView.setOnValueEditedListener(new EditRouteView.OnValueEditedListener() {
                    @Override
                    public void onValueEdited(int editType, float value) {
                        // Height changes do not trigger a replan; executeTask stamps the latest
                        // alt on every waypoint, and the new height is written to the FCC when the
                        // popup closes.
                        if (editType == EditRouteView.EDIT_TYPE_ALT) { //飞行高度
                            alt = value;
                            setFlightHeight(value);

                        } else if (editType == EditRouteView.EDIT_TYPE_ZONE_MARGIN) { //地块间距
                            setZoneMargin(value);
                            onInitData();

                        } else if (editType == 6) { //障碍物间距
                            barrierDis = value;
                            setBarrierDis(value);
                            onInitData();
                        } else if (editType == EditRouteView.EDIT_TYPE_SPARY_WIDTH) { //副面板修改喷洒宽度
                            sprayWidth = value;
                            setSprayWidthToFcc(value);
                            setFlightSparyWidth(value);
                            onInitData();
                        } else if (editType == EditRouteView.EDIT_TYPE_SPEED) { //副面板修改飞行速度
                            speed = value;
                            setFlightSpeed(value);
                            setWorkSpeedToFcc(value);
                            onInitData();
                        }
                    }
                });
                contentView = editRouteView;
                popWidth = (int) OSUtil.dpToPixel(60);
                break;
            }
        }

        // The third argument of this PopupWindow constructor is the height, so popWidth sets how
        // tall the popup is: 60 dp for the small editors and wrap content for the dosage editor.
        mEditRoutePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, popWidth);
        mEditRoutePop.setOutsideTouchable(true);
        mEditRoutePop.setFocusable(true);
        // A background drawable is set so that outside touches dismiss the popup on older platform
        // versions.
        mEditRoutePop.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal clears isPopupOpen and the settings radio check, and sends alt to the FCC only
        // when the popup was the height editor.
        mEditRoutePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopupOpen = false;
                mRgRouteSetting.clearCheck();
                if (editType == EditRouteView.EDIT_TYPE_ALT) {
                    setWorkHeightToFcc(alt);
                }
            }
        });

        // Below API 24, and for every type but 7, the popup drops down 10 dp under the route info
        // bar. Otherwise it is placed by window coordinates and sized to the rest of the screen:
        // bar top 100 px, bar height 80 px and 10 dp = 30 px give offsetY 210, so on a 1920 px
        // screen the popup is 1710 px tall.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || editType != 7) {
            PopupWindowCompat.showAsDropDown(mEditRoutePop, mFlRouteInfo, 0, (int) OSUtil.dpToPixel(10), Gravity.CENTER_HORIZONTAL);
        } else {
            int[] mLocation = new int[2];
            mFlRouteInfo.getLocationInWindow(mLocation); //获取在当前窗口内的绝对坐标
            int offsetY = mLocation[1] + mFlRouteInfo.getHeight() + (int)OSUtil.dpToPixel(10);
            float screenHeight = OSUtil.getScreenHeight();
            mEditRoutePop.setHeight((int) (screenHeight -  offsetY));
            mEditRoutePop.showAtLocation(
                    contentView, Gravity.CENTER_HORIZONTAL, 0, offsetY);
        }

    }

    private boolean isDataChange(MuDosageInitialStateModel model) {

        // Compares the editor's current nozzle, width, speed and dosage with the saved initial
        // state; any difference makes onConfirm resend all of them to the FCC.
        return model.getNozzleName() != editMuDosageView.getNozzleName()
                || model.getSprayWidth() != editMuDosageView.getSprayWidth()
                || model.getWorkSpeed() != editMuDosageView.getWorkSpeed()
                || model.getMuDosage() != editMuDosageView.getMuDosage();
    }

    public void saveInitialState(MuDosageInitialStateModel model) {

        // Copies the editor's four current values into the given model.
        model.setNozzleName(editMuDosageView.getNozzleName());
        model.setSprayWidth(editMuDosageView.getSprayWidth());
        model.setMuDosage(editMuDosageView.getMuDosage());
        model.setWorkSpeed(editMuDosageView.getWorkSpeed());
    }

    private void showDevView() {
        // Builds one line for north or south and one for east or west, each from the absolute
        // offset; a zero axis is left out, so an east-only offset produces text that starts with a
        // line break.
        StringBuffer stringBuffer = new StringBuffer();
        if (northDev != 0) {
            if (northDev < 0) {
                stringBuffer.append(getString(R.string.south_offset) + " " + Math.abs(northDev) + "m");
            } else {
                stringBuffer.append(getString(R.string.north_offset) + " " + Math.abs(northDev) + "m");
            }
        }
        if (eastDev != 0) {
            if (eastDev < 0) {
                stringBuffer.append("\n" + getString(R.string.west_offset) + " " + Math.abs(eastDev) + "m");
            } else {
                stringBuffer.append("\n" + getString(R.string.east_offset) + " " + Math.abs(eastDev) + "m");
            }
        }
        // Sums of 0.5 steps are exact in float, so one west press followed by one east press
        // returns eastDev to exactly 0 and hides the text.
        if (TextUtils.isEmpty(stringBuffer)) {
            mTvChangeInfo.setVisibility(View.GONE);
        } else {
            mTvChangeInfo.setVisibility(View.VISIBLE);
            mTvChangeInfo.setText(stringBuffer);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * 获取指定米数对应的经度或纬度差值
     *
     * @param direction 方向 0：左，1：上，2：右，3：下
     * @param from      起始坐标
     * @param div       米数
     * @return 经度或纬度差值
     */
    private double getGeoDiv(int direction, ILatLng from, double div) {
        // Converts metres to degrees by measuring how many metres a 0.00001 degree step covers at
        // the given point and scaling linearly. At the equator that step is about 1.113 m, so 0.5
        // m gives about 0.0000045 degrees; for longitude the step shortens with latitude, so the
        // degree value grows away from the equator.
        ILatLng to = null;
        double geoDivTotal = 0.00001; //默认的微分系数
        if (direction == 0) { //经度方向,向左
            to = new ILatLng(from.latitude, from.longitude - geoDivTotal);
        } else if (direction == 1) { //纬度方向,向上
            to = new ILatLng(from.latitude - geoDivTotal, from.longitude);
        } else if (direction == 2) { //经度方向,向右
            to = new ILatLng(from.latitude, from.longitude + geoDivTotal);
        } else if (direction == 3) { //纬度方向,向下
            to = new ILatLng(from.latitude + geoDivTotal, from.longitude);
        }

        // The distance is unsigned, so the step's direction has no effect on the result; the
        // caller applies the sign. A direction outside 0 to 3 leaves to null.
        double distance = IMapUtils.calculateLineDistance(from, to); //微分系数的地理距离 m为单位
        double scale = distance / div; //微分系数的地理距离与地理长度的比例
        double geoDiv = geoDivTotal / scale; //地理长度的微分系数
        return geoDiv;
    }

    /**
     * 某方向横移的地理位置
     *
     * @param direction 0：左，1：上，2：右，3：下
     * @param div       横移的地理距离 （米）
     */
    private void changePostion(int direction, double div) {
        // Moves each border, barrier and polygon barrier point of mTargetGround by div metres,
        // using a degree step computed at that point's own position. Route points are not moved;
        // the replan below rebuilds the route from the shifted border.
        if (direction == 0) { //经度方向,向左

            for (BorderPoint border : mTargetGround.getBorderPoints()) {
                ILatLng latLng = border.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                border.updateLatLngFromEdit(latLng.latitude, latLng.longitude - geoDiv);
            }
            for (BarrierPoint barrier : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrier.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                barrier.updateLatLngFromEdit(latLng.latitude, latLng.longitude - geoDiv);
            }
            for (PolygonBarrierPoint polygon : mTargetGround.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit unit : polygon.getPoly()) {
                    ILatLng latLng = unit.getWgsLatLng();
                    double geoDiv = getGeoDiv(direction, latLng, div);
                    unit.updateLatLngFromEdit(latLng.latitude, latLng.longitude - geoDiv);
                }
            }
        } else if (direction == 1) { //纬度方向,向上
            for (BorderPoint border : mTargetGround.getBorderPoints()) {
                ILatLng latLng = border.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                border.updateLatLngFromEdit(latLng.latitude + geoDiv, latLng.longitude);
            }
            for (BarrierPoint barrier : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrier.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                barrier.updateLatLngFromEdit(latLng.latitude + geoDiv, latLng.longitude);
            }
            for (PolygonBarrierPoint polygon : mTargetGround.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit unit : polygon.getPoly()) {
                    ILatLng latLng = unit.getWgsLatLng();
                    double geoDiv = getGeoDiv(direction, latLng, div);
                    unit.updateLatLngFromEdit(latLng.latitude + geoDiv, latLng.longitude);
                }
            }
        } else if (direction == 2) { //经度方向,向右
            for (BorderPoint border : mTargetGround.getBorderPoints()) {
                ILatLng latLng = border.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                border.updateLatLngFromEdit(latLng.latitude, latLng.longitude + geoDiv);
            }
            for (BarrierPoint barrier : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrier.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                barrier.updateLatLngFromEdit(latLng.latitude, latLng.longitude + geoDiv);
            }
            for (PolygonBarrierPoint polygon : mTargetGround.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit unit : polygon.getPoly()) {
                    ILatLng latLng = unit.getWgsLatLng();
                    double geoDiv = getGeoDiv(direction, latLng, div);
                    unit.updateLatLngFromEdit(latLng.latitude, latLng.longitude + geoDiv);
                }
            }
        } else if (direction == 3) { //纬度方向,向下
            for (BorderPoint border : mTargetGround.getBorderPoints()) {
                ILatLng latLng = border.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                border.updateLatLngFromEdit(latLng.latitude - geoDiv, latLng.longitude);
            }
            for (BarrierPoint barrier : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrier.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                barrier.updateLatLngFromEdit(latLng.latitude - geoDiv, latLng.longitude);
            }
            for (PolygonBarrierPoint polygon : mTargetGround.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit unit : polygon.getPoly()) {
                    ILatLng latLng = unit.getWgsLatLng();
                    double geoDiv = getGeoDiv(direction, latLng, div);
                    unit.updateLatLngFromEdit(latLng.latitude - geoDiv, latLng.longitude);
                }
            }
        }
        // Subscribing on the main thread means the plan runs there, outside the isPlaningRoute
        // guard, before the redraw in onNext.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                planRoute(mTargetGround, turnType, alt, speed, sprayWidth, zoneMargin, mPlanType);
                subscriber.onNext(null);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        refreshMap(mTargetGround);
                    }
                });
    }

    /**
     * Redraws the plot and its route without start markers, the view used during position editing;
     * refreshMapRoute below draws only the waypoint path.
     */
    private void refreshMap(GroundItem groundItem) {
        if (mRouteSettingMapFeature != null) {
            mRouteSettingMapFeature.redrawZoneAndRoute(groundItem, false);
        }
    }

    private void refreshMapRoute(GroundItem groundItem) {
        if (mRouteSettingMapFeature != null) {
            mRouteSettingMapFeature.drawRoute(groundItem.getRoutePoints());
        }
    }

    /**
     * 设置连接状态
     */
    public void setConnectStatus(boolean isConnected) {
        // Disconnected, the link text becomes a button that opens the device list and the plane
        // button is hidden; connected, the text is hidden and the plane button shown.
        if (isConnected) {
            linkTV.setVisibility(View.GONE);
            mMapController.showPlaneBtn();
        } else {
            linkTV.setVisibility(View.VISIBLE);
            linkTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScanDeviceList(2); //连接FCC
                }
            });
            mMapController.hidePlaneBtn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection can change while the activity is in the background, so the status is read
        // again on every resume.
        if (TXGSdkManager.getInstance().hasConnected()) {
            setConnectStatus(true);
        } else {
            setConnectStatus(false);
        }
    }

    @Override
    public BaseMapFeature getMapFeature() {
        return mRouteSettingMapFeature;
    }

    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        // After connecting, spray width, working speed, mu dosage and work height are read from
        // the FCC; the spray width reply also replans.
        super.onEventMainThread(event);
        setConnectStatus(true);
        getSprayWidth();
        getWorkSpeed();
        getMuDosageToFcc();
        getWorkHeightFromFcc();
        mMapController.showPlaneBtn();
    }

    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        setConnectStatus(false);
        mMapController.hidePlaneBtn();
        if (mRouteSettingMapFeature != null) {
            mRouteSettingMapFeature.removePlane();
        }
    }

    /**
     * Each posture update moves the plane marker to the reported position, turned to heading psi.
     */
    public void onEventMainThread(TXGPostureData event) {
        if (mRouteSettingMapFeature != null) {
            BasePoint basePoint = new BasePoint();
            basePoint.initPointer(event.getLat(), event.getLon(), 1);
            mRouteSettingMapFeature.showPlane(basePoint, event.getPsi());
        }
    }

    private void setFlightHeight(float flightHeight) {
        // The pattern "0.0" always shows one decimal, so the default alt 2 shows as 2.0.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mTvFlightHeight.setText(String.format(getString(R.string.flight_height_format), decimalFormat.format(flightHeight)));
    }

    private void setFlightSpeed(float flightSpeed) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mTvFlightSpeed.setText(String.format(getString(R.string.flight_speed_format), decimalFormat.format(flightSpeed)));
    }

    private void setMuDosage(float muDosage) {
        // Two decimals are shown here; getMuDosageToFcc passes the FCC value divided by 1000, so a
        // reading of 1250 shows as 1.25.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        mArsTvMuDosage.setText(String.format(getString(R.string.mu_dosage_format), decimalFormat.format(muDosage)));
    }

    private void setFlightSparyWidth(float flightSparyWidth) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        mTvFlightSparyWidth.setText(String.format(getString(R.string.flight_spary_width_format), decimalFormat.format(flightSparyWidth)));
    }

    private void setZoneMargin(float zoneMargin) {
        // The only writer of zoneMarginMap: the margin is kept for whichever start line is
        // current, so each line remembers its own margin.
        this.zoneMargin = zoneMargin;
        zoneMarginMap.put(startLineIndex, zoneMargin);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mTvFlightZoneDiv.setText(String.format(getString(R.string.flight_zone_div_format), decimalFormat.format(zoneMargin)));
    }

    private void setBarrierDis(float barrierDis) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mBarrierDisTV.setText(String.format(getString(R.string.flight_zone_div_format), decimalFormat.format(barrierDis)));

    }

    private void setTurnType(int turnType) {
        // Any turn type other than coordinated or spot leaves the type name blank in the label.
        String turn = "";
        if (turnType == EditRouteTurnView.TURN_TYPE_COORDINATE) {
            turn = getString(R.string.coordinated_turn);
        } else if (turnType == EditRouteTurnView.TURN_TYPE_SPOT) {
            turn = getString(R.string.spot_turn);
        }
        mTvFlightTurnType.setText(String.format(getString(R.string.flight_turn_type_format), turn));
    }

    /**
     * 从本地json读取喷头型号
     */
    private void getNozzleTypeData() {
        // Reads and parses the local "nozzle_type.json" on every call; the log line calls
        // getPumpParams().size(), so a null parse result throws here.
        Class<NozzleTypeInfo> nozzleTypeClass = NozzleTypeInfo.class;
        String nozzleTypeJson = LocalJsonDataGainUtils.getJson(this, "nozzle_type.json");
        mNozzleTypeInfo = GsonUtils.parseJson(nozzleTypeClass, nozzleTypeJson);
        Log.e("mNozzleTypeInfo", "mNozzleTypeInfo：" + mNozzleTypeInfo + "      size：" + mNozzleTypeInfo.getPumpParams().size());
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onBaseMapLoaded() {
        // Builds the map feature and connects it to the controller, then draws the plot, line
        // markers, start markers, scale and e-fence in that order; the plane button centres on the
        // plane at zoom 16.
        super.onBaseMapLoaded();
        mRouteSettingMapFeature = new RouteSettingMapFeature(mIMapViewDelegate, mIMap);
        mRouteSettingMapFeature.setDragAble(false);
        mMapController.setMapFeature(mRouteSettingMapFeature);

        mMapController.getPlaneBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRouteSettingMapFeature.moveToPlane(16);
            }
        });
        mRouteSettingMapFeature.startLocation(false);
        mRouteSettingMapFeature.initZoneAndRoute(mGroundItem, true);
        Log.d("routeSetting", "drawLineMarker");
        mRouteSettingMapFeature.drawLineMarker();
        Log.d("routeSetting", "drawStartLineAndPoint");
        mRouteSettingMapFeature.drawStartLineAndPoint(startLineIndex, startPointIndex);

        Log.d("routeSetting", "setScaleView");
        mRouteSettingMapFeature.setScaleView(mScaleView);

        Log.d("routeSetting", "showEFence");
        showEFence();

        // The first plan starts 500 ms later. Its callback fills the tips with the feature's area
        // and the route time, draws the route, then reads speed, dosage, height and spray width
        // from the FCC; the spray width reply, or no connection at all, replans once more.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                planRoute(new Runnable() {
                    @Override
                    public void run() {
                        String minTime = calculateRouteTime(mGroundItem.getRoutePoints(), speed);
                        mTvTips.setText(String.format(getString(R.string.route_setting_tips), "" + mRouteSettingMapFeature.getAreaFormat(), minTime));
                        mCbTips.setChecked(true);

                        //绘制航线
                        mRouteSettingMapFeature.drawRoute(mGroundItem.getRoutePoints());

                        getWorkSpeed();
                        getMuDosageToFcc();
                        getWorkHeightFromFcc();
                        getSprayWidth();
                    }
                });
            }
        }, 500);
        // A line-marker click selects a start line and point and restores that line's stored
        // margin, or 0; a point-marker click changes only the start point. Both replan, and
        // returning true consumes every marker click.
        mIMap.setOnMarkerClickListener(new OnMapMarkerClickListener() {
            @Override
            public boolean onMapMarkerClick(IMarkerDelegate iMarkerDelegate) {
                Object object = iMarkerDelegate.getObject();
                if (object != null && object instanceof LineMarkerObject) {
                    LineMarkerObject lineMarkerObject = (LineMarkerObject) object;
                    startLineIndex = lineMarkerObject.startLineIndex;
                    startPointIndex = lineMarkerObject.startPointIndex;
                    mRouteSettingMapFeature.drawStartLineAndPoint(lineMarkerObject.startLineIndex, lineMarkerObject.startPointIndex);

                    //更新缩放距离,并重新规划航线
                    if (zoneMarginMap.get(startLineIndex) != null) { //获取相应航线的缩放距离
                        setZoneMargin(zoneMarginMap.get(startLineIndex));
                    } else {
                        setZoneMargin(0);
                    }
                    onInitData();
                }
                if (object != null && object instanceof LinePointMarkerObject) {
                    LinePointMarkerObject linePointMarkerObject = (LinePointMarkerObject) object;
                    startPointIndex = linePointMarkerObject.pointIndex;
                    mRouteSettingMapFeature.drawStartLineAndPoint(linePointMarkerObject.startLineIndex, startPointIndex);
                    onInitData();
                }
                return true;
            }
        });


    }

    /**
     * Redraws the e-fence whenever one is received.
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
     * Only a result of 0 is used. The FCC gives speed in hundredths, so 550 becomes 5.5; the label
     * and the open dosage editor are updated, but no replan happens.
     */
    private void getWorkSpeed() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetWorkingSpeedCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if (response.getResult() == 0) {
                        TXGWorkingSpeedResponse workingSpeedResponse = (TXGWorkingSpeedResponse) response;
                        speed = workingSpeedResponse.getSpeed() / 100.0f;
                        Log.e("Speed: ", "speed: " + speed);
                        setFlightSpeed(speed);
                        if (isPopupOpen) {
                            editMuDosageView.setWorkSpeedFormFcc(speed);
                            editMuDosageView.refreshView(true, speed);
                        }
                    }
                }
            });
        }
    }

    private void getWorkHeightFromFcc() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().getWorkHeight(new ApiCallback<BaseResult<Float>>() {
                @Override
                public void onSuccess(BaseResult<Float> floatBaseResult) {
                    hideWaitDialog();
                    // The reply value is used as the height unchanged and only relabelled; no
                    // replan follows.
                    alt = floatBaseResult.data;
                    setFlightHeight(alt);
                }

                @Override
                public void onFail(int e, String msg) {
                    hideWaitDialog();
                }
            });
        }
    }


    private void getMuDosageToFcc() {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().getMuDosage(new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer baseResult) {
                    hideWaitDialog();
                    // muDosage now holds the raw FCC integer, while the label and editor receive
                    // it divided by 1000. With the popup open, the read chain goes on to spray
                    // width, which then goes on to speed.
                    muDosage = baseResult;
                    setMuDosage(muDosage / 1000f);
                    Log.e(RouteSettingActivity.class.getSimpleName(), "" + muDosage);
                    if (isPopupOpen) {
                        editMuDosageView.setMuDosageFormFcc(muDosage / 1000f);
                        getSprayWidth();
                    }

                }

                @Override
                public void onFail(int e, String msg) {
                    hideWaitDialog();
                }
            });
        }
    }

    /**
     * First link of the read chain started by the dosage popup: pump parameters, then mu dosage,
     * then spray width, then working speed, each next read requested from the previous reply.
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
                public void onFail(int e, String msg) {
                    hideWaitDialog();
                }
            });
        }
    }

    private void getSprayWidth() {
        // Without a connection there is nothing to read, so it only replans with the current
        // width.
        if (!TXGSdkManager.getInstance().hasConnected()) {
            onInitData();
        } else {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetSprayWidthCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    // The FCC reports width in hundredths, so 450 becomes 4.5; a failed result
                    // keeps the old width. Both branches hide the dialog and replan.
                    if (response.getResult() == 0) {
                        hideWaitDialog();
                        TXGSprayWidthResponse sprayWidthResponse = (TXGSprayWidthResponse) response;
                        sprayWidth = sprayWidthResponse.getSprayWidth() / 100.0f;
                        setFlightSparyWidth(sprayWidth);
                        hasSetValue = true;
                        if (isPopupOpen) {
                            editMuDosageView.setSprayWidthFormFcc(sprayWidth);
                            getWorkSpeed();
                        }
                        onInitData();
                    } else {
                        hideWaitDialog();
                        onInitData();
                    }
                }
            });
        }
    }

    private void setPumpParams(NozzleTypeInfo.PumpParamsBean bean) {
        // A null nozzle bean sends nothing. On success the chain continues with mu dosage and then
        // the speed limits.
        if (TXGSdkManager.getInstance().hasConnected() && bean != null) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.getParamsApi().setPumpParams(bean.getMinSparySpeed(), bean.getMinFlowSpeed(), bean.getMaxSparySpeed(), bean.getMaxFlowSpeed(), new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer baseResult) {
                    hideWaitDialog();
                    // muDosage here was set from the editor in onConfirm, so 1.25 is sent as 1250,
                    // the same factor of 1000 that getMuDosageToFcc divides by.
                    setMuDosageToFcc((int) (muDosage * 1000));
                }

                @Override
                public void onFail(int e, String msg) {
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
                public void onSuccess(Integer baseResult) {
                    hideWaitDialog();
                    // Last link of the write chain: the editor's minimum and maximum spray speeds
                    // become the FCC speed limits.
                    setWorkMaxSpeedToFcc(editMuDosageView.getMinSparySpeed(), editMuDosageView.getMaxSparySpeed());
                }

                @Override
                public void onFail(int e, String msg) {
                    hideWaitDialog();
                }
            });
        }
    }

    private void setWorkMaxSpeedToFcc(float minSpeed, float maxSpeed) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            // Both results are ignored and no wait dialog is shown for this call.
            connection.getParamsApi().setSpeedHLimit(minSpeed, maxSpeed, new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {

                }

                @Override
                public void onFail(int e, String msg) {

                }
            });
        }
    }

    private void setSprayWidthToFcc(float width) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            // Width goes out in hundredths with the fraction cut off: 4.5 is sent as 450. On
            // success the cloud receives the sprayWidth field, which both callers set before
            // calling, so it matches the value sent.
            connection.sendSetSprayWidthCommandToFCU((int) (width * 100), new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    hideWaitDialog();
                    if (response.getResult() == 0) {
                        TXGUploadParameterData msgParamsUpload = new TXGUploadParameterData(sprayWidth);
                        TXGSdkManager.getInstance().getCloud().updateSprayWidth(sprayWidth);
                        TXGSdkManager.getInstance().getCloud().addData(msgParamsUpload);
                    }
                }
            });
        }
    }

    private void setWorkHeightToFcc(float workHeight) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            // Called from the popup dismiss listener with the edited alt; the reply only hides the
            // wait dialog.
            connection.getParamsApi().setWorkHeight(workHeight, new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    hideWaitDialog();
                }

                @Override
                public void onFail(int e, String msg) {
                    hideWaitDialog();
                }
            });
        }
    }

    private void setWorkSpeedToFcc(double speed) {
        if (TXGSdkManager.getInstance().hasConnected()) {
            showWaitDialog();
            // Rounds half up to two decimals, then shifts into hundredths: 5.5 becomes 550 and
            // 3.456 becomes 3.46 and then 346.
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


    //执行任务
    private void executeTask() {
        // With no route yet, planRoute only starts a background plan, and wayPoints stays null, so
        // this tap does nothing more.
        List<WayPoint> wayPoints = mGroundItem.getRoutePoints();
        if (wayPoints == null) {
            planRoute();
        }
        if (wayPoints != null) {
            // More than 2000 waypoints or none at all stop the start with a message; otherwise
            // every waypoint takes the current speed and alt before the task screen opens and this
            // one closes.
            if (wayPoints.size() > 2000) {
                AppContext.toastShort(R.string.too_many_wp_for_plant);
            } else if (wayPoints.size() == 0) {
                AppContext.toastShort(R.string.wp_div_than_big_for_plant);
            } else {
                for (WayPoint wp : wayPoints) {
                    wp.speed = speed;
                    wp.altitude = alt;
                }
                Router.showExecuteTask(this, mGroundItem, sprayWidth, mPlanType);
                finish();
            }
        }
    }

    /**
     * Returns the route time in whole minutes as text: "0" for a null list, and at least 1
     * otherwise, even for an empty or single-point list.
     */
    public String calculateRouteTime(List<WayPoint> wayPointList, float speed) {
        String s = "";
        if (wayPointList == null) {
            s = "0";
        } else {
            double distanceTotal = 0;
            long timeTotal = 0;

            for (int i = 0; i < wayPointList.size() - 1; i++) {
                WayPoint curPoint = wayPointList.get(i);
                WayPoint nextPoint = wayPointList.get(i + 1);

                if (i == 0) {
                    timeTotal += curPoint.delay; //航点时间
                }
                // Travel time is distance divided by the next point's speed, plus the next point's
                // delay; the first point's delay is added once. A speed of 0 makes the result
                // infinite, and the int cast clamps it to Integer.MAX_VALUE.
                double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
                int time = (int) (distance / (nextPoint.speed)) + nextPoint.delay;
                distanceTotal += distance;
                timeTotal += time;
            }
            // Integer division drops the rest, and a result of 0 becomes 1: 150 s gives "2", 30 s
            // gives "1".
            long minute = timeTotal / 60;
            if (minute == 0) {
                minute = 1;
            }
            s = minute + "";
        }
        return s;
    }

    public String calculateRouteArea(List<WayPoint> wayPointList, float span) {

        // Area is the path length times span: a 500 m path with span 4 gives 2000 square metres,
        // formatted by CommonUtil. A null list throws, but planRoute always stores a list, so
        // after any plan this has input.
        double distanceTotal = 0;
        for (int i = 0; i < wayPointList.size() - 1; i++) {
            WayPoint curPoint = wayPointList.get(i);
            WayPoint nextPoint = wayPointList.get(i + 1);
            double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
            distanceTotal += distance;
        }

        return CommonUtil.getAreaFormat(getContext(), (float) (span * distanceTotal));
    }

    /**
     * @param planType 地块优先/地面规划=0,侧滑航线优先/侧面规划=1
     */
    public void planRoute(GroundItem groundItem, int turnType, float alt, float speed, float distance, float margin, int planType) {
        // Converts the plot border to Mercator points and the barriers to obstacles, with metre
        // values scaled to Mercator units against the border, then asks RoutePlanner for route
        // points. It turns them into numbered waypoints and stores them on groundItem, always as a
        // non-null list. distance is the line spacing and margin the zone margin; the ground
        // branch passes zoneMarginMap instead of margin.
        Log.d("routeSetting", "planRoute Start");
        LinkedList<Point> zonePointList = new LinkedList<>();
        List<ILatLng> zoneLatLngList = new ArrayList<>();
        for (BorderPoint border : groundItem.getBorderPoints()) {
            border.init(); //获取算法点与绘图转换用的float数据信息
            ILatLng latLng = border.getLatLngForMap();
            zoneLatLngList.add(latLng); //所有的uav地图坐标
            zonePointList.add(border.getMercatorPointForMap());
        }

        // The metre clearance is converted with the plot's coordinates as reference, since
        // Mercator units per metre change with latitude.
        double barrierMargin = MercatorProjection.getMercatorDistance(zoneLatLngList, barrierDis); //障碍物间距

        List<ObstaclePoint> obstaclePointList = new ArrayList<>();
        for (BarrierPoint barrier : groundItem.getBarrierPoints()) {
            barrier.init();
            // Each round barrier's radius in metres becomes a Mercator length for its circle
            // obstacle.
            double radiusLength = MercatorProjection.getMercatorDistance(zoneLatLngList, barrier.getRadius());
            ObstaclePoint obstaclePoint = new ObstaclePoint(new Circle(barrier.getMercatorPointForMap(), radiusLength));
            obstaclePoint.setMargin(barrierMargin);
            obstaclePointList.add(obstaclePoint);
        }
        barrierMargin = MercatorProjection.getMercatorDistance(zoneLatLngList, barrierDis);
        for (PolygonBarrierPoint polygonBarrierPoint : groundItem.getPolygonBarrierPoints()) {
            OrderedListPolygon obstaclePolygon = new OrderedListPolygon();
            // Polygon barrier points are added in their stored order to form the obstacle polygon.
            for (PolygonBarrierPointUnit polygon : polygonBarrierPoint.getPoly()) {
                obstaclePolygon.addPoint(polygon.getMercatorPointForMap());
            }
            ObstaclePoint obstaclePoint = new ObstaclePoint(obstaclePolygon);
            obstaclePoint.setMargin(barrierMargin);
            obstaclePointList.add(obstaclePoint);
        }

        List<WayPoint> wayPointList = new ArrayList<>();
        double mDistance = MercatorProjection.getMercatorDistance(zoneLatLngList, distance); //航线间距
        float mercatorMargin = (float) MercatorProjection.getMercatorDistance(zoneLatLngList, margin); //边距

        /** 使用算法类，规划航线 */
        List<CrossPoint> routePoints = null;
        RoutePlanner planner = new RoutePlanner(zonePointList, obstaclePointList);
        if(planType == PLAN_TYPE_GROUND){
            float reserveDistance = 0;
            if(AppContext.getResBoolean(R.bool.module_ability_routePlanReserveSpraying)){
                reserveDistance = (float) (mercatorMargin + (mDistance / 2));
            }
            // With the 360 direction module the route follows routeAngle and routeClockwise and
            // ignores the chosen start line and point; without it, the start indices decide where
            // the route begins.
            if (AppContext.getResBoolean(R.bool.module_ability_360RouteDirection)) {
                routePoints = planner.getRoutePointsByClockWise(routeAngle, mDistance, zoneMarginMap, routeClockwise, new RoutePlanner.OnRoutePlanListener() {
                    @Override
                    public void onNextPoint(int no, CrossPoint crossPoint) {
                    }
                });
            } else {
                routePoints = planner.getRoutePoints(startLineIndex, startPointIndex, mDistance, zoneMarginMap, new RoutePlanner.OnRoutePlanListener() {
                    @Override
                    public void onNextPoint(int no, CrossPoint crossPoint) {

                    }
                });
            }
            // A ground plan leaves no unplanned area, so a polygon kept from an earlier side plan
            // is cleared.
            groundItem.setUnPlanPolygonPoints(null);

        }
        else if(planType == PLAN_TYPE_SIDE){
            //侧滑航线
            routePoints = planner.getRoutePointsForGroundSlide(startLineIndex, startPointIndex, mDistance, mercatorMargin, new RoutePlanner.OnRoutePlanListener() {
                @Override
                public void onNextPoint(int no, CrossPoint crossPoint) {

                }
            });

            // The unplanned area is requested with the margin negated and converted from Mercator
            // x and y back to latitude and longitude for storing on the plot.
            OrderedListPolygon unPlanPolygon = planner.getUnplanPolygon(-mercatorMargin);
            List<BasePoint> unPlanPoints = new ArrayList<>();
            for(Point point : unPlanPolygon.getPoints()){
                double lat = MercatorProjection.yToLatitude(point.y);
                double lon = MercatorProjection.xToLongitude(point.x);
                BasePoint basePoint = new BasePoint();
                basePoint.updateLatLngFromMap(new ILatLng(lat, lon));
                unPlanPoints.add(basePoint);
            }

            groundItem.setUnPlanPolygonPoints(unPlanPoints);

        }

        // Waypoints are numbered from 1, and each one points to the next number through nextWp.
        // The pump flag of a real point copies isParallelEnd.
        if (routePoints != null) {
            int i = 1;
            WayPoint beforeWp = null;
            for (CrossPoint routePoint : routePoints) {
                Log.i("obstacle---", "" + routePoint.isObstacle());

                double lat = MercatorProjection.yToLatitude(routePoint.point.y);
                double lon = MercatorProjection.xToLongitude(routePoint.point.x);

                // Without FCU pump control, real points keep parity: parallel ends get even
                // numbers and the rest odd ones. When a point would break that, a pump-off copy of
                // the previous waypoint takes the number first. For example, two non-end points in
                // a row: the second would be 2, so the copy becomes 2 and the point 3.
                if (!checkPumpControl() && beforeWp != null && (((i % 2) == 0 && routePoint.isParallelEnd == false) || ((i % 2) != 0 && routePoint.isParallelEnd == true))) { //构建转弯航点
                    // The copy takes the next number and i is advanced after it, so the real point
                    // below takes the number after that, and numbering stays consecutive.
                    WayPoint bWp = WayPoint.buildFromMap(beforeWp.getLatLngForMap());
                    bWp.altitude = beforeWp.altitude;
                    bWp.speed = beforeWp.speed;
                    bWp.no = i;
                    bWp.nextWp = i + 1;
                    bWp.isPumpOn = false;
                    // On a side route the copy waits 2, and when the next real point is a parallel
                    // end its head is set to 2.
                    if(planType == PLAN_TYPE_SIDE){
                        if(routePoint.isParallelEnd){
                            bWp.head = 2;
                        }
                        bWp.delay = 2;
                    }
                    wayPointList.add(bWp);
                    i++;
                }
                WayPoint wayPoint = WayPoint.buildFromMap(new ILatLng(lat, lon));
                wayPoint.altitude = alt;
                wayPoint.speed = speed;
                wayPoint.no = i;
                wayPoint.nextWp = i + 1;
                wayPoint.isPumpOn = routePoint.isParallelEnd;

                // A delay of 2 is given to every real point for spot turns, to every point on side
                // routes, and to every point the planner marks as an obstacle point; side parallel
                // ends also get head 360.
                if (turnType == EditRouteTurnView.TURN_TYPE_SPOT) {
                    wayPoint.delay = 2;
                }
                if(planType == PLAN_TYPE_SIDE){
                    if(routePoint.isParallelEnd){
                        wayPoint.head = 360;
                    }
                    wayPoint.delay = 2;
                }
                if(routePoint.isObstacle()){
                    wayPoint.delay = 2;
                }


                wayPointList.add(wayPoint);
                i++;
                beforeWp = wayPoint;
            }
        }

        // With two or more waypoints, the second one in the list gets head 360, whatever the plan
        // type.
        if(wayPointList.size() > 1){
            wayPointList.get(1).head = 360;
        }

        groundItem.setRoutePoints(wayPointList);
        Log.d("routeSetting", "planRoute End");

    }

    /**
     * The result of checkFcuVersion(4.6f) decides whether planRoute adds the pump-off turn copies;
     * when it is true, no copies are made.
     */
    private boolean checkPumpControl() {
        return TXGSdkManager.getInstance().checkFcuVersion(4.6f);
    }

    @Override
    public void onEventMainThread(FetchFccDetailSuccess fetchFccDetailSuccess) {
        // Once FCC details arrive and the version check passes, the route is planned again without
        // the turn copies; otherwise nothing is replanned.
        if (checkPumpControl()) {
            onInitData();
        }
    }

    /**
     * Standard replan after a setting change: runs in the background, then clears or draws the
     * unplanned polygon for the plan type, draws the route and refreshes the tips with area and
     * time.
     */
    private void onInitData() {
        planRoute(new Runnable() {
            @Override
            public void run() {
                if(mRouteSettingMapFeature != null){

                    if(mPlanType == PLAN_TYPE_GROUND){
                        mRouteSettingMapFeature.clearUnPlanPolygon();
                    }
                    else if(mPlanType == PLAN_TYPE_SIDE && mGroundItem.getUnPlanPolygonPoints() != null){
                        mRouteSettingMapFeature.drawUnPlanPolygon(mGroundItem.getUnPlanPolygonPoints());
                    }
                    mRouteSettingMapFeature.drawRoute(mGroundItem.getRoutePoints());
                }
                String minTime = calculateRouteTime(mGroundItem.getRoutePoints(), speed);
                String area = calculateRouteArea(mGroundItem.getRoutePoints(), sprayWidth);
                mTvTips.setText(String.format(getString(R.string.route_setting_tips), "" + area , minTime));
            }
        });
    }

    /**
     * Same redraw as onInitData, but planning runs synchronously on the main thread, so the new
     * route type shows as soon as the radio button changes.
     */
    private void onRouteTypeChange() {
        planRouteMainThread(new Runnable() {
            @Override
            public void run() {
                if(mRouteSettingMapFeature != null){
                    if(mPlanType == PLAN_TYPE_GROUND){
                        mRouteSettingMapFeature.clearUnPlanPolygon();
                    }
                    else if(mPlanType == PLAN_TYPE_SIDE && mGroundItem.getUnPlanPolygonPoints() != null){
                        mRouteSettingMapFeature.drawUnPlanPolygon(mGroundItem.getUnPlanPolygonPoints());
                    }
                    mRouteSettingMapFeature.drawRoute(mGroundItem.getRoutePoints());
                }
                String minTime = calculateRouteTime(mGroundItem.getRoutePoints(), speed);
                String area = calculateRouteArea(mGroundItem.getRoutePoints(), sprayWidth);
                mTvTips.setText(String.format(getString(R.string.route_setting_tips), "" + area , minTime));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper starts with the activity so reference positions can be captured before the
        // user asks for a correction.
        referenceHelper = new ReferenceHelper();
        referenceHelper.start(this);
    }

    @Override
    protected void onDestroy() {
        // Location updates and the reference helper are stopped; with the helper set to null,
        // later correction clicks and activity results skip it.
        if (mRouteSettingMapFeature != null) {
            mRouteSettingMapFeature.destroyLocation();
        }
        if (referenceHelper != null) {
            referenceHelper.stop();
        }
        referenceHelper = null;
        super.onDestroy();
    }

    protected int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 145 dp at density 2.75 gives
        // 398.75 plus 0.5, which becomes 399.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // referenceHelper receives every activity result, since it may have started activities of
        // its own.
        if (referenceHelper != null) {
            referenceHelper.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Background plan with no follow-up callback; the finished plan still redraws the route.
     */
    protected void planRoute() {
        planRoute(null);
    }

    protected void planRoute(final Runnable runnable) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Reentry guard: only one background plan runs at a time. A call that arrives
                // while a plan is running is turned away through onError(null) and is planned
                // again once the running plan has finished.
                if (!isPlaningRoute) {
                    planRouteTime = System.currentTimeMillis();
                    isPlaningRoute = true;
                    planRoute(mGroundItem, turnType, alt, speed, sprayWidth, zoneMargin, mPlanType);
                    subscriber.onNext(null);
                } else  {
                    // A busy flag more than 1000 ms old is cleared, yet this call is still
                    // rejected. Its onError then finds the flag clear and submits the request
                    // again, so a stuck flag costs one extra round trip. Plan A started at 0 ms
                    // and a request at 1200 ms shows this.
                    if (System.currentTimeMillis() - planRouteTime > 1000) {
                        /** 超时后重置标记 */
                        isPlaningRoute = false;
                    }
                    subscriber.onError(null);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        /** 恢复标记 */
                        if (e != null) {
                            isPlaningRoute = false;
                            runPendingPlanRoute();
                        } else if (isPlaningRoute) {
                            planRoutePending = true;
                            if (runnable != null) {
                                pendingPlanRunnable = runnable;
                            }
                        } else {
                            planRoute(runnable);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // After drawing the route and running the callback, the flag is released
                        // and a queued request, if any, starts.
                        refreshMapRoute(mGroundItem);

                        if (runnable != null) {
                            runnable.run();
                        }
                        isPlaningRoute = false;
                        runPendingPlanRoute();
                    }
                });
    }

    private void runPendingPlanRoute() {
        // Both queue fields are cleared before replanning, so a request that arrives during that
        // plan is queued afresh rather than lost.
        if (planRoutePending) {
            planRoutePending = false;
            Runnable pending = pendingPlanRunnable;
            pendingPlanRunnable = null;
            planRoute(pending);
        }
    }


    protected void planRouteMainThread(final Runnable runnable){
        // Sets the busy flag for its duration, so a background plan requested meanwhile backs off
        // and is submitted again later. Queued requests are not run from here.
        planRouteTime = System.currentTimeMillis();
        isPlaningRoute = true;
        planRoute(mGroundItem, turnType, alt, speed, sprayWidth, zoneMargin, mPlanType);



            refreshMapRoute(mGroundItem);

            if (runnable != null) {
                runnable.run();
            }
            isPlaningRoute = false;

    }



}
