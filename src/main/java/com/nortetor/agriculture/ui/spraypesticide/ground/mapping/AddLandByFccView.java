/*
 * Lets the user map a field's boundary points using the aircraft's flight controller as the
 * position source. initView adds a connection status view. setFccConnected shows or hides the
 * add-point button as the link comes and goes, and initData subscribes to the mapping module's
 * flight status to fill the top and bottom status lines. Posture events keep the latest attitude
 * data. getPointLocation takes the point from that data, falls back to the SDK's GPS data, and
 * refuses when the controller is not connected.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mapping;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.MappingMod;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 通过飞控设备测绘
 */

public class AddLandByFccView extends BaseAddLandView{

    public AddLandByFccView(@NonNull Context context) {
        super(context);
    }

    public AddLandByFccView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByFccView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Assigned in initView. setFccConnected writes into it, so initView must run before any
     * setFccConnected call.
     */
    TextView mTvFccStatus;
    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.飞机测绘");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rtk_state, null);
        mTvFccStatus = view.findViewById(R.id.tv_gps_status);
        mTvFccStatus = view.findViewById(R.id.tv_rtk_status);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        mLlContent.addView(view);

        // Reads the same resource flag as needReferencePoint to decide whether adding a reference
        // point is offered.
        if (AppContext.getResBoolean(R.bool.module_ability_referencePoint)) {
            showAddReferencePoint();
        } else {
            hideAddReferencePoint();
        }

        isFccConnected();
    }

    @Override
    public void initData() {
        super.initData();
        // Tags the ground item with type 4 for flight controller mapping.
        mGroundItem.setType(4);

        mTvFlightStatusBottom.setVisibility(VISIBLE);
        // The listener writes straight into the base class's status text views. The top line shows
        // flow, dosage per mu and area, and the bottom line shows the two speeds, the height and
        // the type.
        attachActivity.mappingMod.setFlightStatusListener(new MappingMod.FlightStatusListener() {
            @Override
            public void onFlightStatusTopVisible(int type) {
                mTvFlightStatusTop.setVisibility(type);
            }

            @Override
            public void onFlightStatusTop(String flow, String muDosage, String acreAmount, int type) {
                mTvFlightStatusTop.setText(String.format(getString(R.string.flowmeter_info),flow,muDosage,acreAmount));
            }

            @Override
            public void onFlightStatusBottom(String vs, String hs, String h, int type) {
                mTvFlightStatusBottom.setText(String.format(getString(R.string.flight_status_tip),vs,hs,h,type));
            }
        });
    }

    @Override
    public void setFccConnected(boolean fccConnected) {
        super.setFccConnected(fccConnected);
        // The connection gates point adding: without a link, the add-point button is hidden.
        if (fccConnected) {
            mTvFccStatus.setText(String.format(getString(R.string.fcc_connection_status), getString(R.string.connnected)));
            showAddPointBtn();
        } else {
            mTvFccStatus.setText(String.format(getString(R.string.fcc_connection_status), getString(R.string.no_connected)));
            hideAddPointBtn();
        }
    }

    TXGPostureData txgPostureData;

    @Override
    public void onEventMainThread(TXGPostureData txgPostureData) {
        super.onEventMainThread(txgPostureData);
        // Kept for getPointLocation, which prefers this latest posture position over the SDK's GPS
        // data.
        this.txgPostureData = txgPostureData;

        TXGStateDetectionData txgStateDetectionData = TXGSdkManager.getInstance().getLastStateDetectionData();
        float fBattery = txgStateDetectionData.getBattVoltage();
        // Horizontal ground speed from the east and north components; for example, 3 and 4 give 5.
        float fGroundSpeed = (float) Math.sqrt(txgPostureData.getSpeedEast()*txgPostureData.getSpeedEast() + txgPostureData.getSpeedNorth() * txgPostureData.getSpeedNorth());
        double dFlyHeight = txgPostureData.getRelaAlt();
        boolean isChinese = isLanguageZh();

        float flightDistance = txgStateDetectionData.getFlightDistance();

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        BigDecimal bg = new BigDecimal(fBattery);
    }

    /**
     * Returns true when the locale's language code ends in zh, as with a Chinese locale. Other
     * languages return false.
     */
    private boolean isLanguageZh(){
        Locale locale = this.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }


    @Override
    public ILatLng getPointLocation() {
        ILatLng location = null;
        // When there is no connection, it shows a warning, opens the device scan list with
        // argument 2 and returns null. Callers must therefore handle a null location.
        if(!TXGSdkManager.getInstance().hasConnected()){
            AppContext.toastShort(R.string.please_connect_fcc);
            attachActivity.showScanDeviceList(2);
            return null;
        }

        if (txgPostureData != null) {
            location = new ILatLng(txgPostureData.getLat(), txgPostureData.getLon());
        } else {

            // Used only until the first posture event arrives. If neither source has data, the
            // user is told to retry and null is returned.
            TXGGPSData gpsData = TXGSdkManager.getInstance().getGpsData();
            if (gpsData != null) {
                location = new ILatLng(gpsData.getLat(), gpsData.getLon());
            } else {
                AppContext.toastShort(R.string.gps_fail_retry_later);
            }
        }

        return location;
    }

    @Override
    protected Boolean needReferencePoint() {
        return AppContext.getResBoolean(R.bool.module_ability_referencePoint) ? true : false;
    }

    @Override
    public void save() {
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.飞机测绘.保存");
    }

    /**
     * This and onViewRemoved only hand the call to the superclass.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }
}
