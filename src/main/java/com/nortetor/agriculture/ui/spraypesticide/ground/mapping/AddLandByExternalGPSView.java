/*
 * Lets the user map a field's boundary points with an external GPS receiver. Each GPS event
 * reaches onEventMainThread, which stores the fix and its arrival time, draws the fix on the map,
 * and enables the add-point button only when horizontal accuracy is good. A Handler loop started
 * in initView checks every 3 seconds whether a fix arrived within the last 3 seconds, and switches
 * between the not-connected message and the accuracy display. getPointLocation gives the base
 * class the latest fix only when it is fresh and accurate enough, and exitMapping stops the loop.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mapping;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.telemetry.TXGGpsPosData;

import java.text.DecimalFormat;

/**
 * 通过外置GPS设备测绘
 */

public class AddLandByExternalGPSView extends BaseAddLandView{

    private TXGGpsPosData currentLocation = null;
    /**
     * Arrival time, in milliseconds, of the last GPS event. A fix counts as current only while it
     * is less than 3000 ms old.
     */
    public long time = 0;

    public AddLandByExternalGPSView(@NonNull Context context) {
        super(context);
    }

    public AddLandByExternalGPSView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByExternalGPSView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    TextView tvGpsStatus,tvGpsAccuracy;
    ImageView ivGpsSignal;
    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.外置GPS测绘");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_gps_state, null);
        tvGpsStatus = view.findViewById(R.id.tv_gps_status);
        tvGpsAccuracy = view.findViewById(R.id.tvGpsAccuracy);
        ivGpsSignal = view.findViewById(R.id.ivGps);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        mLlContent.addView(view);

        // A resource flag decides whether the add-reference-point control is offered.
        // needReferencePoint reads the same flag.
        if (AppContext.getResBoolean(R.bool.module_ability_referencePoint)) {
            showAddReferencePoint();
        } else {
            hideAddReferencePoint();
        }

        mAddPointMapFeature.setShowExternalGps(true);

        handler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Freshness is judged from the event time. If the last event came at t, the check
                // at t+2.9 s still shows connected and the next check, at t+5.9 s, shows not
                // connected.
                if(currentLocation != null && (System.currentTimeMillis()-time) < 3*1000){
                    tvGpsStatus.setText(String.format(getString(R.string.gps_connection_status),getString(R.string.connnected)));
                    tvGpsStatus.setVisibility(GONE);
                    tvGpsAccuracy.setVisibility(VISIBLE);
                    ivGpsSignal.setVisibility(VISIBLE);
                }else {
                    tvGpsStatus.setText(String.format(getString(R.string.gps_connection_status),getString(R.string.no_connected)));
                    tvGpsStatus.setVisibility(VISIBLE);
                    tvGpsAccuracy.setVisibility(GONE);
                    ivGpsSignal.setVisibility(GONE);
                }
                // Reposts itself, so the check repeats until exitMapping removes the callback.
                handler.postDelayed(this,3*1000);
            }
        };
        handler.post(mRunnable);
    }

    @Override
    public void initData() {
        super.initData();
        // Tags the ground item with type 9 for this mapping mode.
        mGroundItem.setType(9);

    }

    @Override
    protected ILatLng getPointLocation() {
        ILatLng location = null;
        // Both accuracy and age are checked again here. A fix with hAcc 2.4 received 1 s ago is
        // used, while hAcc 3.0, or a fix 4 s old, gives a toast and returns null.
        if (currentLocation != null && currentLocation.gethAcc() < 2.5 && (System.currentTimeMillis()-time) < 3000) {
            location = new ILatLng(currentLocation.getLat(), currentLocation.getLon());
        } else {
            AppContext.toastShort(R.string.gps_fail_retry_later);
        }

        return location;
    }

    @Override
    protected Boolean needReferencePoint() {
        return AppContext.getResBoolean(R.bool.module_ability_referencePoint) ? true : false;
    }

    public void onEventMainThread(TXGGpsPosData location) {
        // The time is set before the null check, so a null event also counts as fresh while
        // currentLocation keeps the previous fix.
        time = System.currentTimeMillis();
        if (location != null) {
            currentLocation = location;

            if (mAddPointMapFeature != null) {
                BasePoint point = new BasePoint();
                point.initPointer(location.getLat(), location.getLon(), 1);
                mAddPointMapFeature.showExternalGps(point);
            }

            DecimalFormat df = new DecimalFormat("0.0");//格式化小数，
            String distance = df.format(Math.abs(location.gethAcc()));
            String strAccuracy = String.format(getString(R.string.gps_accuracy_message),distance);
            tvGpsAccuracy.setText(strAccuracy);

            // For example, hAcc 1.23 displays as 1.2 with the good icon and the add-point button.
            // Values of 2.5 or more, and values below 0.01 such as 0, show the bad icon and hide
            // the button.
            if (2.5 > location.gethAcc() && location.gethAcc() >= 0.01) {
                ivGpsSignal.setImageResource(R.mipmap.gps_good);
                //精度小于2.5米允许添加点
                showAddPointBtn();
            } else {
                ivGpsSignal.setImageResource(R.mipmap.gps_bad);
                //精度大于2.5米不允许添加点
                hideAddPointBtn();
            }
        }
    }

    @Override
    public void onBaseMapLoaded() {
        super.onBaseMapLoaded();

        if(mAddPointMapFeature!=null){
            mAddPointMapFeature.destroyLocation();
        }
    }

    @Override
    public void save() {
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.GPS测绘.保存");
    }

    @Override
    public void exitMapping() {
        super.exitMapping();

        mAddPointMapFeature.setShowExternalGps(false);
        // Stops the status loop started in initView, so it no longer updates these views after
        // mapping ends.
        mAddPointMapFeature.hideExternalGps();	if (handler != null) handler.removeCallbacks(mRunnable);

    }
    Handler handler;
    Runnable mRunnable;

}
