/*
 * Shows the same six telemetry panels as MoreStatus and inflates the same view_more_status layout,
 * forwarding each telemetry record to its panel. Each constructor inflates and binds before
 * returning, so the update methods can be called as soon as the object exists. Unlike MoreStatus,
 * it has no battery power method; the status monitor panel receives only detection records here.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;

public class MoreStatus2 extends LinearLayout {

    @Bind(R.id.vw_status_monitor)
    StatusMonitorView mVwStatusMonitor;
    @Bind(R.id.vw_pose)
    PoseView mVwPose;
    @Bind(R.id.vw_gps)
    GpsView mVwGps;
    @Bind(R.id.vw_sensor)
    SensorView mVwSensor;
    @Bind(R.id.vw_pwm)
    PwmView mVwPwm;
    @Bind(R.id.vw_controller)
    ControllerView mVwController;

    public MoreStatus2(Context context) {
        super(context);

        init();
    }

    public MoreStatus2(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MoreStatus2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Inflation into this layout must come first, since bind searches this view's children for the
     * six required ids.
     */
    private void init() {
        inflate(getContext(), R.layout.view_more_status, this);
        ButterKnife.bind(this);
    }

    /**
     * Each update method is a single delegation with no state kept here, so calls may arrive in
     * any order and any number of times; the panel decides what a null or repeated record does.
     */
    public void updateStatusMonitor(TXGStateDetectionData stateDetectionData) {
        mVwStatusMonitor.updateStatus(stateDetectionData);
    }

    public void updatePose(TXGPostureData msgPose) {
        mVwPose.updateData(msgPose);
    }
    
    public void updateGps(TXGGPSData gpsData) {
        mVwGps.updateData(gpsData);
    }

    public void updateSensor(TXGSensorData msgSensorData) {
        mVwSensor.updateData(msgSensorData);
    }

    public void updatePWM(TXGMotorOutputData msgPWMData) {
        mVwPwm.updateData(msgPWMData);
    }

    public void updateController(TXGRemoteInputData msgControllerData) {
        mVwController.updateData(msgControllerData);
    }
}
