/*
 * Groups six telemetry panels in one layout and routes each kind of telemetry record to the panel
 * that shows it. Construction inflates view_more_status into this layout and binds the panels.
 * After that, callers push data through the update methods, each of which hands its argument
 * straight to one panel. The status monitor panel takes two inputs, a detection record and a
 * battery power value.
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

public class MoreStatus extends LinearLayout {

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

    public MoreStatus(Context context) {
        super(context);

        init();
    }

    public MoreStatus(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MoreStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * The layout must contain all six ids with matching view types, or ButterKnife.bind fails
     * during construction.
     */
    private void init() {
        inflate(getContext(), R.layout.view_more_status, this);
        ButterKnife.bind(this);
    }

    /**
     * No update method keeps any state of its own; what is shown, and what a null argument does,
     * depends on the panel receiving the value.
     */
    public void updateStatusMonitor(TXGStateDetectionData stateDetectionData) {
        mVwStatusMonitor.updateStatus(stateDetectionData);
    }

    /**
     * The power value is passed through unchanged; StatusMonitorView.updateBattPower decides its
     * range and meaning.
     */
    public void updateStatusBattPower(int power) {
        mVwStatusMonitor.updateBattPower(power);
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
