/*
 * Sets up a spray route for one field (GroundItem) passed in the intent: it plans waypoints with
 * RoutePlanner in Mercator coordinates, draws them through RouteSettingMapFeature and shows
 * estimated time and area. The popup editors, the start-line marker clicks and the plan-type radio
 * group all update shared fields (alt, speed, sprayWidth, zoneMargin, turnType, mPlanType,
 * startLineIndex, startPointIndex) and then call onInitData, which replans and redraws from those
 * fields. Position editing works on a clone (mTargetGround) that is copied back only on OK. When a
 * flight controller is connected through TXGSdkManager, speed and spray width are read from it or
 * pushed to it. mRouteSettingMapFeature stays null until onBaseMapLoaded, so drawing is guarded
 * until then.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;
import com.nortetor.agriculture.ui.view.EditRouteView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.algorithms.geometry.Circle;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithms.routeplan.CrossPoint;
import com.nortetor.algorithms.routeplan.ObstaclePoint;
import com.nortetor.algorithms.routeplan.RoutePlanner;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.listener.OnMapMarkerClickListener;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 航线设置
 */
public class RouteSettingActivity2 extends BaseMapActivity {

    /**
     * These values are held in mPlanType, passed to planRoute to pick the planner call and passed
     * on to Router.showExecuteTask.
     */
    public static final int PLAN_TYPE_GROUND = 0;//面喷
    public static final int PLAN_TYPE_SIDE = 1;//侧飞

    @Bind(R.id.iv_back)
    ImageView mIvBack;

    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Bind(R.id.btn_start)
    Button mBtnStart;

    @Bind(R.id.map_controller)
    MapController mMapController;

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

    @Bind(R.id.mapview)
    MapView mapview;

    /**
     * Only one editor popup is kept; showEditRoutePop dismisses the previous one before creating a
     * new one.
     */
    PopupWindow mEditRoutePop;

    @Bind(R.id.rb_ground_route)
    RadioButton rbGroundRoute;
    @Bind(R.id.rb_side_route)
    RadioButton rbSideRoute;
    @Bind(R.id.rg_route_type)
    RadioGroup rgRouteType;

    ObjectAnimator mapCtrlRotationOpen;
    ObjectAnimator mapCtrlRotationClose;


    /**
     * mGroundItem is the committed field that gets planned, drawn and executed. mTargetGround is a
     * working clone used only while the position-edit panel is open.
     */
    GroundItem mGroundItem;
    GroundItem mTargetGround;

    /**
     * Accumulated offsets in metres, kept only for the text in mTvChangeInfo and changed by 0.5
     * per arrow press; OK and reset zero them. For example, up, up, left gives northDev 1.0 and
     * eastDev -0.5.
     */
    float northDev = 0f;
    float eastDev = 0f;

    /**
     * These defaults feed the labels at startup. The 5 (speed) and 2 (spray width) are also
     * compared on connection to decide whether to push a value to the controller or read it from
     * the controller.
     */
    float alt = 5f;//高度
    float speed = 5f;//速度
    float sprayWidth = 2f;//喷洒宽度
    float zoneMargin = 1f;//地块间距
    int turnType = 0;//转弯模式
    int mPlanType = PLAN_TYPE_GROUND;//航线规划类型，PLAN_TYPE_GROUND或PLAN_TYPE_SIDE
    /**
     * Start line and start point for the planner, both 0 until a start marker on the map is
     * tapped.
     */
    int startLineIndex;
    int startPointIndex;

    RouteSettingMapFeature mRouteSettingMapFeature;

    Handler mHandler;

    /**
     * Set to true only after a spray width read from the controller succeeds.
     */
    boolean hasSetValue;
    boolean isUploadSuccess;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_setting;
    }

    @Override
    public void initView() {

        mHandler = new Handler();
        mMapView = (MapView) findViewById(R.id.mapview);
        // The intent must carry a GroundItem under "ground"; mGroundItem is dereferenced a few
        // lines below for the title.
        mGroundItem = (GroundItem) getIntent().getSerializableExtra("ground");


        // Fills the summary labels from the default values before any controller value arrives.
        setFlightHeight(alt);
        setFlightSpeed(speed);
        setFlightSparyWidth(sprayWidth);
        setZoneMargin(zoneMargin);
        setTurnType(turnType);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String title = mGroundItem.getName();
        mTvTitle.setText(title);

        // Each settings radio button opens the editor popup with a type code: 1 height, 2 speed, 3
        // spray width, 4 zone margin, 5 turn mode. Only a check fires it, and dismissing the popup
        // clears the group, so tapping the same button again reopens the editor.
        mRbFlightTurn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(5,turnType);
                }
            }
        });
        mRbFlightHeight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(1,alt);
                }
            }
        });

        mRbFlightSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(2,speed);
                }
            }
        });

        mRbSparyWidth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(3,sprayWidth);
                }
            }
        });

        mRbZoneDiv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showEditRoutePop(4,zoneMargin);
                }

            }
        });

        mCbTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mTvTips.setVisibility(View.VISIBLE);
                }else{
                    mTvTips.setVisibility(View.GONE);
                }
            }
        });

        // Cancel leaves mTargetGround unused, redraws the committed mGroundItem and restores the
        // start-line markers that were hidden on entering edit mode.
        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlHead.setVisibility(View.VISIBLE);
                mFlPostionOpt.setVisibility(View.GONE);
                mFlRouteInfo.setVisibility(View.VISIBLE);
                mRouteSettingMapFeature.redrawZoneAndRoute(mGroundItem,true);
                mRouteSettingMapFeature.drawLineMarker();
                mRouteSettingMapFeature.drawStartLineAndPoint(startLineIndex,startPointIndex);
            }
        });

        // OK copies the clone's route, border and barrier lists into mGroundItem, so the moved
        // field and the route already planned for it become committed.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlHead.setVisibility(View.VISIBLE);
                mFlPostionOpt.setVisibility(View.GONE);
                mFlRouteInfo.setVisibility(View.VISIBLE);
                mTvChangeInfo.setText("");
                northDev = 0;
                eastDev = 0;
                mGroundItem.setRoutePoints(mTargetGround.getRoutePoints());
                mGroundItem.setBorderPoints(mTargetGround.getBorderPoints());
                mGroundItem.setBarrierPoints(mTargetGround.getBarrierPoints());
                mRouteSettingMapFeature.redrawZoneAndRoute(mGroundItem,true);
                mRouteSettingMapFeature.drawLineMarker();
                mRouteSettingMapFeature.drawStartLineAndPoint(startLineIndex,startPointIndex);
            }
        });

        // Entering edit mode clones mGroundItem so the arrow moves touch only the copy. Start
        // markers are hidden because moves replan the clone without them.
        mTvChangePostion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlHead.setVisibility(View.GONE);
                mFlRouteInfo.setVisibility(View.GONE);
                mFlPostionOpt.setVisibility(View.VISIBLE);
                mTargetGround = CommonUtil.cloneTo(mGroundItem);
                mRouteSettingMapFeature.redrawZoneAndRoute(mTargetGround,false);
                mRouteSettingMapFeature.hideStartLineAndPoint();
            }
        });

        // Direction codes used by changePostion are 0 west, 1 north, 2 east and 3 south. Each
        // press moves the field by 0.5 m.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(0,0.5f);
                eastDev -=0.5f;
                showDevView();
            }
        });

        mBtnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(1,0.5f);
                northDev +=0.5f;
                showDevView();
            }
        });

        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(2,0.5f);
                eastDev +=0.5f;
                showDevView();
            }
        });

        mBtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePostion(3,0.5f);
                northDev -=0.5f;
                showDevView();
            }
        });

        // Reset discards all moves by taking a fresh clone of the committed field and redraws it.
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvChangeInfo.setText("");
                northDev = 0;
                eastDev = 0;
                mTargetGround = CommonUtil.cloneTo(mGroundItem);
                mRouteSettingMapFeature.redrawZoneAndRoute(mTargetGround,true);
            }
        });

        // Switching between ground and side routes replans at once with the new mPlanType.
        rgRouteType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_ground_route) {
                    mPlanType = PLAN_TYPE_GROUND;
                    onInitData();
                } else if (checkedId == R.id.rb_side_route) {
                    mPlanType = PLAN_TYPE_SIDE;
                    onInitData();
                }
            }
        });
    }

    /**
     * Builds the editor for the given type code and shows it under the route info panel. Nothing
     * happens once the activity is finishing.
     */
    private void showEditRoutePop(int type,float value){

        if(!isFinishing()){
            if(mEditRoutePop!=null){
                mEditRoutePop.dismiss();
            }

            View view = null;

            // Type 5 uses a turn-mode picker; value is ignored here because the picker is seeded
            // from turnType.
            if(type == 5){
                EditRouteTurnView editRouteView = new EditRouteTurnView(getContext());
                editRouteView.setTurnType(turnType);
                editRouteView.setOnTurnCheckListener(new EditRouteTurnView.OnTurnCheckListener() {
                    @Override
                    public void onTurnChecked(int type) {
                        turnType = type;
                        setTurnType(turnType);
                        onInitData();
                    }
                });
                view = editRouteView;
            }else{
                EditRouteView editRouteView = new EditRouteView(getContext());
                editRouteView.setViewForEditType(type,value);
                editRouteView.setOnValueEditedListener(new EditRouteView.OnValueEditedListener() {
                    @Override
                    public void onValueEdited(int type, float value) {
                        // Height changes only the label and the field, not the route geometry, so
                        // there is no replan here. planRoute and executeTask stamp alt onto the
                        // waypoints later.
                        if(type == 1){
                            alt = value;
                            setFlightHeight(value);
                        }else if(type == 2){
                            speed = value;
                            setFlightSpeed(value);
                            // Speed and width are also sent to the controller; each send does
                            // nothing if no controller is connected.
                            setWorkSpeedToFcc(value);
                            onInitData();
                        }else if(type == 3){
                            sprayWidth = value;
                            setFlightSparyWidth(value);
                            setSprayWidthToFcc(value);
                            onInitData();
                        }else if(type == 4){
                            zoneMargin = value;
                            setZoneMargin(value);
                            onInitData();
                        }
                    }
                });
                view = editRouteView;
            }

            // The popup is full width and 60 dp tall. Setting outside-touchable together with a
            // background drawable lets a tap outside dismiss it, which also clears the radio
            // selection.
            mEditRoutePop = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, (int)OSUtil.dpToPixel(60));
            mEditRoutePop.setOutsideTouchable(true);
            mEditRoutePop.setBackgroundDrawable(new BitmapDrawable());
            mEditRoutePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mRgRouteSetting.clearCheck();
                }
            });
            PopupWindowCompat.showAsDropDown(mEditRoutePop,mFlRouteInfo,0,(int)OSUtil.dpToPixel(10),1);
        }
    }

    /**
     * Builds the offset text from the sign of each offset. For example, northDev -1.0 and eastDev
     * 0.5 give the south label with 1.0m, then a line break, then the east label with 0.5m. With
     * both offsets 0 the text is empty and the view is hidden.
     */
    private void showDevView(){
        StringBuffer sb = new StringBuffer();
        if(northDev !=0){
            if(northDev<0){
                sb.append(getString(R.string.south_offset)+" "+Math.abs(northDev)+"m");
            }else{
                sb.append(getString(R.string.north_offset)+" "+Math.abs(northDev)+"m");
            }
        }
        if(eastDev !=0){
            if(eastDev<0){
                sb.append("\n"+getString(R.string.west_offset)+" "+Math.abs(eastDev)+"m");
            }else{
                sb.append("\n"+getString(R.string.east_offset)+" "+Math.abs(eastDev)+"m");
            }
        }

        if(TextUtils.isEmpty(sb)){
            mTvChangeInfo.setVisibility(View.GONE);
        }else{
            mTvChangeInfo.setVisibility(View.VISIBLE);
            mTvChangeInfo.setText(sb);
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Converts div metres into degrees at latLng in the given direction. It steps p degrees in
     * that direction, measures the real distance lDiv in metres, and scales: p × div / lDiv. For
     * example, if 0.00001 degrees measures 1.1 m, then 0.5 m becomes about 0.0000045 degrees.
     * Directions 0 and 2 vary longitude and 1 and 3 vary latitude; only the size of the result is
     * used, and the caller applies the sign.
     */
    private double getGeoDiv(int direction, ILatLng latLng,double div){
        ILatLng latLng1 = null;
        double  p = 0.00001;
        if(direction == 0){
            latLng1 = new ILatLng(latLng.latitude,latLng.longitude-p);
        }else if(direction == 1){
            latLng1 = new ILatLng(latLng.latitude-p,latLng.longitude);
        } else if(direction == 2){
            latLng1 = new ILatLng(latLng.latitude,latLng.longitude+p);
        }else if(direction == 3){
            latLng1 = new ILatLng(latLng.latitude+p,latLng.longitude);
        }
        double lDiv  = IMapUtils.calculateLineDistance(latLng,latLng1);
        return p / (lDiv / div);
    }


    /**
     * Shifts every border and barrier point of mTargetGround by div metres. Each point gets its
     * own degree step from getGeoDiv, because a metre spans a different number of degrees at
     * different places. Route points are not moved; the route is replanned from the shifted border
     * and drawn without start markers.
     */
    private void changePostion(int direction,double div){
        if(direction == 0){
            for (BorderPoint borderPoint : mTargetGround.getBorderPoints()) {
                ILatLng latLng = borderPoint.getWgsLatLng();
                double div2 = getGeoDiv(direction,latLng,div);
                borderPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude-div2);
            }
            for (BarrierPoint barrierPoint : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double div2 = getGeoDiv(direction,latLng,div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude-div2);
            }
        }else if(direction == 1){

            for (BorderPoint borderPoint : mTargetGround.getBorderPoints()) {
                ILatLng latLng = borderPoint.getWgsLatLng();
                double div2 = getGeoDiv(direction,latLng,div);
                borderPoint.updateLatLngFromEdit(latLng.latitude+div2, latLng.longitude);
            }
            for (BarrierPoint barrierPoint : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double div2 = getGeoDiv(direction,latLng,div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude+div2, latLng.longitude);
            }
        }else if(direction == 2){

            for (BorderPoint borderPoint : mTargetGround.getBorderPoints()) {
                ILatLng latLng = borderPoint.getWgsLatLng();
                double div2 = getGeoDiv(direction,latLng,div);
                borderPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude+div2);
            }
            for (BarrierPoint barrierPoint : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double div2 = getGeoDiv(direction,latLng,div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude+div2);
            }
        }else if(direction == 3){
            for (BorderPoint borderPoint : mTargetGround.getBorderPoints()) {
                ILatLng latLng = borderPoint.getWgsLatLng();
                double div2 = getGeoDiv(direction,latLng,div);
                borderPoint.updateLatLngFromEdit(latLng.latitude-div2, latLng.longitude);
            }
            for (BarrierPoint barrierPoint : mTargetGround.getBarrierPoints()) {
                ILatLng latLng = barrierPoint.getWgsLatLng();
                double div2 = getGeoDiv(direction,latLng,div);
                barrierPoint.updateLatLngFromEdit(latLng.latitude-div2, latLng.longitude);
            }
        }

        planRoute(mTargetGround,turnType,alt,speed,sprayWidth,zoneMargin,mPlanType);
        if(mRouteSettingMapFeature!=null){
            mRouteSettingMapFeature.redrawZoneAndRoute(mTargetGround,false);
        }

    }


    /**
     * Sets the start button's text, icon and click action for the given connection state. In the
     * connected branch the click checks the connection again, so a link that dropped since this
     * call leads to the device scan instead of executeTask.
     */
    public void setConnectStatus(boolean isConnected) {
        if (isConnected) {
            mBtnStart.setText(R.string.start_work);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_united);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // natural size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnStart.setCompoundDrawables(drawable, null,null,null);
            mBtnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TXGSdkManager.getInstance().hasConnected()){
                        AppContext.toastShort(R.string.please_connect_fcc);
                        showScanDeviceList(2);
                    }else {
                        executeTask();
                    }
                }
            });

            mMapController.showPlaneBtn();

        } else {
            mBtnStart.setText(R.string.click_connect);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_ununited);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnStart.setCompoundDrawables(drawable, null,null,null);
            mBtnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showScanDeviceList(2);
                }
            });
            mMapController.hidePlaneBtn();

        }
    }


    /**
     * The connection can change while the screen is away, so the button state is refreshed on
     * every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(TXGSdkManager.getInstance().hasConnected()){
            setConnectStatus(true);
        }else {
            setConnectStatus(false);
        }
    }

    @Override
    public BaseMapFeature getMapFeature() {
        return mRouteSettingMapFeature;
    }

    /**
     * A spray width or speed that differs from its default is treated as a user edit and pushed to
     * the controller; otherwise the controller's value is read. For example, sprayWidth 2 triggers
     * getSprayWidth, and sprayWidth 3 sends 300.
     */
    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        super.onEventMainThread(event);
        setConnectStatus(true);
        if(sprayWidth!= 2){
            setSprayWidthToFcc(sprayWidth);
        }else{
            getSprayWidth();
        }
        if(speed!=5){
            setWorkSpeedToFcc(speed);
        }else {
            getWorkSpeed();
        }
        mMapController.showPlaneBtn();

    }

    /**
     * On disconnect the plane icon is removed; the null check covers a disconnect before the map
     * has loaded.
     */
    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        setConnectStatus(false);
        mMapController.hidePlaneBtn();
        if(mRouteSettingMapFeature!=null){
            mRouteSettingMapFeature.removePlane();
        }

    }

    /**
     * Each posture update redraws the plane at the reported position with heading psi. Updates
     * that arrive before the map feature exists are dropped.
     */
    public void onEventMainThread(TXGPostureData pd) {
        if(mRouteSettingMapFeature!=null){
            BasePoint basePoint = new BasePoint();
            basePoint.initPointer(pd.getLat(),pd.getLon(),1);
            mRouteSettingMapFeature.showPlane(basePoint,pd.getPsi());
        }
    }

    /**
     * Height, speed and margin labels show one decimal; spray width shows two.
     */
    private void setFlightHeight(float height){
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mTvFlightHeight.setText(String.format(getString(R.string.flight_height_format),decimalFormat.format(height)));
    }

    private void setFlightSpeed(float speed){
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mTvFlightSpeed.setText(String.format(getString(R.string.flight_speed_format),decimalFormat.format(speed)));
    }

    private void setFlightSparyWidth(float width){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        mTvFlightSparyWidth.setText(String.format(getString(R.string.flight_spary_width_format),decimalFormat.format(width)));
    }

    private void setZoneMargin(float margin){
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mTvFlightZoneDiv.setText(String.format(getString(R.string.flight_zone_div_format),decimalFormat.format(margin)));
    }

    /**
     * Type 0 is coordinated turn and 1 is spot turn; any other value fills the format with an
     * empty string.
     */
    private void setTurnType(int type){
        String typeS = "";
        if(type == 0){
            typeS = getString(R.string.coordinated_turn);
        }else  if(type == 1){
            typeS = getString(R.string.spot_turn);
        }
        mTvFlightTurnType.setText(String.format(getString(R.string.flight_turn_type_format), typeS));
    }

    /**
     * The width is sent as an int scaled by 100, truncated rather than rounded, so 2.345 becomes
     * 234. The wait dialog closes on any response. Only on result 0 does the cloud get the value,
     * and it is taken from the sprayWidth field rather than the width argument.
     */
    private void setSprayWidthToFcc(float width){
        if(TXGSdkManager.getInstance().hasConnected()){
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendSetSprayWidthCommandToFCU((int) (width * 100), new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    hideWaitDialog();
                    if(response.getResult() == 0){
                        TXGUploadParameterData msgParamsUpload = new TXGUploadParameterData(sprayWidth);
                        TXGSdkManager.getInstance().getCloud().updateSprayWidth(sprayWidth);
                        TXGSdkManager.getInstance().getCloud().addData(msgParamsUpload);
                    }
                }
            });
        }
    }

    /**
     * Speed is rounded half-up to two decimals and scaled by 100, so 5.126 becomes 5.13 and then
     * 513. The response only closes the wait dialog; the result code is not checked.
     */
    private void setWorkSpeedToFcc(double speed){
        if(TXGSdkManager.getInstance().hasConnected()){
            showWaitDialog();
            BigDecimal b = new BigDecimal(speed);
            int setSpeed = b.setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();

            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendSetWorkingSpeedCommandToFCU(setSpeed, new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    hideWaitDialog();
                }
            });
        }
    }


    /**
     * Plans the route first if none exists. It refuses more than 2000 waypoints or an empty route.
     * Otherwise it stamps the current speed and altitude onto every waypoint, opens the execution
     * screen and closes this one.
     */
    private void executeTask() {

        List<WayPoint> wayPoints = mGroundItem.getRoutePoints();

        if (wayPoints==null ){
            //未规划航线，先规划
            planRoute(mGroundItem,turnType,alt,speed,sprayWidth,zoneMargin,mPlanType);
            wayPoints = mGroundItem.getRoutePoints();
        }


        if (wayPoints.size() > 2000) {
            AppContext.toastShort(R.string.too_many_wp_for_plant);
        }else if (wayPoints.size() == 0){
            AppContext.toastShort(R.string.wp_div_than_big_for_plant);
        }else {

            for (WayPoint wayPoint : wayPoints) {
                wayPoint.speed = speed;
                wayPoint.altitude = alt;
            }
            Router.showExecuteTask(this,mGroundItem,sprayWidth,mPlanType);
            finish();

        }

    }

    /**
     * 计算航线作业时长（分钟）
     *
     * @param wayPointList 航点列表
     * @param speed        速度
     * @return 作业时长
     */
    public String calculateRouteTime(List<WayPoint> wayPointList, float speed) {
        double distanceTotal = 0;
        long timeTotal = 0;
        for (int i = 0; i < wayPointList.size() - 1; i++) {
            WayPoint curPoint = wayPointList.get(i);
            WayPoint nextPoint = wayPointList.get(i + 1);
            if (i == 0) {
                timeTotal += curPoint.delay;
            }
            double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
            int time = (int) (distance / nextPoint.speed) + nextPoint.delay;
            distanceTotal += distance;
            timeTotal += time;
        }

        long minute = timeTotal / 60;
        if (minute == 0) {
            minute = 1;
        }
        return minute + "";
    }

    /**
     * 计算航线作业面积
     *
     * @param wayPointList 航点列表
     * @param span         喷洒宽度
     * @return 作业面积
     */
    public String calculateRouteArea(List<WayPoint> wayPointList, float span) {
        double distanceTotal = 0;
        for (int i = 0; i < wayPointList.size() - 1; i++) {
            WayPoint curPoint = wayPointList.get(i);
            WayPoint nextPoint = wayPointList.get(i + 1);
            double distance = IMapUtils.computeDistanceBetween(curPoint.getLatLngForMap(), nextPoint.getLatLngForMap());
            distanceTotal += distance;
        }
        return CommonUtil.getAreaFormat(getContext(),(float) (span * distanceTotal));
    }


    /**
     * Converts the border to Mercator points and each barrier to a Mercator circle. Metre values
     * (barrier radius and line spacing) go through getMercatorDistance against the zone outline;
     * margin is passed unconverted. It runs the planner for the chosen type and replaces
     * groundItem's route points, always with a non-null list, possibly empty. It writes to
     * groundItem and reads startLineIndex and startPointIndex from the activity.
     */
    public void planRoute(GroundItem groundItem,int turnType,float alt, float speed,float distance,float margin,int planType){

        LinkedList<Point> zonePointList = new LinkedList<>();
        List<ILatLng> zoneLatLngList = new ArrayList<>();
        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
            // Each point is init()-ed before its map coordinates are read.
            borderPoint.init();
            ILatLng latLngForMap = borderPoint.getLatLngForMap();
            zoneLatLngList.add(latLngForMap);
            double mercatorDistanceX = MercatorProjection.longitudeToX(latLngForMap.longitude);
            double mercatorDistanceY = MercatorProjection.latitudeToY(latLngForMap.latitude);
            Point point = new Point(mercatorDistanceX, mercatorDistanceY);
            zonePointList.add(point);
        }

        List<ObstaclePoint> obstaclePointList = new ArrayList<>();
        for (BarrierPoint barrierPoint : groundItem.getBarrierPoints()) {
            barrierPoint.init();
            ILatLng latLngForMap = barrierPoint.getLatLngForMap();
            double mercatorDistanceX = MercatorProjection.longitudeToX(latLngForMap.longitude);
            double mercatorDistanceY = MercatorProjection.latitudeToY(latLngForMap.latitude);
            Point mercatorPoint = new Point(mercatorDistanceX, mercatorDistanceY);
            double radiusLength = MercatorProjection.getMercatorDistance(zoneLatLngList, barrierPoint.getRadius());
            ObstaclePoint obstaclePoint = new ObstaclePoint(new Circle(mercatorPoint, radiusLength));
            obstaclePointList.add(obstaclePoint);
        }

        List<WayPoint> wayPointList = new ArrayList<>();
        double mDistance = MercatorProjection.getMercatorDistance(zoneLatLngList, distance);

        RoutePlanner routePlanner = new RoutePlanner(zonePointList, obstaclePointList);
        List<CrossPoint> resultList = null;


        if(planType == PLAN_TYPE_GROUND){
            resultList = routePlanner.getRoutePoints(startLineIndex,startPointIndex,mDistance,margin, new RoutePlanner.OnRoutePlanListener() {
                @Override
                public void onNextPoint(int status, CrossPoint point) {
                }
            });
            // Ground routes have no unplanned area, so any polygon left from a side plan is
            // cleared.
            groundItem.setUnPlanPolygonPoints(null);
        }else if(planType == PLAN_TYPE_SIDE){
            resultList = routePlanner.getRoutePointsForGroundSlide (startLineIndex,startPointIndex,mDistance,margin, new RoutePlanner.OnRoutePlanListener() {
                @Override
                public void onNextPoint(int status, CrossPoint point) {
                }
            });
            // Side plans also produce the area left unplanned for the given margin. It is
            // converted back to lat/lng points for drawing by onInitData.
            OrderedListPolygon unplanPolygon = routePlanner.getUnplanPolygon(margin);
            List<BasePoint> unPlanPoints = new ArrayList<>();
            for (Point point : unplanPolygon.getPoints()) {
                double latitude = MercatorProjection.yToLatitude(point.y);
                double longitude = MercatorProjection.xToLongitude(point.x);
                BasePoint basePoint = new BasePoint();
                basePoint.updateLatLngFromMap(new ILatLng(latitude,longitude));
                unPlanPoints.add(basePoint);
            }
            groundItem.setUnPlanPolygonPoints(unPlanPoints);

        }

        if (resultList != null) {
            // Waypoints are numbered from 1, and each nextWp points at the following number, so
            // the last one points past the end of the list.
            int i = 1;
            for (CrossPoint point : resultList) {
                double latitude = MercatorProjection.yToLatitude(point.point.y);
                double longitude = MercatorProjection.xToLongitude(point.point.x);
                WayPoint wayPoint = WayPoint.buildFromMap(new ILatLng(latitude, longitude));
                wayPoint.altitude = alt;
                wayPoint.speed = speed;
                wayPoint.no = i;
                wayPoint.nextWp = i + 1;

                // On side routes, even-numbered points get heading 360 and every point waits 2 s.
                // Spot turns (turnType 1) also add a 2 s wait at each point, which
                // calculateRouteTime counts.
                if(planType == PLAN_TYPE_SIDE){
                    if (i % 2 == 0) {
                        wayPoint.head = 360;
                    }
                    wayPoint.delay = 2;
                }
                if(turnType==1){
                    wayPoint.delay = 2;
                }

                wayPointList.add(wayPoint);
                i++;
            }
        }

        groundItem.setRoutePoints(wayPointList);

    }

    /**
     * No work is done here; planning starts in onBaseMapLoaded through getSprayWidth.
     */
    @Override
    public void initData() {

    }



    /**
     * Creates the map feature, which is the point where the null guards elsewhere start to pass.
     * It then draws the field, the start markers and the scale, and reads speed and width from the
     * controller. getSprayWidth ends in onInitData whether or not a controller is connected, so
     * the first route is planned from here.
     */
    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();

        mRouteSettingMapFeature = new RouteSettingMapFeature(mIMapViewDelegate, mIMap);
        mMapController.setMapFeature(mRouteSettingMapFeature);

        mMapController.getPlaneBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRouteSettingMapFeature.moveToPlane();
            }
        });

        mRouteSettingMapFeature.startLocation(false);
        mRouteSettingMapFeature.initZoneAndRoute(mGroundItem,true);
        mRouteSettingMapFeature.drawLineMarker();
        mRouteSettingMapFeature.drawStartLineAndPoint(startLineIndex,startPointIndex);
        mRouteSettingMapFeature.setScaleView(mScaleView);

        getWorkSpeed();
        getSprayWidth();

        // A line marker sets both start indexes. A point marker stores only startPointIndex, while
        // its own line index is used just for drawing. Both replan. Returning true marks every
        // marker click as handled.
        mIMap.setOnMarkerClickListener(new OnMapMarkerClickListener() {
            @Override
            public boolean onMapMarkerClick(IMarkerDelegate iMarkerDelegate) {
                Object obj = iMarkerDelegate.getObject();
                if(obj!=null&&obj instanceof LineMarkerObject){
                    LineMarkerObject lineMarkerObject = (LineMarkerObject) obj;
                    startLineIndex = lineMarkerObject.startLineIndex;
                    startPointIndex = lineMarkerObject.startPointIndex;
                    mRouteSettingMapFeature.drawStartLineAndPoint(lineMarkerObject.startLineIndex,lineMarkerObject.startPointIndex);
                    onInitData();
                }

                if(obj!=null&&obj instanceof LinePointMarkerObject){
                    LinePointMarkerObject linePointMarkerObject = (LinePointMarkerObject) obj;
                    startPointIndex = linePointMarkerObject.pointIndex;
                    mRouteSettingMapFeature.drawStartLineAndPoint(linePointMarkerObject.startLineIndex,startPointIndex);
                    onInitData();
                }
                return true;
            }});


    }

    /**
     * The controller reports speed scaled by 100, so 500 becomes 5.0. It replans only on result 0,
     * and does nothing when no controller is connected.
     */
    private void getWorkSpeed(){
        if(TXGSdkManager.getInstance().hasConnected()){
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetWorkingSpeedCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if(response.getResult() == 0){
                        TXGWorkingSpeedResponse workingSpeedResponse = (TXGWorkingSpeedResponse) response;
                        speed = workingSpeedResponse.getSpeed() / 100.0f;
                        setFlightSpeed(speed);
                        onInitData();
                    }
                }
            });
        }

    }
    /**
     * Both branches end in onInitData: at once when disconnected, or after any response when
     * connected. This keeps the first plan from depending on a successful read. The reported width
     * is scaled by 100, so 250 becomes 2.5.
     */
    private void getSprayWidth(){
        if(!TXGSdkManager.getInstance().hasConnected()){
            onInitData();
        }else{
            showWaitDialog();
            TXGConnection connection = TXGSdkManager.getInstance().getConnection();
            connection.sendGetSprayWidthCommandToFCU(new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse response) {
                    if(response.getResult() == 0){
                        hideWaitDialog();
                        TXGSprayWidthResponse sprayWidthResponse = (TXGSprayWidthResponse) response;
                        sprayWidth = sprayWidthResponse.getSprayWidth() / 100.0f;
                        setFlightSparyWidth(sprayWidth);
                        hasSetValue = true;
                        onInitData();
                    }else {
                        hideWaitDialog();
                        onInitData();
                    }
                }
            });
        }

    }

    /**
     * Replans mGroundItem from the shared settings, draws the unplanned polygon (side) or clears
     * it (ground), then the route. It then refreshes the tips text with area and minutes. Planning
     * and text still run before the map loads; only drawing is skipped.
     */
    private void onInitData(){
        planRoute(mGroundItem,turnType,alt,speed,sprayWidth,zoneMargin,mPlanType);
        if(mRouteSettingMapFeature!=null){
            if (mPlanType == PLAN_TYPE_GROUND) {
                mRouteSettingMapFeature.clearUnPlanPolygon();
            } else if (mPlanType == PLAN_TYPE_SIDE) {
                mRouteSettingMapFeature.drawUnPlanPolygon(mGroundItem.getUnPlanPolygonPoints());
            }

            mRouteSettingMapFeature.drawRoute(mGroundItem.getRoutePoints());
        }
        String minTime = calculateRouteTime(mGroundItem.getRoutePoints(),speed);
        String area = calculateRouteArea(mGroundItem.getRoutePoints(),sprayWidth);
        mTvTips.setText(String.format(getString(R.string.route_setting_tips),area+"",minTime));

    }


    /**
     * Stops the location updates that onBaseMapLoaded started; if the map never loaded there is
     * nothing to stop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRouteSettingMapFeature!=null){
            mRouteSettingMapFeature.destroyLocation();
        }

    }
}
