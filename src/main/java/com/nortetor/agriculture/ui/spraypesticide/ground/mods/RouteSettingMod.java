/*
 * Plans a spraying route over a ground plot, shows it on the map, and hands the chosen part of it
 * to the work mod. initEnv inflates and binds the views. attach then wires the direction control,
 * route-type group, margin panel, correction panel and range bar, and initGround loads the
 * activity's plot and plans a route. Each setting change goes through changeRouteSetting or the
 * rotation listener to planRoute. planRoute runs the planner on a computation thread, guarded by
 * isPlaningRoute, and redraws on the main thread. The correction panel edits a clone,
 * mTargetGroundItem, which is copied back into mGroundItem and uploaded only on confirm.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mods;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.event.RefreshPlotEvent;
import com.nortetor.agriculture.event.SprayWidthChangeEvent;
import com.nortetor.agriculture.map.LineMarkerObject;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.map.TaskMapFeature;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.ReferencePoint;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.ui.spraypesticide.ground.comps.CorrectionGroundComp;
import com.nortetor.agriculture.ui.spraypesticide.ground.comps.ZoneMarginComp;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.util.GroundHelper;
import com.nortetor.agriculture.util.ReferenceHelper;
import com.nortetor.agriculture.widget.AgricWarnWindow;
import com.nortetor.agriculture.widget.RangeSeekBar;
import com.nortetor.agriculture.widget.touchbar.RotationListener;
import com.nortetor.agriculture.widget.touchbar.RouteDirectionCtrl;
import com.nortetor.algorithm.geometry.Circle;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.routeplan.CrossPoint;
import com.nortetor.algorithm.routeplan.ObstaclePoint;
import com.nortetor.algorithm.routeplan.RoutePlanner;
import com.nortetor.appbase.component.dialog.ConfirmDialog;
import com.nortetor.appbase.util.VAlphaToggle;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;

import de.greenrobot.event.EventBus;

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
 * to create route, then transport it to the next mod:work
 */

public class RouteSettingMod extends FrameLayout implements BaseModInterface {

    /**
     * Activity that owns this mod. It supplies the plot, the view status bar, the map controller
     * and the work mod, and it must be set through initEnv before attach.
     */
    ExecuteTaskActivity attachActivity;
    @Bind(R.id.view_route_direction_ctrl)
    RouteDirectionCtrl routeDirectionCtrl;
    @Bind(R.id.rg_route_type)
    RadioGroup routeTypeRG;
    @Bind(R.id.rb_ground_route)
    RadioButton groundRouteRB;
    @Bind(R.id.rb_side_route)
    RadioButton sideRouteRB;
    @Bind(R.id.cb_tips)
    CheckBox mCbTips;
    @Bind(R.id.tv_tips)
    TextView mTvTips;

    @Bind(R.id.tv_correction)
    TextView correctionTV;
    @Bind(R.id.tv_start_work)
    TextView startWorkTV;
    @Bind(R.id.range_seek_bar)
    RangeSeekBar rangeSeekBar;

    @Bind(R.id.comp_zone_margin)
    ZoneMarginComp zoneMarginComp;
    @Bind(R.id.comp_correction)
    CorrectionGroundComp correctionGroundComp;

    ReferenceHelper referenceHelper;

    /**
     * Rotation from the direction control. Only the 360-degree planner reads it.
     */
    private double routeAngle = 0;
    /**
     * Start and end indices of the range bar selection, used as subList bounds: start inclusive,
     * end exclusive. They stay -1 until the bar reports a range, and the start-work handler then
     * uses the whole route.
     */
    private int routeStartPointIndex = -1;
    private int routeEndPointIndex = -1;

    /**
     * Time the running plan started. A request that arrives more than 1000 ms later frees the
     * planning flag.
     */
    private long planRouteTime = 0;
    /**
     * True while a plan runs. Other async requests in that time are deferred instead of running at
     * the same moment.
     */
    boolean isPlaningRoute = false;

    TaskMapFeature taskMapFeature;

    /**
     * Default altitude and speed. Both are stamped onto every waypoint by planRoute and again by
     * the start-work handler.
     */
    float alt = 2;
    float speed = 5f;
    float muDosage = 1;
    float sprayWidth = 4;
    /**
     * Margin shared by all edges in side mode (mPlanType 1).
     */
    float zoneMargin = 0;
    /**
     * Ground-mode margins, one per border edge index. An edge with no entry counts as 0. The whole
     * map is passed to the planner.
     */
    Map<Integer, Float> zoneMarginMap = new HashMap<>();
    /**
     * Single margin captured when the margin panel opens. onCancel reapplies it through
     * changeRouteSetting.
     */
    float zoneMarginTemp = 0;
    /**
     * Edge margins and start edge captured when the margin panel opens, so that onCancel can
     * restore them.
     */
    Map<Integer, Float> zoneMarginMapTemp = new HashMap<>();
    /**
     * Start edge captured with zoneMarginMapTemp, so that onCancel can put it back.
     */
    int startLineIndexTemp = 0;
    /**
     * Latest plan request that arrived while another plan was running; it runs when that one ends.
     */
    private Runnable pendingPlanRunnable;
    /**
     * Extra clearance added around every circular and polygon obstacle, set through edit type 6.
     */
    float barrierDis = 0;
    /**
     * Turn style read from the view status. EditRouteTurnView.TURN_TYPE_SPOT gives every waypoint
     * a 2 second delay.
     */
    int turnType = 1;
    // 0: ground route (绕行), 1: side route (靠边)
    int mPlanType = 0;
    /**
     * Turn direction passed to the 360-degree planner.
     */
    boolean routeClockwise = false;

    /**
     * Plot whose route is planned, shown and handed to work. mTargetGroundItem is a clone that
     * only the correction panel edits.
     */
    private GroundItem mGroundItem;
    private GroundItem mTargetGroundItem;

    /**
     * Receives setting changes only while side mode is active, and a reset to margin 0 on detach.
     */
    RouteSettingListener routeSettingListener;
    /**
     * Border edge and point that the route starts from. Tapping a line marker or using the
     * previous and next buttons changes them, and they also key zoneMarginMap.
     */
    int startLineIndex;
    int startPointIndex;

    public RouteSettingMod(@NonNull Context context) {
        super(context);

    }

    public RouteSettingMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public RouteSettingMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before attach, since attach uses the bound views, the activity and the map feature
     * set here.
     */
    public void initEnv(ExecuteTaskActivity executeTaskActivity, TaskMapFeature taskMapFeature) {
        inflate(getContext(), R.layout.view_routesettingmod, this);
        ButterKnife.bind(this);

        this.attachActivity = executeTaskActivity;
        this.taskMapFeature = taskMapFeature;

    }

    /**
     * Time stamp that debounces the start-work button.
     */
    private long startWorkClickTime = 0;

    /**
     * Order matters. The listeners are set before routeTypeRG.check and initGround, because
     * checking the ground option can run the route-type listener, and initGround plans a route
     * whose results the range bar and tips must be ready to show.
     */
    @Override
    public void attach() {
        // Gives onCorrection the flight controller's GPS fix.
        referenceHelper = new ReferenceHelper();
        referenceHelper.start(attachActivity);

        routeDirectionCtrl.setVisibility(View.VISIBLE);
        routeDirectionCtrl.setRotationListener(new RotationListener() {
            @Override
            public void onRotation(double angle) {
                routeAngle = angle;
                planRoute();
            }
        });

        // Opening the correction panel clones the plot, so nudges and corrections leave
        // mGroundItem unchanged until confirm.
        correctionTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCorrectionGroundCompOpen(true);
            }
        });

        // Setting the time 500 ms ahead means a click passes the check below only once now minus
        // this value is at least 500. Clicks in the first 1000 ms after attach are ignored, and
        // after each start clicks in the next 500 ms are ignored.
        startWorkClickTime = System.currentTimeMillis() +500;

        startWorkTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis() - startWorkClickTime>=500) {

                    // The route is cut to the range bar selection only when the indices form a
                    // valid subList range. Otherwise the full route goes to work.
                    List<WayPoint> wayPoints = mGroundItem.getRoutePoints();
                    if (routeStartPointIndex >= 0 && routeEndPointIndex >= routeStartPointIndex && routeEndPointIndex <= wayPoints.size()) {
                        wayPoints = mGroundItem.getRoutePoints().subList(routeStartPointIndex, routeEndPointIndex);
                    }
                    // Routes above 2000 waypoints or with none are refused with a toast, and the
                    // mod stays open.
                    if (wayPoints != null) {
                        if (wayPoints.size() > 2000) {
                            AppContext.toastShort(R.string.too_many_wp_for_plant);
                        } else if (wayPoints.size() == 0) {
                            AppContext.toastShort(R.string.wp_div_than_big_for_plant);
                        } else {
                            // Speed and altitude are stamped again here, so values changed since
                            // the last plan still reach the work mod.
                            for (WayPoint wayPoint : wayPoints) {
                                wayPoint.speed = speed;
                                wayPoint.altitude = alt;
                            }
                            // The trimmed route replaces the plot's route before the plot is
                            // handed over, so the work mod only receives the selected waypoints.
                            mGroundItem.setRoutePoints(wayPoints);
                            taskMapFeature.clearZoneLineMarker();
                            attachActivity.workMod.setForGroundWork(mGroundItem);
                            attachActivity.detachMod(RouteSettingMod.this);
                            startWorkClickTime = System.currentTimeMillis();
                        }

                    }
                }
            }
        });

        // Switching type picks which margin the panel shows. Ground mode shows the stored margin
        // of the current start edge, or 0 if that edge has none. Side mode shows the shared
        // zoneMargin. onRouteTypeChange then redraws and replans.
        routeTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_ground_route) {//绕行
                    mPlanType = 0;
                    if (zoneMarginMap.get(startLineIndex) != null) {
                        zoneMarginComp.setValue(zoneMarginMap.get(startLineIndex));
                    } else {
                        zoneMarginComp.setValue(0);
                    }
                    attachActivity.getmViewStatus().setForRouteSettingGround();
                    onRouteTypeChange();
                } else if (checkedId == R.id.rb_side_route) {//靠边
                    mPlanType = 1;
                    zoneMarginComp.setValue(zoneMargin);
                    attachActivity.getmViewStatus().setForRouteSettingGroundSide();
                    onRouteTypeChange();
                }
            }
        });

        // Setting edits made from the activity come back here through changeRouteSetting, so they
        // replan the route like the mod's own controls.
        attachActivity.setRouteSettingListener(new RouteSettingListener() {
            @Override
            public void onChange(int editType, float value) {
                changeRouteSetting(editType, value);
            }
        });

        // The panel buttons step the margin by 0.5 and keep it between 0 and 10. Each callback
        // returns the value the panel should now show. Example: a margin of 9.5 plus gives 10, and
        // a further plus leaves 10 with no replan.
        zoneMarginComp.setZoneMarginCompListener(new ZoneMarginComp.ZoneMarginCompListener() {
            // Side mode lowers the shared zoneMargin through changeRouteSetting and returns it
            // after the change. Ground mode lowers the stored value of the current start edge. At
            // 0 nothing is changed or replanned.
            @Override
            public float onLess() {
                float zoneMargin2 = 0;
                if (mPlanType == 1) {//side
                    if (zoneMargin > 0) {
                        changeRouteSetting(4, (float) (zoneMargin - 0.5));
                    }
                    zoneMargin2 = zoneMargin;
                } else if (mPlanType == 0) {
                    if (zoneMarginMap.get(startLineIndex) != null) {
                        zoneMargin2 = zoneMarginMap.get(startLineIndex);
                    }
                    if (zoneMargin2 > 0) {
                        zoneMargin2 = (float) (zoneMargin2 - 0.5);
                        changeRouteSetting(4, zoneMargin2);
                    }
                }
                return zoneMargin2;
            }

            // Same as onLess, but it raises the value, which stops at 10.
            @Override
            public float onPlus() {
                float zoneMargin2 = 0;
                if (mPlanType == 1) {//side
                    if (zoneMargin < 10) {
                        changeRouteSetting(4, (float) (zoneMargin + 0.5));
                    }
                    zoneMargin2 = zoneMargin;
                } else if (mPlanType == 0) {
                    if (zoneMarginMap.get(startLineIndex) != null) {
                        zoneMargin2 = zoneMarginMap.get(startLineIndex);
                    }
                    if (zoneMargin2 < 10) {
                        zoneMargin2 = (float) (zoneMargin2 + 0.5);
                        changeRouteSetting(4, zoneMargin2);
                    }
                }
                return zoneMargin2;
            }

            // Moves the start edge back one and wraps at the ends. With four border points, edge 0
            // goes to 3. The stored margin of the new edge, or 0, is then applied and returned.
            @Override
            public float onPrevious() {
                startLineIndex--;
                if (startLineIndex < 0) {
                    startLineIndex = mGroundItem.getBorderPoints().size() - 1;
                }
                float zm = 0;
                if (zoneMarginMap.get(startLineIndex) != null) {
                    zm = zoneMarginMap.get(startLineIndex);
                }
                taskMapFeature.drawStartLine(startLineIndex);
                changeRouteSetting(4, zm);
                return zm;
            }

            // Moves the start edge forward one and wraps, so edge 3 of four goes to 0. The new
            // edge's margin is applied as in onPrevious.
            @Override
            public float onNext() {
                startLineIndex++;
                if (startLineIndex == mGroundItem.getBorderPoints().size()) {
                    startLineIndex = 0;
                }
                float zm = 0;
                if (zoneMarginMap.get(startLineIndex) != null) {
                    zm = zoneMarginMap.get(startLineIndex);
                }
                taskMapFeature.drawStartLine(startLineIndex);
                changeRouteSetting(4, zm);
                return zm;
            }

            // Keeps the margins already applied by the step buttons, and only closes the panel and
            // clears the highlighted line.
            @Override
            public void onConfirm() {
                setZoneMarginCompOpen(false);
                taskMapFeature.clearCheckedLineMarker();
            }

            @Override
            public void onCancel() {
                // Puts back the margins and start edge captured when the panel opened, then
                // replans the route with them.
                zoneMarginMap.clear();
                zoneMarginMap.putAll(zoneMarginMapTemp);
                startLineIndex = startLineIndexTemp;
                changeRouteSetting(4, zoneMarginTemp);
                setZoneMarginCompOpen(false);
                taskMapFeature.clearCheckedLineMarker();
            }
        });

        // All edits here act on mTargetGroundItem. mGroundItem changes only in onConfirm.
        correctionGroundComp.setCorrectionGroundCompListener(new CorrectionGroundComp.CorrectionGroundCompListener() {
            @Override
            public void onCancel() {
                refreshMap(mGroundItem);
                setCorrectionGroundCompOpen(false);
            }

            // Copies each geometry list and the reference point from the edited clone into the
            // real plot, redraws, and uploads the plot. The upload result closes the panel.
            @Override
            public void onConfirm() {
                mGroundItem.setRoutePoints(mTargetGroundItem.getRoutePoints());
                mGroundItem.setBorderPoints(mTargetGroundItem.getBorderPoints());
                mGroundItem.setBarrierPoints(mTargetGroundItem.getBarrierPoints());
                mGroundItem.setPolygonBarrierPoints(mTargetGroundItem.getPolygonBarrierPoints());
                mGroundItem.setReferencePoint(mTargetGroundItem.getReferencePoint());
                mGroundItem.setUnPlanPolygonPoints(mTargetGroundItem.getUnPlanPolygonPoints());
                refreshMap(mGroundItem);
                saveGround();
            }

            // Each nudge moves the clone 0.5 in the distance unit that getGeoDiv measures in.
            // Direction codes for changePostion are 0 left, 1 up, 2 right and 3 down. The return
            // value gives the panel the signed step: up and left are negative, down and right
            // positive.
            @Override
            public float onUp() {
                changePostion(1, 0.5);
                return -0.5f;
            }

            @Override
            public float onDown() {
                changePostion(3, 0.5);
                return 0.5f;
            }

            @Override
            public float onLeft() {
                changePostion(0, 0.5);
                return -0.5f;
            }

            @Override
            public float onRight() {
                changePostion(2, 0.5);
                return 0.5f;
            }

            // Throws away all nudges and corrections by cloning the real plot again, then draws
            // the fresh clone.
            @Override
            public void onReset() {
                mTargetGroundItem = CommonUtil.cloneTo(mGroundItem);
                refreshMap(mTargetGroundItem);
            }

            // Correction needs a GPS fix from the flight controller. Without one the tap does
            // nothing. The user must confirm before the plot is shifted.
            @Override
            public void onCorrection() {
                final ILatLng latLng = referenceHelper.getFccGPSLocation();
                if (latLng != null) {
                    showConfirmCorrectionDialog(new Runnable() {
                        @Override
                        public void run() {
                            correctionGround(latLng);
                        }
                    });
                }
            }
        });

        // The range bar gives float positions. They are cut to int indices and drawn as a subList,
        // start inclusive and end exclusive, so a range of 0 to size shows the whole route.
        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (taskMapFeature != null) {
                    routeStartPointIndex = (int) min;
                    routeEndPointIndex = (int) max;
                    if (max >= min && max <= mGroundItem.getRoutePoints().size()) {
                        taskMapFeature.drawRoute(mGroundItem.getRoutePoints().subList(routeStartPointIndex, routeEndPointIndex));
                    }
                }
            }
        });

        // The checkbox only shows or hides the tip text that initWorkTip fills.
        mCbTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvTips.setVisibility(VISIBLE);
                } else {
                    mTvTips.setVisibility(GONE);
                }
            }
        });

        // AgricWarnWindow.lock and unLock in detach use the same key, so warning windows are held
        // back while this mod is attached.
        attachActivity.getmViewStatus().showBack();
        attachActivity.getmViewStatus().setForRouteSettingGround();
        routeTypeRG.check(R.id.rb_ground_route);

        setZoneMarginCompOpen(false);
        setCorrectionGroundCompOpen(false);
        // Loads the activity's plot and plans its route. The earlier listener set-up lets the
        // range bar and tips show the result.
        initGround(attachActivity.getGroundItem());
        AgricWarnWindow.lock("routeSetting");

    }

    /**
     * Clears every margin, so the next attach starts at 0, and tells the listener that the margin
     * is back to 0.
     */
    @Override
    public void detach() {
        zoneMargin = 0;
        zoneMarginMap.clear();
        if (routeSettingListener != null) {
            routeSettingListener.onChange(4, 0);
        }
        taskMapFeature.hideOriginGroundPolygon();
        AgricWarnWindow.unLock("routeSetting");
    }

    /**
     * Leaves route setting by detaching the current mod, hiding the mapping panel and refreshing
     * the shown connection state from the SDK. Always returns true, so the back press counts as
     * handled.
     */
    @Override
    public boolean back() {
        //do it should do to back last mod

        attachActivity.detachMod();
        attachActivity.getmViewStatus().getLlMappingMod().setVisibility(GONE);
        attachActivity.getmViewStatus().setConnectionStatus(TXGSdkManager.getInstance().hasConnected());
        return true;
    }

    /**
     * Pause and resume fade the whole mod out and in over 300 ms.
     */
    @Override
    public void onPause() {
        VAlphaToggle.closeView(this, 300, new DecelerateInterpolator(), null);
    }

    @Override
    public void onResume() {
        VAlphaToggle.openView(RouteSettingMod.this, 300, new DecelerateInterpolator(), null);
    }

    /**
     * Correction to the flight controller is offered only when the plot has a reference point,
     * since correctionGround shifts the plot by that point's offset.
     */
    public void initGround(GroundItem groundItem) {
        this.mGroundItem = groundItem;
        taskMapFeature.drawLineMarker();

        if (mGroundItem.getReferencePoint() == null) {
            correctionGroundComp.disAbleCorrectionToFcc();
        } else {
            correctionGroundComp.enAbleCorrectionToFcc();
        }

        //初始化参数
        turnType = attachActivity.getmViewStatus().getTurnType();

        planRoute();
    }

    /**
     * The OK handler posts the callback to this view's message queue and then dismisses the
     * dialog. The callback therefore runs on the main thread after the dismiss call, not inside
     * the click.
     */
    private void showConfirmCorrectionDialog(final Runnable callBack) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteSettingMod.this.post(callBack);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setContent(getResources().getString(R.string.confirm_correction));
        confirmDialog.show();
    }

    /**
     * Shifts the edited clone so that its reference point lands on the GPS fix. The same latitude
     * and longitude offset is added to every border, circular-barrier and polygon-barrier point.
     * Example: reference latitude 30.0000 with a fix at 30.0002 moves every point 0.0002 north.
     * The reference point is then set to the fix itself. A zero offset changes nothing and does
     * not replan.
     */
    private void correctionGround(ILatLng latLng) {
        if (mTargetGroundItem != null) {
            List<BorderPoint> borderPoints = mTargetGroundItem.getBorderPoints();
            List<BarrierPoint> barrierPoints = mTargetGroundItem.getBarrierPoints();
            List<PolygonBarrierPoint> polygonBarrierPoints = mTargetGroundItem.getPolygonBarrierPoints();
            ReferencePoint referencePoint = mTargetGroundItem.getReferencePoint();

            if (referencePoint == null) {
                AppContext.toast(R.string.reference_point_not_set);
                return;
            }

            // The offset is taken from the WGS coordinates of the reference point, and the update
            // calls below write WGS values, so the map and Mercator forms come from the same edit.
            final double referenceLat = latLng.latitude - referencePoint.getWgsLatLng().latitude;
            double referenceLon = latLng.longitude - referencePoint.getWgsLatLng().longitude;
            if (referenceLat != 0 || referenceLon != 0) {
                for (BorderPoint borderPoint : borderPoints) {
                    borderPoint.updateLatLngFromEdit(
                            borderPoint.getWgsLatLng().latitude + referenceLat,
                            borderPoint.getWgsLatLng().longitude + referenceLon);
                }

                for (BarrierPoint barrierPoint : barrierPoints) {
                    barrierPoint.updateLatLngFromEdit(
                            barrierPoint.getWgsLatLng().latitude + referenceLat,
                            barrierPoint.getWgsLatLng().longitude + referenceLon);
                }

                for (PolygonBarrierPoint polygonBarrierPoint : polygonBarrierPoints) {
                    for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                        polygonBarrierPointUnit.updateLatLngFromEdit(
                                polygonBarrierPointUnit.getWgsLatLng().latitude + referenceLat,
                                polygonBarrierPointUnit.getWgsLatLng().longitude + referenceLon);
                    }
                }
                referencePoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude);
                taskMapFeature.moveToPointList();
                // The clone is replanned on a computation thread and redrawn on the main thread.
                // This path sets no planning flag, so it does not wait for a running plan of
                // mGroundItem.
                Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        planRoute(mTargetGroundItem, turnType, alt, speed, sprayWidth, zoneMargin, mPlanType);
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
                                refreshMap(mTargetGroundItem);
                            }
                        });
            }
        }
    }

    /**
     * Default replan of mGroundItem. When it ends, the range bar and route are redrawn.
     */
    protected void planRoute() {
        // use rx to async planroute
        planRoute(new Runnable() {
            @Override
            public void run() {
                refreshMapRoute(mGroundItem);
            }
        });
    }

    /**
     * use rx to async planroute
     */

    protected void planRoute(final Runnable runnable) {
        // The callback runs on the main thread only after a plan ends. A request made while
        // another plan runs is not dropped: it is stored as pending, and only the latest request
        // is kept.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // The flag is checked and set on the computation thread, and cleared on the main
                // thread in onNext or onError.
                if (!isPlaningRoute) {
                    planRouteTime = System.currentTimeMillis();
                    isPlaningRoute = true;
                    planRoute(mGroundItem, turnType, alt, speed, sprayWidth, zoneMargin, mPlanType);
                    subscriber.onNext(null);

                } else {
                    // release the planning flag if a previous plan has been running too long
                    if (System.currentTimeMillis() - planRouteTime > 1000) {
                        isPlaningRoute = false;
                    }
                    // A null error marks a request that has to wait; onError keeps the flag as it
                    // is unless the error is real.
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
                        // A real error clears the flag. A null error is a busy signal: if the flag
                        // is still set, the runnable waits as pending. If the stale check above
                        // has just freed the flag, the request is sent again at once.
                        if (e != null) {
                            isPlaningRoute = false;
                        } else if (isPlaningRoute) {
                            pendingPlanRunnable = runnable;
                        } else {
                            planRoute(runnable);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // The runnable redraws while the flag is still set. The flag is cleared
                        // afterwards, and only then does a pending request start, so the two plans
                        // never overlap.
                        if (runnable != null) {
                            runnable.run();
                        }
                        isPlaningRoute = false;
                        if (pendingPlanRunnable != null) {
                            Runnable pending = pendingPlanRunnable;
                            pendingPlanRunnable = null;
                            planRoute(pending);
                        }
                    }
                });
    }

    /**
     * Edit codes: 1 altitude, 2 speed, 3 spray width, 4 margin, 5 turn type, 6 barrier clearance.
     * Code 4 writes the shared margin in side mode, or the current start edge's entry in ground
     * mode. An unknown code changes nothing but still replans.
     */
    private void changeRouteSetting(int editType, float value) {
        switch (editType) {
            case 1:
                alt = value;
                break;
            case 2:
                speed = value;
                break;
            case 3:
                sprayWidth = value;
                break;
            case 4:
                if (mPlanType == 1) {
                    zoneMargin = value;
                } else if (mPlanType == 0) {
                    zoneMarginMap.put(startLineIndex, value);
                }
                break;
            case 5:
                turnType = (int) value;
                break;
            case 6:
                barrierDis = value;
                break;

        }
        // Changes are passed on only in side mode. Ground-mode margins are per edge and stay in
        // this mod.
        if (routeSettingListener != null && mPlanType == 1) {
            routeSettingListener.onChange(editType, value);
        }

        // The map feature is captured in a final local for the callback, which runs later on the
        // main thread.
        final TaskMapFeature taskMapFeatureT = taskMapFeature;

        planRoute(new Runnable() {

            @Override
            public void run() {
                if (taskMapFeatureT != null) {
                    if (mPlanType == 0) {
                        taskMapFeatureT.clearUnPlanPolygon();
                    } else if (mPlanType == 1) {
                        if(mGroundItem.getUnPlanPolygonPoints() != null){
                            taskMapFeatureT.drawUnPlanPolygon(mGroundItem.getUnPlanPolygonPoints());
                        }
                    }
                    refreshMapRoute(mGroundItem);
                }
            }
        });

    }

    /**
     * Plans on the calling thread and runs the runnable at once. The flag is set during the plan,
     * so async requests made meanwhile are deferred.
     */
    protected void planRouteMainThread(Runnable runnable) {
        planRouteTime = System.currentTimeMillis();
        isPlaningRoute=true;
        planRoute(mGroundItem, turnType, alt, speed, sprayWidth, zoneMargin, mPlanType);
        if (runnable != null) {
            runnable.run();
        }
        isPlaningRoute=false;
    }

    /**
     * Ground mode shows the edge markers and the direction control. Side mode removes the start
     * line and markers and hides the direction control, since the side planner starts from
     * startLineIndex and has no rotation. The plan runs at once, so the unplanned polygon exists
     * before it is drawn.
     */
    private void onRouteTypeChange() {
        if (mPlanType == 0) {//绕行
            taskMapFeature.drawLineMarker();
            routeDirectionCtrl.setVisibility(VISIBLE);
        } else if (mPlanType == 1) {//靠边
            taskMapFeature.clearStartLine();
            taskMapFeature.clearZoneLineMarker();
            routeDirectionCtrl.setVisibility(View.GONE);
        }
        // Replanning runs in line here instead of through the async queue, so the map already
        // matches the new type when the switch returns.
        planRouteMainThread(new Runnable() {
            @Override
            public void run() {
                if (taskMapFeature != null) {
                    if (mPlanType == 0) {
                        taskMapFeature.clearUnPlanPolygon();
                    } else if (mPlanType == 1) {
                        if(mGroundItem.getUnPlanPolygonPoints() != null){
                            taskMapFeature.drawUnPlanPolygon(mGroundItem.getUnPlanPolygonPoints());
                        }
                    }
                    refreshMapRoute(mGroundItem);
                }
            }
        });
    }

    /**
     * Builds the route of groundItem and stores it with setRoutePoints. The parameters give turn
     * type, altitude, speed, spray width as distance, margin and plan type. routeAngle,
     * routeClockwise, startLineIndex, startPointIndex, zoneMarginMap and barrierDis are read from
     * fields. The border, circular barriers and polygon barriers become Mercator shapes for
     * RoutePlanner. The planner's crossing points are turned back into numbered waypoints.
     */
    public void planRoute(final GroundItem groundItem, final int turnType, final float alt, final float speed, final float distance, final float margin, final int planType) {
        Log.d("routeSetting", "planRoute Start");

        LinkedList<Point> zonePointList = new LinkedList<Point>();
        List<ILatLng> zoneLatLngList = new ArrayList<ILatLng>();
        ILatLng latLng;

        // Each border point is initialised before its map and Mercator forms are read. The list of
        // map coordinates is later used to scale metre settings into Mercator lengths.
        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
            borderPoint.init();
            latLng = borderPoint.getLatLngForMap();
            zoneLatLngList.add(latLng);
            zonePointList.add(borderPoint.getMercatorPointForMap());
        }
        // Every length the planner sees is scaled against the border coordinates, since the
        // planner works in Mercator units: barrier clearance, barrier radius, spray width and
        // margin.
        double barrierMargin = MercatorProjection.getMercatorDistance(zoneLatLngList, barrierDis);
        List<ObstaclePoint> obstaclePointList = new ArrayList<ObstaclePoint>();
        ObstaclePoint obstaclePoint;
        for (BarrierPoint barrierPoint : groundItem.getBarrierPoints()) {
            barrierPoint.init();
            double radiusLength = MercatorProjection.getMercatorDistance(zoneLatLngList, barrierPoint.getRadius());
            obstaclePoint = new ObstaclePoint(new Circle(barrierPoint.getMercatorPointForMap(), radiusLength));
            obstaclePoint.setMargin(barrierMargin);
            obstaclePointList.add(obstaclePoint);
        }
        barrierMargin = MercatorProjection.getMercatorDistance(zoneLatLngList, barrierDis);
        // Polygon barriers keep their corner order and get the same clearance as circular
        // barriers.
        for (PolygonBarrierPoint polygonBarrierPoint : groundItem.getPolygonBarrierPoints()) {
            OrderedListPolygon orderedListPolygon = new OrderedListPolygon();
            for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                orderedListPolygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
            }

            obstaclePoint = new ObstaclePoint(orderedListPolygon);
            obstaclePoint.setMargin(barrierMargin);
            obstaclePointList.add(obstaclePoint);
        }
        List<WayPoint> wayPointList = new ArrayList<>();

        double mDistance = MercatorProjection.getMercatorDistance(zoneLatLngList, distance);
        float marginMercator = (float) MercatorProjection.getMercatorDistance(zoneLatLngList, margin);

        List<CrossPoint> routePoints = null;
        // Mode 0 covers the plot with parallel passes and uses per-edge margins. Mode 1 follows
        // the border, uses the single margin, and also yields the unplanned inner polygon.
        RoutePlanner planner = new RoutePlanner(zonePointList, obstaclePointList);
        if (planType == 0) {
            float reserveDistance = 0;
            if (AppContext.getResBoolean(R.bool.module_ability_routePlanReserveSpraying)) {
                reserveDistance = (float) (marginMercator + mDistance / 2);
            }
            // A resource flag picks between a free rotation angle, with direction set by
            // routeClockwise, and a start from the chosen border edge and point.
            if (AppContext.getResBoolean(R.bool.module_ability_360RouteDirection)) {
                routePoints = planner.getRoutePointsByClockWise(routeAngle, mDistance, zoneMarginMap, routeClockwise, new RoutePlanner.OnRoutePlanListener() {
                    @Override
                    public void onNextPoint(int no, CrossPoint point) {
                    }
                });
            } else {
                routePoints = planner.getRoutePoints(startLineIndex, startPointIndex, mDistance, zoneMarginMap, new RoutePlanner.OnRoutePlanListener() {
                    @Override
                    public void onNextPoint(int no, CrossPoint point) {
                    }
                });
            }
            // Ground mode leaves no unplanned area, so any polygon left from side mode is cleared.
            groundItem.setUnPlanPolygonPoints(null);
        } else if (planType == 1) {
            routePoints = planner.getRoutePointsForGroundSlide(startLineIndex, startPointIndex, mDistance, marginMercator, new RoutePlanner.OnRoutePlanListener() {
                @Override
                public void onNextPoint(int no, CrossPoint point) {
                }
            });
            // The unplanned polygon is taken at the negated Mercator margin and converted back to
            // latitude and longitude for drawing.
            OrderedListPolygon unPlanPolygon = planner.getUnplanPolygon(-marginMercator);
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

        // i numbers the waypoints from 1, and each waypoint's nextWp is i + 1. An inserted copy
        // also takes a number, so all numbers stay consecutive.
        if (routePoints != null) {
            int i = 1;
            WayPoint beforeWp = null;
            for (CrossPoint point : routePoints) {
                Log.i("obstacle---", point.isObstacle() + "");

                double lat = MercatorProjection.yToLatitude(point.point.y);
                double lon = MercatorProjection.xToLongitude(point.point.x);

                // Example without pump control: the first point becomes waypoint 1. If the second
                // point is not a parallel end, then i is 2, so a pump-off copy of waypoint 1
                // becomes waypoint 2 and the second point becomes waypoint 3.
                if(!checkPumpControl()){
                    // without pump control, insert a pump-off copy of the previous waypoint
                    if (beforeWp != null && ((i % 2 == 0 && !point.isParallelEnd) || (i % 2 != 0 && point.isParallelEnd))) {
                        // The copy keeps the previous waypoint's place, altitude and speed. In
                        // side mode it also gets a 2 second delay, and heading 2 when the next
                        // point is a parallel end.
                        WayPoint bWp = WayPoint.buildFromMap(beforeWp.getLatLngForMap());
                        bWp.altitude = beforeWp.altitude;
                        bWp.speed = beforeWp.speed;
                        bWp.no = i;
                        bWp.nextWp = i + 1;
                        bWp.isPumpOn = false;
                        if (planType == 1) {
                            if (point.isParallelEnd) {
                                bWp.head = 2;
                            }
                            bWp.delay = 2;
                        }
                        wayPointList.add(bWp);
                        i++;
                    }
                }

                // The pump is on exactly at points the planner marks as parallel ends.
                WayPoint wayPoint = WayPoint.buildFromMap(new ILatLng(lat, lon));
                wayPoint.altitude = alt;
                wayPoint.speed = speed;
                wayPoint.no = i;
                wayPoint.nextWp = i + 1;
                wayPoint.isPumpOn = point.isParallelEnd;


                // Spot turns, side-mode points and obstacle points each give a 2 second delay. The
                // delays are not added together.
                if (turnType == EditRouteTurnView.TURN_TYPE_SPOT) {
                    wayPoint.delay = 2;
                }

                if (planType == 1) {
                    if (point.isParallelEnd) {
                        wayPoint.head = 360;
                    }
                    wayPoint.delay = 2;
                }

                if (point.isObstacle()) {
                    wayPoint.delay = 2;
                }

                wayPointList.add(wayPoint);
                i++;
                beforeWp = wayPoint;
            }
        }

        // Whenever the route has two or more waypoints, the second one gets heading 360, whatever
        // the heading rules above set.
        if (wayPointList.size() > 1) {
            wayPointList.get(1).head = 360;
        }
        groundItem.setRoutePoints(wayPointList);
        Log.d("routeSetting", "planRoute End");
    }

    /**
     * Pump control counts as available when the flight controller version check against 4.6
     * passes. Without it, planRoute inserts pump-off copies.
     */
    private boolean checkPumpControl() {
        return TXGSdkManager.getInstance().checkFcuVersion(4.6f);
    }

    /**
     * The range bar is reset to the full route each time, so an earlier selection is dropped after
     * any replan. An empty route leaves the bar as it was.
     */
    private void refreshMapRoute(GroundItem groundItem) {
        if (taskMapFeature != null) {
            //init route range
            if (groundItem.getRoutePoints().size() > 0) {
                rangeSeekBar.setRange(0, groundItem.getRoutePoints().size());
                rangeSeekBar.setValue(0, groundItem.getRoutePoints().size());
            }
            taskMapFeature.drawRoute(groundItem.getRoutePoints());
            initWorkTip();
        }
    }

    /**
     * Redraws the zone and the route of the given item, which can be the correction clone.
     * initWorkTip always reads mGroundItem's route.
     */
    private void refreshMap(GroundItem groundItem) {
        if (taskMapFeature != null) {
            taskMapFeature.redrawZoneAndRoute(groundItem, false);
            initWorkTip();
        }
    }

    /**
     * The tip combines the map feature's formatted area with calculateRouteTime at the current
     * speed. The checkbox is checked, so the tip is shown after every redraw.
     */
    void initWorkTip(){
        // 土地面积 + 预估耗时(分钟）
        String minTime = calculateRouteTime(mGroundItem.getRoutePoints(), speed);
        mTvTips.setText(String.format(getResources().getString(R.string.route_setting_tips), taskMapFeature.getAreaFormat()+"", minTime));
        mCbTips.setChecked(true);
    }

    // 上下左右
    private void changePostion(int direction, double div) {
        // Each point gets its own degree offset from getGeoDiv, measured at that point, so every
        // point moves the same distance even where degrees span different lengths. Left subtracts
        // longitude, right adds it, up adds latitude and down subtracts it.
        if (direction == 0) {//左
            for (BorderPoint borderPoint : mTargetGroundItem.getBorderPoints()) {
                ILatLng latLng = borderPoint.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                borderPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude - geoDiv);
            }
            for (BarrierPoint barrierPoint : mTargetGroundItem.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude - geoDiv);
            }
            for (PolygonBarrierPoint polygonBarrierPoint : mTargetGroundItem.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                    ILatLng latLng = polygonBarrierPointUnit.getWgsLatLng();
                    double geoDiv = getGeoDiv(direction, latLng, div);
                    polygonBarrierPointUnit.updateLatLngFromEdit(latLng.latitude, latLng.longitude - geoDiv);
                }
            }
        } else if (direction == 1) {//上
            for (BorderPoint borderPoint : mTargetGroundItem.getBorderPoints()) {
                ILatLng latLng = borderPoint.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                borderPoint.updateLatLngFromEdit(latLng.latitude + geoDiv, latLng.longitude);
            }
            for (BarrierPoint barrierPoint : mTargetGroundItem.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude + geoDiv, latLng.longitude);
            }
            for (PolygonBarrierPoint polygonBarrierPoint : mTargetGroundItem.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                    ILatLng latLng = polygonBarrierPointUnit.getWgsLatLng();
                    double geoDiv = getGeoDiv(direction, latLng, div);
                    polygonBarrierPointUnit.updateLatLngFromEdit(latLng.latitude + geoDiv, latLng.longitude);
                }
            }
        } else if (direction == 2) {//右
            for (BorderPoint borderPoint : mTargetGroundItem.getBorderPoints()) {
                ILatLng latLng = borderPoint.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                borderPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude + geoDiv);
            }
            for (BarrierPoint barrierPoint : mTargetGroundItem.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude + geoDiv);
            }
            for (PolygonBarrierPoint polygonBarrierPoint : mTargetGroundItem.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                    ILatLng latLng = polygonBarrierPointUnit.getWgsLatLng();
                    double geoDiv = getGeoDiv(direction, latLng, div);
                    polygonBarrierPointUnit.updateLatLngFromEdit(latLng.latitude, latLng.longitude + geoDiv);
                }
            }
        } else if (direction == 3) {//下
            for (BorderPoint borderPoint : mTargetGroundItem.getBorderPoints()) {
                ILatLng latLng = borderPoint.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                borderPoint.updateLatLngFromEdit(latLng.latitude - geoDiv, latLng.longitude);
            }
            for (BarrierPoint barrierPoint : mTargetGroundItem.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double geoDiv = getGeoDiv(direction, latLng, div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude - geoDiv, latLng.longitude);
            }
            for (PolygonBarrierPoint polygonBarrierPoint : mTargetGroundItem.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                    ILatLng latLng = polygonBarrierPointUnit.getWgsLatLng();
                    double geoDiv = getGeoDiv(direction, latLng, div);
                    polygonBarrierPointUnit.updateLatLngFromEdit(latLng.latitude - geoDiv, latLng.longitude);
                }
            }
        }
        // The nudged clone is replanned and redrawn. subscribeOn is the main thread, so this plan
        // runs on the UI thread and ignores the planning flag.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                planRoute(mTargetGroundItem, turnType, alt, speed, sprayWidth, zoneMargin, mPlanType);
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
                        refreshMap(mTargetGroundItem);
                    }
                });
    }

    /**
     * EventBus calls this on the main thread. Only the width is stored, and it takes effect at the
     * next plan.
     */
    public void onEventMainThread(SprayWidthChangeEvent sprayWidthChangeEvent) {
        sprayWidth = sprayWidthChangeEvent.sprayWidth;
    }

    /**
     * Turns a distance into a degree offset. A test offset of 0.00001 degrees is measured with
     * calculateLineDistance, and div is scaled by it. Example: if 0.00001 degrees measures 1.1 and
     * div is 0.5, then scale is 2.2 and the result is about 0.0000045 degrees.
     */
    private double getGeoDiv(int direction, ILatLng latLng, double div) {
        ILatLng otherLatlng = null;
        double geoDivTotal = 0.00001d;
        if (direction == 0) {//左
            otherLatlng = new ILatLng(latLng.latitude, latLng.longitude - geoDivTotal);
        } else if (direction == 1) {//上
            otherLatlng = new ILatLng(latLng.latitude - geoDivTotal, latLng.longitude);
        } else if (direction == 2) {//右
            otherLatlng = new ILatLng(latLng.latitude, latLng.longitude + geoDivTotal);
        } else if (direction == 3) {//下
            otherLatlng = new ILatLng(latLng.latitude + geoDivTotal, latLng.longitude);
        }
        // The distance is measured from the point in the direction asked for, so longitude steps
        // take latitude into account.
        double distance = IMapUtils.calculateLineDistance(latLng, otherLatlng);
        double scale = distance / div;
        double geoDiv = geoDivTotal / scale;

        return geoDiv;
    }

    public void setRouteSettingListener(RouteSettingListener routeSettingListener) {
        this.routeSettingListener = routeSettingListener;
    }

    /**
     * Opening shows the panel in ground type with the current edge's margin, or in side type with
     * the shared margin. It then captures the margin, a copy of zoneMarginMap and the start edge,
     * so that onCancel can restore them. Closing restores the route-type group and map controller,
     * and removes the start line.
     */
    public void setZoneMarginCompOpen(boolean open) {
        if (open) {
            if (mPlanType == 0) {
                float zm = 0;
                if (zoneMarginMap.get(startLineIndex) != null) {
                    zm = zoneMarginMap.get(startLineIndex);
                }
                zoneMarginComp.setType(0).setValue(zm).show();
            } else {
                zoneMarginComp.setType(1).setValue(zoneMargin).show();
            }
            attachActivity.getmMapController().setVisibility(GONE);
            if (mPlanType == 1) {
                zoneMarginTemp = zoneMargin;
            } else if (mPlanType == 0) {
                if (zoneMarginMap.get(startLineIndex) != null) {
                    zoneMarginTemp = zoneMarginMap.get(startLineIndex);
                } else {
                    zoneMarginTemp = 0;
                }
            }
            // A new map is made, so later puts into zoneMarginMap leave the snapshot unchanged.
            zoneMarginMapTemp = new HashMap<>(zoneMarginMap);
            startLineIndexTemp = startLineIndex;
            routeTypeRG.setVisibility(View.GONE);
        } else {
            zoneMarginComp.hide();
            attachActivity.getmMapController().setVisibility(VISIBLE);
            routeTypeRG.setVisibility(View.VISIBLE);
            taskMapFeature.clearStartLine();
        }
    }

    /**
     * Opening clones mGroundItem into mTargetGroundItem and shows the original plot outline next
     * to the clone. It also hides the range bar and edge markers while editing. Closing reverses
     * each of these steps and draws the edge markers again.
     */
    public void setCorrectionGroundCompOpen(boolean open) {
        if (open) {
            correctionGroundComp.show();
            routeTypeRG.setVisibility(View.GONE);
            attachActivity.getmMapController().setVisibility(GONE);
            mTargetGroundItem = CommonUtil.cloneTo(mGroundItem);
            rangeSeekBar.setVisibility(GONE);
            taskMapFeature.showOriginGroundPolygon();
            taskMapFeature.clearZoneLineMarker();
        } else {
            correctionGroundComp.hide();
            routeTypeRG.setVisibility(View.VISIBLE);
            attachActivity.getmMapController().setVisibility(VISIBLE);
            rangeSeekBar.setVisibility(VISIBLE);
            taskMapFeature.hideOriginGroundPolygon();
            taskMapFeature.drawLineMarker();
        }
    }

    /**
     * Only taps on border line markers do something. They set the start edge and point, draw the
     * start line, and replan with that edge's stored margin, or 0.
     */
    public void onMapMarkerClick(IMarkerDelegate iMarkerDelegate) {

        Object object = iMarkerDelegate.getObject();
        if (object == null) {
            return;
        }
        if (object instanceof LineMarkerObject) {
            LineMarkerObject lineMarkerObject = (LineMarkerObject) object;
            startLineIndex = lineMarkerObject.startLineIndex;
            startPointIndex = lineMarkerObject.startPointIndex;
            taskMapFeature.drawStartLine(lineMarkerObject.startLineIndex);
            // With no stored margin, changeRouteSetting writes 0 into the map for this edge in
            // ground mode.
            if (zoneMarginMap.get(startLineIndex) != null) {
                changeRouteSetting(4, zoneMarginMap.get(startLineIndex));
                zoneMarginComp.setValue(zoneMarginMap.get(startLineIndex));
            } else {
                changeRouteSetting(4, 0);
                zoneMarginComp.setValue(0);
            }
            // The margin panel opens by itself only in ground mode, where margins are set per
            // edge.
            if (mPlanType == 0) {
                setZoneMarginCompOpen(true);
            }
        }
    }


    /**
     * Receives the edit code and value used by changeRouteSetting.
     */
    public interface RouteSettingListener {
        void onChange(int editType, float value);
    }


    /**
     * Returns whole minutes as a string. For each pair of waypoints it adds distance divided by
     * the next waypoint's speed, then that waypoint's delay, and it also counts the delay of the
     * opening waypoint. Example: two points 100 apart at speed 5 with delays 2 and 2 give 2 + 20 +
     * 2 = 24, which is treated as seconds.
     */
    public String calculateRouteTime(List<WayPoint> wayPointList, float speed) {
        String s = "";
        // A null list gives "0". An empty or single-point list adds nothing, so the minimum below
        // gives "1".
        if (wayPointList == null) {
            s = "0";
        } else {
            double distanceTotal = 0;
            long timeTotal = 0;
            for (int i = 0; i < wayPointList.size() - 1; i++) {
                WayPoint curPoint = wayPointList.get(i);
                WayPoint nextPoint = wayPointList.get(i + 1);
                if (i == 0) {
                    timeTotal += curPoint.delay;
                }

                //从当前点到下一点花费的时间=距离/速度(经纬度之间距离)
                double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
                // Each leg is cut to whole seconds before its delay is added.
                int time = (int) (distance / nextPoint.speed) + nextPoint.delay;

                distanceTotal += distance;
                timeTotal += time;
            }
            // Any route under 60 seconds is shown as 1 minute, never 0.
            long minute = timeTotal / 60;
            if (minute == 0) minute = 1;
            s = minute + "";
        }
        return s;
    }

    /**
     * Loads the plot's image as a bitmap and uploads the edited plot with it. The wait dialog
     * stays until the load fails or the upload ends.
     */
    public void saveGround() {
        attachActivity.showWaitDialog();
        // Both callbacks return false, so Glide goes on with its normal handling. A failed image
        // load skips the upload and only closes the correction panel.
        Glide.with(getContext()).asBitmap().load(mGroundItem.getUrl()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                attachActivity.hideWaitDialog();
                setCorrectionGroundCompOpen(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                new GroundHelper().uploadEditGround(attachActivity, mGroundItem, bitmap, getUploadSubscriber());
                return false;
            }
        }).submit();


    }


    /**
     * A successful upload logs an analytics event, closes the panel and posts RefreshPlotEvent so
     * other views reload the plot. An error only hides the dialog and closes the panel, and
     * mGroundItem keeps the confirmed edits.
     */
    private BaseSubscriber getUploadSubscriber() {
        return new BaseSubscriber<ApiBaseResult>(getContext()) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                AppContext.getInstance().getAnalyticsFeature().sendEvent("航线规划.参照点纠偏.保存");
                attachActivity.hideWaitDialog();
                AppContext.toastShort(R.string.save_success);
                setCorrectionGroundCompOpen(false);
                EventBus.getDefault().post(new RefreshPlotEvent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                attachActivity.hideWaitDialog();
                setCorrectionGroundCompOpen(false);
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }
}
