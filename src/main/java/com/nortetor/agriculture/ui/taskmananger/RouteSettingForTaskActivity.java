/*
 * Lets the user review and adjust a task's flight route on a map, then returns the task to the
 * caller. initView reads the task from the intent, shows its height, speed, spray width, margin
 * and turn type, and wires the controls. Once the base map loads, onBaseMapLoaded creates the
 * RouteSettingMapFeature, draws the zone and calls planRoute, which projects border and obstacle
 * points to Mercator coordinates, runs RoutePlanner and turns its crossing points into numbered
 * waypoints. Setting edits from the popup and start-edge picks on the map replan through
 * onInitData. The position panel moves a copy of the ground (mTargetGround) in 0.5 m steps and
 * copies it back only on OK; until the map has loaded, mRouteSettingMapFeature is null.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import butterknife.ButterKnife;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.map.BaseMapFeature;
import com.nortetor.agriculture.map.LineMarkerObject;
import com.nortetor.agriculture.map.LinePointMarkerObject;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.map.RouteSettingMapFeature;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.usercenter.AddEFenceByManualActivity;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;
import com.nortetor.agriculture.ui.view.EditRouteView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.algorithm.geometry.Circle;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.routeplan.CrossPoint;
import com.nortetor.algorithm.routeplan.ObstaclePoint;
import com.nortetor.algorithm.routeplan.RoutePlanner;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.listener.OnMapMarkerClickListener;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RouteSettingForTaskActivity extends BaseMapActivity {

    /**
     * After the map loads it receives the route feature and exposes the plane button, whose
     * visibility follows the SDK connection state.
     */
    @Bind(R.id.map_controller)
    MapController mMapController;
    /**
     * Null until onBaseMapLoaded creates it; onInitData, posture events and disconnect events
     * check it for null because they can arrive earlier.
     */
    RouteSettingMapFeature mRouteSettingMapFeature;

    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.btn_start)
    Button mBtnStart;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.ll_head)
    LinearLayout mLlHead;

    @Bind(R.id.btn_reset)
    Button mBtnReset;
    @Bind(R.id.btn_up)
    ImageButton mBtnUp;
    @Bind(R.id.btn_down)
    ImageButton mBtnDown;
    @Bind(R.id.btn_left)
    ImageButton mBtnLeft;
    @Bind(R.id.btn_right)
    ImageButton mBtnRight;
    @Bind(R.id.fl_postion_opt)
    FrameLayout mFlPostionOpt;

    @Bind(R.id.btn_cancle)
    ImageButton mBtnCancle;
    @Bind(R.id.btn_ok)
    ImageButton mBtnOk;
    @Bind(R.id.tv_change_info)
    TextView mTvChangeInfo;
    @Bind(R.id.cb_tips)
    CheckBox mCbTips;
    @Bind(R.id.tv_tips)
    TextView mTvTips;

    @Bind(R.id.rb_flight_turn)
    RadioButton mRbFlightTurn;
    @Bind(R.id.rb_flight_height)
    RadioButton mRbFlightHeight;
    @Bind(R.id.rb_flight_speed)
    RadioButton mRbFlightSpeed;
    @Bind(R.id.rb_spary_width)
    RadioButton mRbSparyWidth;
    @Bind(R.id.rb_zone_div)
    RadioButton mRbZoneDiv;

    @Bind(R.id.tv_change_postion)
    TextView mTvChangePostion;

    @Bind(R.id.rg_route_setting)
    RadioGroup mRgRouteSetting;

    @Bind(R.id.tv_flight_height)
    TextView mTvFlightHeight;
    @Bind(R.id.tv_flight_speed)
    TextView mTvFlightSpeed;
    @Bind(R.id.tv_flight_spary_width)
    TextView mTvFlightSparyWidth;
    @Bind(R.id.tv_flight_zone_div)
    TextView mTvFlightZoneDiv;
    @Bind(R.id.tv_flight_trun_type)
    TextView mTvFlightTurnType;

    @Bind(R.id.fl_route_info)
    FrameLayout mFlRouteInfo;

    @Bind(R.id.scaleView)
    MapScaleView mScaleView;

    @Bind(R.id.btn_comfirm)
    Button btnComfirm;

    @Bind(R.id.iv_efence_enter)
    ImageView efenceEnterIV;

    /**
     * Only the latest popup is kept; showEditRoutePop dismisses the previous one before building a
     * new one.
     */
    PopupWindow mEditRoutePop;
    Handler mHandler;

    /**
     * Total offset in metres from the arrow buttons, north and east positive, changed by 0.5 per
     * press. The values feed only the text built by showDevView, and OK and reset set them back to
     * 0.
     */
    float northDev = 0;
    float eastDev = 0;

    /**
     * mGroundItem is the same object as taskInfo.ground, so route and outline changes written to
     * it travel back with the task. mTargetGround is the copy from CommonUtil.cloneTo that the
     * position panel edits.
     */
    GroundItem mGroundItem;
    GroundItem mTargetGround;

    boolean hasSetValue;

    /**
     * Read from the intent; it is never null after initView, and every setting change writes into
     * it before replanning.
     */
    TaskInfo taskInfo;
    /**
     * Read from the intent; when true the confirm button shows next_step. It is returned in the
     * cancel result.
     */
    boolean isFirst;
    boolean isUploadSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_setting_for_task;
    }

    @Override
    public void initView() {
        mHandler = new Handler();

        mMapView = (MapView) findViewById(R.id.mapview);

        // The intent must carry a "task" extra; without it taskInfo is null and the next line
        // throws.
        this.isFirst = getIntent().getBooleanExtra("isFirst", false);
        this.taskInfo = (TaskInfo) getIntent().getSerializableExtra("task");
        this.mGroundItem = taskInfo.ground;

        // Labels are filled from the task before any route exists; the route is planned only once
        // the map has loaded.
        setFlightHeight(taskInfo.height);
        setFlightSpeed(taskInfo.speed);
        setFlightSparyWidth(taskInfo.span);
        setZoneMargin(taskInfo.margin);
        setTurnType(taskInfo.turn_type);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(isFirst){
            btnComfirm.setText(R.string.next_step);
        }

        // Each radio button opens the editor for one setting with its current value, and
        // showEditRoutePop compares the number passed with the edit-type constants. The listener
        // fires only when the button becomes checked; the popup's dismiss clears the group so the
        // same button can fire again.
        mRbFlightTurn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(5, taskInfo.turn_type);
                }
            }
        });

        mRbFlightHeight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(1, taskInfo.height);
                }
            }
        });

        mRbFlightSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(2, taskInfo.speed);
                }
            }
        });

        mRbSparyWidth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(3, taskInfo.span);
                }
            }
        });

        mRbZoneDiv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(4, taskInfo.margin);
                }
            }
        });

        // Only toggles the tips text; onBaseMapLoaded checks this box, so the tips show once the
        // route is planned.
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

        // Cancel leaves position mode without keeping the moved copy. The map is redrawn from the
        // unchanged mGroundItem, the edge markers are redrawn and the start line is restored from
        // the task.
        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlHead.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMapController
                        .getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                mMapController.setLayoutParams(layoutParams);
                mFlPostionOpt.setVisibility(View.GONE);
                mFlRouteInfo.setVisibility(View.VISIBLE);
                mRouteSettingMapFeature.redrawZoneAndRoute(mGroundItem, true);
                mRouteSettingMapFeature.drawLineMarker();
                mRouteSettingMapFeature.drawStartLineAndPoint(taskInfo.start_edge, taskInfo.start_direct);
            }
        });

        // OK keeps the moved copy: its route, border and barrier lists are set on mGroundItem, and
        // so on the task, the offsets are cleared and the normal layout returns. It relies on
        // mTargetGround having been created by the change-position click.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlHead.setVisibility(View.VISIBLE);
                mFlPostionOpt.setVisibility(View.GONE);
                mFlRouteInfo.setVisibility(View.VISIBLE);
                mTvChangeInfo.setText("");
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMapController
                        .getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                mMapController.setLayoutParams(layoutParams);
                northDev = 0;
                eastDev = 0;
                mGroundItem.setRoutePoints(mTargetGround.getRoutePoints());
                mGroundItem.setBorderPoints(mTargetGround.getBorderPoints());
                mGroundItem.setBarrierPoints(mTargetGround.getBarrierPoints());
                mRouteSettingMapFeature.redrawZoneAndRoute(mGroundItem, true);
                mRouteSettingMapFeature.drawLineMarker();
                mRouteSettingMapFeature.drawStartLineAndPoint(taskInfo.start_edge, taskInfo.start_direct);
            }
        });

        // Position mode hides the head bar and route info, moves the map controls to the bottom
        // right and edits a fresh copy, so the task's ground stays untouched until OK.
        mTvChangePostion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlHead.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMapController
                        .getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                mMapController.setLayoutParams(layoutParams);
                mFlRouteInfo.setVisibility(View.GONE);
                mFlPostionOpt.setVisibility(View.VISIBLE);
                // The copy must exist before any arrow press, because changePostion dereferences
                // mTargetGround.
                mTargetGround = CommonUtil.cloneTo(mGroundItem);

                mRouteSettingMapFeature.redrawZoneAndRoute(mTargetGround, false);
                mRouteSettingMapFeature.hideStartLineAndPoint();
            }
        });

        // Each arrow moves the copy 0.5 m through changePostion and adds the same step to the
        // matching counter; for example up, up, left gives northDev 1.0 and eastDev -0.5.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(0, 0.5D);
                eastDev -= 0.5f;
                showDevView();
            }
        });

        mBtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(1, 0.5D);
                northDev += 0.5f;
                showDevView();
            }
        });

        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(2, 0.5D);
                eastDev += 0.5f;
                showDevView();
            }
        });

        mBtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(3, 0.5D);
                northDev -= 0.5f;
                showDevView();
            }
        });

        // Reset discards all moves made in this session by copying mGroundItem again; the panel
        // stays open.
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvChangeInfo.setText("");
                northDev = 0;
                eastDev = 0;
                mTargetGround = CommonUtil.cloneTo(mGroundItem);
                mRouteSettingMapFeature.redrawZoneAndRoute(mTargetGround, true);
            }
        });

        // Returns RESULT_OK with the task. Because mGroundItem is the task's ground, the stored
        // route and any moves accepted with OK go with it.
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("task", taskInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Opens the manual e-fence screen only while the SDK reports a connection; otherwise it
        // shows the device scan list first.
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

    private void showEditRoutePop(final int editType, float values) {
        // No popup is shown once the activity is finishing, since its window may already be going
        // away.
        if (isFinishing()) {
            return;
        }
        if (mEditRoutePop != null) {
            mEditRoutePop.dismiss();
        }

        View view;
        // The turn type uses its own view and reads taskInfo.turn_type directly; the values
        // argument is used only by the numeric editor.
        if (editType == EditRouteView.EDIT_TYPE_TURN_TYPE) {
            EditRouteTurnView editRouteTurnView = new EditRouteTurnView(getContext());
            editRouteTurnView.setTurnType(taskInfo.turn_type);
            editRouteTurnView.setOnTurnCheckListener(new EditRouteTurnView.OnTurnCheckListener() {
                @Override
                public void onTurnChecked(int turnType) {
                    // A new turn type replans at once; spot turns give each waypoint a delay in
                    // planRoute.
                    taskInfo.turn_type = turnType;
                    setTurnType(taskInfo.turn_type);
                    onInitData();
                }
            });
            view = editRouteTurnView;
        } else {
            EditRouteView editRouteView = new EditRouteView(getContext());
            editRouteView.setViewForEditType(editType, values);
            editRouteView.setOnValueEditedListener(new EditRouteView.OnValueEditedListener() {

                @Override
                public void onValueEdited(int editType, float values) {
                    // A height change updates only taskInfo and its label. Speed, spray width and
                    // margin changes also replan through onInitData, since planRoute uses them for
                    // the waypoints and the planner call.
                    if (editType == EditRouteView.EDIT_TYPE_ALT) {
                        taskInfo.height = values;
                        setFlightHeight(taskInfo.height);
                    } else if (editType == EditRouteView.EDIT_TYPE_SPEED) {
                        taskInfo.speed = values;
                        setFlightSpeed(taskInfo.speed);
                        onInitData();
                    } else if (editType == EditRouteView.EDIT_TYPE_SPARY_WIDTH) {
                        taskInfo.span = values;
                        setFlightSparyWidth(taskInfo.span);
                        onInitData();
                    } else if (editType == EditRouteView.EDIT_TYPE_ZONE_MARGIN) {
                        taskInfo.margin = values;
                        setZoneMargin(taskInfo.margin);
                        onInitData();
                    }
                }
            });
            view = editRouteView;
        }
        // Full screen width at a fixed 60 dp height.
        mEditRoutePop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, (int) OSUtil
                .dpToPixel(60));
        mEditRoutePop.setOutsideTouchable(true);
        // A background drawable is set so the outside touches enabled above can dismiss the popup
        // on older Android releases.
        mEditRoutePop.setBackgroundDrawable(new BitmapDrawable());

        mEditRoutePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the check lets the same radio button be chosen again; otherwise a tap
                // on the already checked button would not call onCheckedChanged and the editor
                // could not reopen.
                mRgRouteSetting.clearCheck();
            }
        });
        // Anchored 10 dp below the route info panel, centred horizontally.
        PopupWindowCompat.showAsDropDown(mEditRoutePop, mFlRouteInfo, 0, (int) OSUtil.dpToPixel(10),
                Gravity.CENTER_HORIZONTAL);
    }

    private void showDevView() {
        // Builds one part per non-zero axis. The sign picks south or north and west or east, and
        // the absolute value is the distance; northDev 1.0 with eastDev -0.5 gives the north part
        // with 1.0m, then a new line and the west part with 0.5m.
        StringBuffer sb = new StringBuffer();
        // An exact comparison with 0 works here because the counters change only by 0.5, which
        // floats hold exactly, so moving back to the start gives exactly 0.
        if (northDev != 0) {
            if (northDev < 0) {
                sb.append(getString(R.string.south_offset) + " " + Math.abs(northDev) + "m");
            } else {
                sb.append(getString(R.string.north_offset) + " " + Math.abs(northDev) + "m");
            }
        }
        if (eastDev != 0) {
            if (eastDev < 0) {
                sb.append("\n" + getString(R.string.west_offset) + " " + Math.abs(eastDev) + "m");
            } else {
                sb.append("\n" + getString(R.string.east_offset) + " " + Math.abs(eastDev) + "m");
            }
        }
        // With both counters at zero the label is hidden, not left blank.
        if (TextUtils.isEmpty(sb)) {
            mTvChangeInfo.setVisibility(View.GONE);
        } else {
            mTvChangeInfo.setVisibility(View.VISIBLE);
            mTvChangeInfo.setText(sb);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    //direction:0是左，1是上，2是右，3是下
    private double getGeoDiv(int direction, ILatLng latLng, double div) {
        // Turns the distance div, in metres, into degrees along one axis at latLng. It measures
        // how far a fixed 0.00001° step reaches in that direction and scales linearly: if the step
        // measures 1.1 m and div is 0.5, the result is 0.00001 × 0.5 / 1.1 ≈ 0.0000045°. The
        // result is always a magnitude, and the caller applies the sign. direction must be 0 to 3.
        ILatLng targetLatLng = null;
        double delta = 0.00001;
        if (direction == 0) {
            targetLatLng = new ILatLng(latLng.latitude, latLng.longitude - delta);
        } else if (direction == 1) {
            targetLatLng = new ILatLng(latLng.latitude - delta, latLng.longitude);
        } else if (direction == 2) {
            targetLatLng = new ILatLng(latLng.latitude, latLng.longitude + delta);
        } else if (direction == 3) {
            targetLatLng = new ILatLng(latLng.latitude + delta, latLng.longitude);
        }
        double oneDiv = IMapUtils.calculateLineDistance(latLng, targetLatLng);
        double scale = oneDiv / div;
        double realDelta = delta / scale;
        return realDelta;
    }

    private void changePostion(final int direction, double div) {
        //对边界点的调整
        if (direction == 0) {
            // Each border and circular barrier point gets its own delta, since the number of
            // degrees in a metre depends on where the point is. Points are read and written as WGS
            // coordinates; 0 and 2 change longitude (west, east), 1 and 3 change latitude (north,
            // south).
            for (BorderPoint point : mTargetGround.getBorderPoints()) {
                ILatLng latLng = point.getWgsLatLng();
                double realDelta = getGeoDiv(direction, latLng, div);
                point.updateLatLngFromEdit(latLng.latitude, latLng.longitude - realDelta);
            }
            for (BarrierPoint barrierPoint : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double realDelta = getGeoDiv(direction, latLng, div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude - realDelta);
            }
        } else if (direction == 1) {
            for (BorderPoint point : mTargetGround.getBorderPoints()) {
                ILatLng latLng = point.getWgsLatLng();
                double realDelta = getGeoDiv(direction, latLng, div);
                point.updateLatLngFromEdit(latLng.latitude + realDelta, latLng.longitude);
            }
            for (BarrierPoint barrierPoint : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double realDelta = getGeoDiv(direction, latLng, div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude + realDelta, latLng.longitude);
            }
        } else if (direction == 2) {
            for (BorderPoint point : mTargetGround.getBorderPoints()) {
                ILatLng latLng = point.getWgsLatLng();
                double realDelta = getGeoDiv(direction, latLng, div);
                point.updateLatLngFromEdit(latLng.latitude, latLng.longitude + realDelta);
            }
            for (BarrierPoint barrierPoint : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double realDelta = getGeoDiv(direction, latLng, div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude + realDelta);
            }
        } else if (direction == 3) {
            for (BorderPoint point : mTargetGround.getBorderPoints()) {
                ILatLng latLng = point.getWgsLatLng();
                double realDelta = getGeoDiv(direction, latLng, div);
                point.updateLatLngFromEdit(latLng.latitude - realDelta, latLng.longitude);
            }
            for (BarrierPoint barrierPoint : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double realDelta = getGeoDiv(direction, latLng, div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude - realDelta, latLng.longitude);
            }
        }
        // The copy's route is replanned with the task's current settings so the preview fits the
        // moved outline. The null check covers presses made before the map has loaded.
        mTargetGround.setRoutePoints(planRoute(mTargetGround, taskInfo.turn_type, taskInfo.height, taskInfo.speed,
                taskInfo.span, taskInfo.margin));
        if(mRouteSettingMapFeature != null) {
            mRouteSettingMapFeature.redrawZoneAndRoute(mTargetGround, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connection state is read again on every resume; while running, the connection events
        // below keep the button in step.
        if (TXGSdkManager.getInstance().hasConnected()) {
            mMapController.showPlaneBtn();
        } else {
            mMapController.hidePlaneBtn();
        }
    }

    @Override
    public BaseMapFeature getMapFeature() {
        // Null until onBaseMapLoaded.
        return mRouteSettingMapFeature;
    }

    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        super.onEventMainThread(event);
        mMapController.showPlaneBtn();
    }

    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        // On disconnect the plane marker is removed as well as the button, if the feature exists.
        mMapController.hidePlaneBtn();
        if (mRouteSettingMapFeature != null) {
            mRouteSettingMapFeature.removePlane();
        }
    }

    /**
     * Each posture update moves the plane marker to the reported position and heading; updates
     * that arrive before the map loads are dropped.
     */
    public void onEventMainThread(TXGPostureData event) {
        if (mRouteSettingMapFeature != null) {
            BasePoint point = new BasePoint();
            point.initPointer(event.getLat(), event.getLon(), 1);
            mRouteSettingMapFeature.showPlane(point, event.getPsi());
        }
    }

    private void setFlightHeight(float value) {
        // One decimal place, for example 3 becomes "3.0", inserted into flight_height_format.
        DecimalFormat df = new DecimalFormat("0.0");
        mTvFlightHeight.setText(String.format(getString(R.string.flight_height_format), df.format(value)));
    }

    private void setFlightSpeed(float value) {
        DecimalFormat df = new DecimalFormat("0.0");
        mTvFlightSpeed.setText(String.format(getString(R.string.flight_speed_format), df.format(value)));
    }

    private void setFlightSparyWidth(float value) {
        // Two decimal places, for example 4.5 becomes "4.50".
        DecimalFormat df = new DecimalFormat("0.00");
        mTvFlightSparyWidth.setText(String.format(getString(R.string.flight_spary_width_format), df.format(value)));
    }

    private void setZoneMargin(float value) {
        DecimalFormat df = new DecimalFormat("0.0");
        mTvFlightZoneDiv.setText(String.format(getString(R.string.flight_zone_div_format), df.format(value)));
    }

    private void setTurnType(int turnType) {
        // A turn type matching neither constant shows an empty name inside the format.
        String type = "";
        if (turnType == EditRouteTurnView.TURN_TYPE_COORDINATE) {
            type = getString(R.string.coordinated_turn);
        } else if (turnType == EditRouteTurnView.TURN_TYPE_SPOT) {
            type = getString(R.string.spot_turn);
        }
        mTvFlightTurnType.setText(String.format(getString(R.string.flight_turn_type_format), type));
    }

    public String calculateRouteTime(List<WayPoint> wayPoints, float flightSpeed) {
        // For each consecutive pair it adds the current point's delay, plus the travel time to the
        // next point at that point's speed (truncated to whole seconds), plus the next point's
        // delay. The total seconds become whole minutes, with a floor of 1. Two 100 m legs at
        // speed 5 with delay 2 on every point give 2 + 22 + 2 + 22 = 48 s, which is 0 minutes and
        // so returns "1". An empty or single-point list also returns "1".
        double routeDistance = 0;
        long routeTime = 0;
        for (int i = 0; i < wayPoints.size() - 1; i++) {
            WayPoint wayPoint = wayPoints.get(i);
            WayPoint wayPointNext = wayPoints.get(i + 1);
            routeTime += wayPoint.delay;
            double lineDistance = IMapUtils.computeDistanceBetween(wayPoint.getLatLngForMap(), wayPointNext
                    .getLatLngForMap());
            int time = (int) (lineDistance / wayPointNext.speed) + wayPointNext.delay;
            routeDistance += lineDistance;
            routeTime += time;
        }
        long min = routeTime / 60;
        if (min == 0) {
            min = 1;
        }
        return min + "";
    }

    public List<WayPoint> planRoute(GroundItem groundItem, int turnType, float height, float speed, float span, float
            margin) {
        // Border points are projected to Mercator x/y for the planner. Their map lat/lngs go into
        // borderList, which serves as the reference area when metre lengths are converted to
        // Mercator lengths.
        LinkedList<Point> borderPoints = new LinkedList<>();
        List<ILatLng> borderList = new ArrayList<>();
        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
            borderPoint.init();
            ILatLng latLng = borderPoint.getLatLngForMap();
            borderList.add(latLng);
            double x = MercatorProjection.longitudeToX(latLng.longitude);
            double y = MercatorProjection.latitudeToY(latLng.latitude);
            Point point = new Point(x, y);
            borderPoints.add(point);
        }

        List<ObstaclePoint> obstaclePoints = new ArrayList<>();
        for (BarrierPoint barrierPoint : groundItem.getBarrierPoints()) {
            barrierPoint.init();
            ILatLng latLng = barrierPoint.getLatLngForMap();
            double x = MercatorProjection.longitudeToX(latLng.longitude);
            double y = MercatorProjection.latitudeToY(latLng.latitude);
            Point point = new Point(x, y);
            // Barrier radii are converted against the same border reference as the spray width, so
            // circles and spacing share one scale.
            double radiusLength = MercatorProjection.getMercatorDistance(borderList, barrierPoint.getRadius());
            ObstaclePoint obstaclePoint = new ObstaclePoint(new Circle(point, radiusLength));
            obstaclePoints.add(obstaclePoint);
        }
        // Polygon barriers reach the planner as ordered polygons built from each unit's Mercator
        // point.
        for (PolygonBarrierPoint polygonBarrierPoint : groundItem.getPolygonBarrierPoints()) {
            OrderedListPolygon s1 = new OrderedListPolygon();
            for (PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()) {
                pointUnit.init();
                s1.addPoint(pointUnit.getMercatorPointForMap());
            }
            ObstaclePoint obstaclePoint = new ObstaclePoint(s1);
            obstaclePoints.add(obstaclePoint);
        }

        List<WayPoint> wayPoints = new ArrayList<>();

        // The spray width converted to Mercator units; it is passed to the planner with the
        // margin.
        double mdiv = MercatorProjection.getMercatorDistance(borderList, span);

        RoutePlanner planner = new RoutePlanner(borderPoints, obstaclePoints);

        // With the resource flag set, half of mdiv is added to the margin. The sum is passed
        // negated, and the start edge and direction come from taskInfo rather than from
        // parameters.
        float rmargin = AppContext.getResBoolean(R.bool.module_ability_routePlanReserveSpraying) ?
                (float) (margin + mdiv / 2) : margin;

        List<CrossPoint> crossPoints = planner.getRoutePoints(taskInfo.start_edge, taskInfo.start_direct,
                mdiv, -rmargin, new RoutePlanner.OnRoutePlanListener() {
                    @Override
                    public void onNextPoint(int step, CrossPoint crossPoint) {
                    }
                });

        // A null result from the planner gives an empty list.
        if (crossPoints != null) {
            WayPoint beforeWP = null;
            // Waypoints are numbered from 1, and each one points to the next number.
            int no = 1;
            for (CrossPoint cPoint : crossPoints) {
                double latitude = MercatorProjection.yToLatitude(cPoint.point.y);
                double longitude = MercatorProjection.xToLongitude(cPoint.point.x);
                // 飞控版本低于4.6时，在喷洒状态切换处补一个关闭喷洒的航点
                if (!TXGSdkManager.getInstance().checkFcuVersion(4.6f)) {
                    // The first crossing point never gets an extra point, because no earlier
                    // waypoint exists.
                    if (beforeWP != null) {
                        //当前是否在喷洒状态
                        if ((no % 2 == 0 && !cPoint.isParallelEnd) || (no % 2 != 0 && cPoint.isParallelEnd)) {
                            // The condition holds when the parity of no differs from
                            // isParallelEnd. The added point repeats the previous waypoint's
                            // position, altitude and speed with the pump off and takes number no,
                            // so the crossing point after it moves up by one. For example, the
                            // first point becomes 1; if the second has isParallelEnd false, no is
                            // 2 (even), so a pump-off copy of point 1 becomes 2 and the crossing
                            // point becomes 3.
                            WayPoint wpbp = WayPoint.buildFromMap(beforeWP.getLatLngForMap());
                            wpbp.altitude = beforeWP.altitude;
                            wpbp.speed = beforeWP.speed;
                            wpbp.no = no;
                            wpbp.nextWp = no + 1;
                            wpbp.isPumpOn = false;
                            wayPoints.add(wpbp);
                            no++;
                        }
                    }
                }
                WayPoint wp = WayPoint.buildFromMap(new ILatLng(latitude, longitude));
                wp.altitude = height;
                wp.speed = speed;
                wp.no = no;
                wp.nextWp = no + 1;
                // The pump state comes straight from the crossing point's isParallelEnd.
                wp.isPumpOn = cPoint.isParallelEnd;
                if (turnType == EditRouteTurnView.TURN_TYPE_SPOT) { // 点对点转弯，需要延时
                    // The delay of 2 is counted in seconds by calculateRouteTime, so spot turns
                    // lengthen the shown estimate.
                    wp.delay = 2;
                }
                wayPoints.add(wp);
                no++;
                beforeWP = wp;
            }
        }
        return wayPoints;
    }

    @Override
    public void initData() {


    }

    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();

        // The feature is created here because it needs the loaded map delegates; after this the
        // null checks elsewhere pass.
        mRouteSettingMapFeature = new RouteSettingMapFeature(mIMapViewDelegate, mIMap);
        mMapController.setMapFeature(mRouteSettingMapFeature);
        mMapController.getPlaneBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRouteSettingMapFeature.moveToPlane(16);
            }
        });

        // Drawing order: location, zone, the edge markers used to pick the start, then the current
        // start line and point, before the route is planned.
        mRouteSettingMapFeature.startLocation(false);
        mRouteSettingMapFeature.initZoneAndRoute(mGroundItem, true);
        mRouteSettingMapFeature.drawLineMarker();
        mRouteSettingMapFeature.drawStartLineAndPoint(taskInfo.start_edge, taskInfo.start_direct);
        mRouteSettingMapFeature.setScaleView(mScaleView);

        // The first plan is stored in mGroundItem and drawn; the tips combine the feature's area
        // text with the minute estimate.
        List<WayPoint> wayPoints = planRoute(mGroundItem, taskInfo.turn_type, taskInfo.height, taskInfo.speed,
                taskInfo.span, taskInfo.margin);
        String time = calculateRouteTime(wayPoints, taskInfo.speed);
        mTvTips.setText(String.format(getString(R.string.route_setting_tips), mRouteSettingMapFeature
                .getAreaFormat() + "", time));
        // Checking the box shows the tips through its listener.
        mCbTips.setChecked(true);
        mGroundItem.setRoutePoints(wayPoints);
        mRouteSettingMapFeature.drawRoute(mGroundItem.getRoutePoints());
        // Tapping an edge marker sets both start edge and start point, and tapping a point marker
        // changes only the start point on that marker's edge; both replan. Returning true marks
        // every marker tap as handled.
        mIMap.setOnMarkerClickListener(new OnMapMarkerClickListener() {
            @Override
            public boolean onMapMarkerClick(IMarkerDelegate iMarker) {
                Object obj = iMarker.getObject();
                if (obj != null && obj instanceof LineMarkerObject) {
                    LineMarkerObject lineObj = (LineMarkerObject) obj;
                    taskInfo.start_edge = lineObj.startLineIndex;
                    taskInfo.start_direct = lineObj.startPointIndex;
                    mRouteSettingMapFeature.drawStartLineAndPoint(lineObj.startLineIndex, lineObj.startPointIndex);
                    onInitData();
                }
                if (obj != null && obj instanceof LinePointMarkerObject) {
                    LinePointMarkerObject lineObj = (LinePointMarkerObject) obj;
                    taskInfo.start_direct = lineObj.pointIndex;
                    mRouteSettingMapFeature.drawStartLineAndPoint(lineObj.startLineIndex, taskInfo.start_direct);
                    onInitData();
                }

                return true;
            }
        });

        // showEFence also runs each time an EFenceGotEvent arrives.
        showEFence();
    }

    public void onEventMainThread(EFenceGotEvent event) {
        showEFence();
    }

    @Override
    public void showEFenceEnter() {
        super.showEFenceEnter();
        efenceEnterIV.setVisibility(View.VISIBLE);
    }

    /**
     * Re-plans from mGroundItem with the current settings, stores the result, and refreshes the
     * time and area tip. Before the map loads, the route is only stored; onBaseMapLoaded then draws
     * it and sets the tip.
     */
    private void onInitData() {

        // Reads every setting from taskInfo, so callers update the task before calling it, as the
        // edit and marker listeners do.
        List<WayPoint> wayPoints = planRoute(mGroundItem, taskInfo.turn_type, taskInfo.height, taskInfo.speed,
                taskInfo.span, taskInfo.margin);
        mGroundItem.setRoutePoints(wayPoints);
        if (mRouteSettingMapFeature != null) {
            mRouteSettingMapFeature.drawRoute(mGroundItem.getRoutePoints());
            String time = calculateRouteTime(wayPoints, taskInfo.speed);
            mTvTips.setText(String.format(getString(R.string.route_setting_tips), mRouteSettingMapFeature
                    .getAreaFormat() + "", time));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in onBaseMapLoaded, if the map got that far.
        if (mRouteSettingMapFeature != null) {
            mRouteSettingMapFeature.destroyLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields through the view binder; they are null before this call.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        // Reached from the system back key and from the back arrow. It returns RESULT_CANCELED
        // with only the isFirst flag, so the task is not part of this result.
        Intent intent = new Intent();
        intent.putExtra("isFirst", isFirst);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
