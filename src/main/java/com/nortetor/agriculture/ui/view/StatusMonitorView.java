/*
 * A compound LinearLayout that displays flight telemetry: throttle output, battery voltage,
 * optional battery charge, distance, flight time, fly mode, the shock exp value and fault text.
 * Every constructor inflates the same layout into this view and binds the fields. After that,
 * callers push new data through updateStatus and updateBattPower.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.type.FCUType;

import java.text.DecimalFormat;

public class StatusMonitorView extends LinearLayout {
    @Bind(R.id.tv_warning_info)
    TextView mTvWarningInfo;
    @Bind(R.id.tv_throttle_out)
    TextView mTvThrottleOut;
    @Bind(R.id.tv_batt_voltage)
    TextView mTvBattVoltage;
    @Bind(R.id.ll_batt_power)
    LinearLayout mLLbattPower;
    @Bind(R.id.tv_batt_power)
    TextView mTvBattPower;
    @Bind(R.id.tv_fly_mode)
    TextView mTvFlyMode;
    @Bind(R.id.tv_shock_exp)
    TextView mTvShockExp;
    @Bind(R.id.tv_flight_time)
    TextView mTvFlightTime;
    @Bind(R.id.tv_distance)
    TextView mTvDistance;

    public StatusMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StatusMonitorView(Context context) {
        super(context);
        init();
    }

    public StatusMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout must be inflated into this view before bind, because binding looks up the child
     * views by id.
     */
    private void init() {
        inflate(getContext(), R.layout.view_status_monitor, this);
        ButterKnife.bind(this);
    }

    public void updateStatus(TXGStateDetectionData stateDetectionData) {
        mTvThrottleOut.setText(stateDetectionData.getThrottleOut() + "%");
        mTvBattVoltage.setText(stateDetectionData.getBattVoltage() + "V");
        mTvDistance.setText(stateDetectionData.getFlightDistance() + "m");

        // Flight time in seconds is split into hours, minutes and seconds, each padded to two
        // digits. For example, 3725 gives 1 h, (3725 - 3600) / 60 = 2 min and 3725 % 60 = 5 s,
        // shown as "01:02:05".
        int time = stateDetectionData.getFlightTime();
        int h = time / 3600;
        int m = (time - 3600 * h) / 60;
        int s = time % 60;
        DecimalFormat df = new DecimalFormat("00");
        String flightTime = df.format(h) + ":" + df.format(m) + ":" + df.format(s);
        mTvFlightTime.setText(flightTime);

        // The fly mode text is always resolved for FCUType.T1A.
        mTvFlyMode.setText(stateDetectionData.getFlyMode(getContext(), FCUType.T1A));
        mTvShockExp.setText(stateDetectionData.getShockExp() + "");

        String faultList = stateDetectionData.getFault(getContext());
        mTvWarningInfo.setText(faultList);
    }

    public void updateBattPower(int battPower) {
        // The battery row appears only when the smartBattery module resource flag is true. This
        // class makes it visible but never hides it again.
        if (AppContext.getResBoolean(R.bool.module_ability_smartBattery)) {
            mLLbattPower.setVisibility(View.VISIBLE);
            mTvBattPower.setText(battPower + "%");
        }
    }
}
