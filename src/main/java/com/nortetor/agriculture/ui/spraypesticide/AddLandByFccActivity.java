/*
 * Land-survey screen that records border and barrier points from the flight controller's position.
 * Connection changes from the base activity update a status label and show or hide the add-point
 * button. Posture updates are cached. Each add request takes its coordinates from the cached
 * posture when one exists and isTest is true, and otherwise from the SDK's latest GPS data.
 * Without a connection, it prompts the user and opens the device scan list instead of adding a
 * point.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.spraypesticide.base.BaseAddLandActivity;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGPostureData;

public class AddLandByFccActivity extends BaseAddLandActivity {

    TextView mTvFccStatus;
    TXGPostureData txgPostureData;

    /**
     * While this stays true, a cached posture fix takes precedence over the SDK's GPS data when
     * adding points.
     */
    boolean isTest = true;

    @Override
    public void initView() {
        super.initView();

        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.飞机测绘");

        mTvFccStatus = new TextView(getContext());
        mTvFccStatus.setText(getString(R.string.fcc_has_connected));
        mTvFccStatus.setTextColor(Color.WHITE);
        mTvFccStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        FrameLayout.LayoutParams mTvFccStatusParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvFccStatusParams.setMargins(DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 10), 0, 0);
        mTvFccStatus.setLayoutParams(mTvFccStatusParams);
        mTvFccStatus.setShadowLayer(3f, 2f, 2f, Color.parseColor("#000000"));
        mTvFccStatus.setPadding(DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 2));
        mTvFccStatus.setBackgroundColor(Color.parseColor("#80d8d8d8"));
        // The label is layered over the map container in the top-left corner, with 10dp margins.
        mapFL.addView(mTvFccStatus);
    }

    @Override
    public void initData() {
        super.initData();

        // Sets the ground type code for this survey mode; the GPS and manual screens set 1 and 0.
        mGroundItem.setType(4);
    }

    @Override
    public void setFccConnected(boolean isConnected) {
        super.setFccConnected(isConnected);
        // The add-point button is usable only while connected, so its visibility follows the
        // connection state along with the label text.
        if (isConnected) {
            mTvFccStatus.setText(R.string.fcc_has_connected);
            showAddPointBtn();
        } else {
            mTvFccStatus.setText(R.string.fcc_no_connected);
            hideAddPointBtn();
        }
    }

    @Override
    public void onEventMainThread(TXGPostureData data) {
        super.onEventMainThread(data);
        // Only the latest posture is kept; it feeds both point-adding listeners below.
        txgPostureData = data;
    }

    @Override
    public void addBorderPointListener() {
        super.addBorderPointListener();
        // With no connection there is no position to read, so the user is told to connect and the
        // device scan list is opened.
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toastShort(R.string.please_connect_fcc);
            showScanDeviceList(2);
        } else {
            // While isTest stays true, GPS data is consulted only until the first posture has
            // arrived.
            if (txgPostureData != null && isTest) {
                BorderPoint newPoint = BorderPoint.build(txgPostureData.getLat(), txgPostureData.getLon(), 1);
                addBorderPoint(newPoint);
            } else {
                TXGGPSData gpsData = TXGSdkManager.getInstance().getGpsData();
                if (gpsData != null) {
                    BorderPoint newPoint = BorderPoint.build(gpsData.getLat(), gpsData.getLon(), 1);
                    addBorderPoint(newPoint);
                } else {
                    // Neither source has a fix, so nothing is added and the user is asked to retry
                    // later.
                    AppContext.toastShort(R.string.gps_fail_retry_later);
                }
            }
        }
    }

    @Override
    public void addBarrierPointListener() {
        super.addBarrierPointListener();
        // Same source selection as for border points, but the fix becomes a barrier point unit.
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toastShort(R.string.please_connect_fcc);
            showScanDeviceList(2);
        } else {
            if (txgPostureData != null && isTest) {
                PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.build(txgPostureData.getLat(), txgPostureData.getLon(), 1);
                addPolyonBarrierPointUnit(polygonBarrierPointUnit);
            } else {
                TXGGPSData gpsData = TXGSdkManager.getInstance().getGpsData();
                if (gpsData != null) {
                    PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.build(gpsData.getLat(), gpsData.getLon(), 1);
                    addPolyonBarrierPointUnit(polygonBarrierPointUnit);
                } else {
                    AppContext.toastShort(R.string.gps_fail_retry_later);
                }
            }
        }

    }

    @Override
    public void save() {
        super.save();

        // The save event is sent only after the base save has been called.
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.飞机测绘.保存");
    }
}
