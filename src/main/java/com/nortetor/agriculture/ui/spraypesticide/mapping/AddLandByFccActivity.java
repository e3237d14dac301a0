/*
 * A land-mapping screen that takes boundary points from the connected aircraft. setFccConnected
 * switches the status label text and the add-point button. Each posture event is stored and drives
 * a flight status line built from ground speed, relative altitude and the SDK's last flight
 * distance and battery voltage. getPointLocation requires a connection, prefers the last posture
 * position and falls back to the SDK's GPS data; the ground item is typed 4.
 */
package com.nortetor.agriculture.ui.spraypesticide.mapping;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class AddLandByFccActivity extends BaseAddLandActivity {

    /**
     * Latest posture event, null until the first one arrives; getPointLocation prefers it over SDK
     * GPS data.
     */
    TXGPostureData txgPostureData;

    TextView mTvFccStatus;

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.飞机测绘");

        // The label is built in code and starts with the connected text; setFccConnected changes
        // it afterwards.
        mTvFccStatus=new TextView(getContext());
        mTvFccStatus.setText(getString(R.string.fcc_has_connected));
        mTvFccStatus.setTextColor(Color.WHITE);
        mTvFccStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvFccStatus.setLayoutParams(layoutParams);
        mTvFccStatus.setShadowLayer(3, 2, 2, Color.parseColor("#000000"));
        // Horizontal padding of 10 dp and vertical padding of 2 dp, converted to pixels for this
        // screen.
        mTvFccStatus.setPadding(DensityUtil.dp2px(this,10),DensityUtil.dp2px(this,2),DensityUtil.dp2px(this,10),DensityUtil.dp2px(this,2));
        mTvFccStatus.setBackgroundColor(Color.parseColor("#80d8d8d8"));
        mapFL.addView(mTvFccStatus);

        if(AppContext.getResBoolean(R.bool.module_ability_referencePoint)){
            showAddReferencePoint();
        }else {
            hideAddReferencePoint();
        }

    }

    @Override
    public void initData() {
        super.initData();
        mGroundItem.setType(4);
        // Makes the flight status line visible, which onEventMainThread fills in.
        mAeTvFlightStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFccConnected(boolean fccConnected) {
        super.setFccConnected(fccConnected);
        if(fccConnected){
            mTvFccStatus.setText(R.string.fcc_has_connected);
            showAddPointBtn();
        }else{
            mTvFccStatus.setText(R.string.fcc_no_connected);
            hideAddPointBtn();
        }
    }

    //更新飞机数据
    @Override
    public void onEventMainThread(TXGPostureData data) {
        super.onEventMainThread(data);

        txgPostureData=data;

        // Battery voltage and flight distance come from the SDK's last state detection data, not
        // from the posture event itself.
        TXGStateDetectionData txgStateDetectionData = TXGSdkManager.getInstance().getLastStateDetectionData();

        float battVoltage = txgStateDetectionData.getBattVoltage();
        // Horizontal speed as the length of the east and north components; east 3 and north 4 give
        // 5.0.
        double groundSpeed = Math.sqrt(data.getSpeedEast() * data.getSpeedEast()
                + data.getSpeedNorth() * data.getSpeedNorth());
        double relativeAltitude = data.getRelaAlt();
        isLanguageZh();
        int flightDistance=txgStateDetectionData.getFlightDistance();
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // The float voltage is rounded half-up to one decimal, so 22.46 is shown as "22.5V" and
        // 22.44 as "22.4V".
        BigDecimal battery_decimal = new BigDecimal(battVoltage);

        mAeTvFlightStatus.setText(String.format(getString(R.string.flight_params),decimalFormat.format(groundSpeed),decimalFormat.format(relativeAltitude),flightDistance,battery_decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "V"));
    }


    /**
     * True when the locale's language code ends with "zh".
     */
    private boolean isLanguageZh() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        String lang = locale.getLanguage();
        return lang.endsWith("zh");
    }

    @Override
    public ILatLng getPointLocation() {
        // Without a connection the user is told to connect, the scan device list opens with
        // argument 2, and no point is returned.
        if(!TXGSdkManager.getInstance().hasConnected()){
            AppContext.toastShort(R.string.please_connect_fcc);
            showScanDeviceList(2);
            return null;
        }else if(txgPostureData!=null){
            return new ILatLng(txgPostureData.getLat(),txgPostureData.getLon());
        }else{
            // Used only before any posture event has arrived; null data gives a toast and no
            // point.
            TXGGPSData txgGPSData = TXGSdkManager.getInstance().getGpsData();
            if (txgGPSData != null) {
                return new ILatLng(txgGPSData.getLat(), txgGPSData.getLon());
            }else{
                AppContext.toastShort(R.string.gps_fail_retry_later);
                return null;
            }
        }
    }

    @Override
    protected Boolean needReferencePoint() {
        return AppContext.getResBoolean(R.bool.module_ability_referencePoint)?true:false;
    }

    @Override
    public void save() {
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.飞机测绘.保存");
    }
}
