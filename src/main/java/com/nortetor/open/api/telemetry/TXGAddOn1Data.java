/*
 * Telemetry record for add-on block one, reported under control code 10, which getControl returns
 * as a constant rather than reading a field. It groups lidar state and altitude, remote-controller
 * signal, flow-meter counts and capacities, per-device online flags keyed by DeviceType, and loop
 * voltage, current and temperature, plus a speed and pump-power limit. The short constructor fills
 * only the first three values and leaves the rest at Java defaults (0, 0.0f, empty map). The long
 * constructor routes every value through its setter.
 */
package com.nortetor.open.api.telemetry;

import com.nortetor.open.api.type.DeviceType;

import java.util.HashMap;

public class TXGAddOn1Data extends TXGTelemetryBase {
    private int lidarState;                                     // 雷达状态
    private float lidarAlt;                                     // 雷达高度
    private int rcRssi;                                         // 遥控器信号
    private int flowMeter;                                      //流量计数，未校准前单位为微分
    /**
     * The map is created once and never replaced. setDevStatus merges into it and getDevStatus
     * hands out this same instance, so callers share it and can change it.
     */
    private HashMap<DeviceType, Boolean> devStatus = new HashMap<>();      // 设备在线状态
    private int devStatusRes;                                   // 设备是否存在
    private int flowCap;                                       //转运仓总流量 质量只包含水   0.01ml
    private float dcuVolt;                                      // batt1 回路电压  单位：v
    private float dcuCurrent;                                   // batt1 回路电流  单位 A
    private int dcuTemp;                                       // batt1 回路温度  单位  ℃
    private int singleFlowCap;                                 //流量计上报流量总和，根据流量计数值计算转域仓总流量
    /**
     * Unlike the other fields, these two are public, so they can be changed without going through
     * their setters.
     */
    public float maxWorkSpeed;                                 //最大作业速度
    public int pumpMaxPower;                                            //水泵最大功率

    public TXGAddOn1Data(int state, float alt, int rcRssi) {
        setLidarState(state);
        setLidarAlt(alt);
        setRcRssi(rcRssi);
    }

    public TXGAddOn1Data(int lidarState, float lidarAlt, int rcRssi, int flowMeter,
                         HashMap<DeviceType, Boolean> devStatus,
                         int devStatusRes,
                         int flowCap,
                         float dcuVolt,
                         float dcuCurrent,
                         int dcuTemp,
                         int singleFlowCap,
                         float maxWorkSpeed,
                         int pumpMaxPower
    ) {
        setLidarState(lidarState);
        setLidarAlt(lidarAlt);
        setRcRssi(rcRssi);
        setFlowMeter(flowMeter);
        // The status argument must be non-null, because HashMap.putAll throws NullPointerException
        // on null.
        setDevStatus(devStatus);
        setDevStatusRes(devStatusRes);
        setFlowCap(flowCap);
        setDcuVolt(dcuVolt);
        setDcuCurrent(dcuCurrent);
        setDcuTemp(dcuTemp);
        setSingleFlowCap(singleFlowCap);
        setMaxWorkSpeed(maxWorkSpeed);
        setPumpMaxPower(pumpMaxPower);
    }

    @Override
    public int getControl() {
        return 10;
    }

    public int getLidarState() {
        return lidarState;
    }

    public void setLidarState(int lidarState) {
        this.lidarState = lidarState;
    }

    public float getLidarAlt() {
        return lidarAlt;
    }

    public void setLidarAlt(float lidarAlt) {
        this.lidarAlt = lidarAlt;
    }

    public int getRcRssi() {
        return rcRssi;
    }

    public void setRcRssi(int rcRssi) {
        this.rcRssi = rcRssi;
    }

    public int getFlowMeter() {
        return flowMeter;
    }

    public void setFlowMeter(int flowMeter) {
        this.flowMeter = flowMeter;
    }

    public HashMap<DeviceType, Boolean> getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(HashMap<DeviceType, Boolean> status) {
        // Entries are merged, not replaced. A key already present takes the new value, and keys
        // absent from status stay as they were. For example, {k1:true} merged with {k2:false}
        // gives {k1:true, k2:false}.
        this.devStatus.putAll(status);
    }

    public int getDevStatusRes() {
        return devStatusRes;
    }

    public void setDevStatusRes(int devStatusRes) {
        this.devStatusRes = devStatusRes;
    }

    public int getFlowCap() {
        return flowCap;
    }

    public void setFlowCap(int flowCap) {
        this.flowCap = flowCap;
    }

    public float getDcuVolt() {
        return dcuVolt;
    }

    public void setDcuVolt(float dcuVolt) {
        this.dcuVolt = dcuVolt;
    }

    public float getDcuCurrent() {
        return dcuCurrent;
    }

    public void setDcuCurrent(float dcuCurrent) {
        this.dcuCurrent = dcuCurrent;
    }

    public int getDcuTemp() {
        return dcuTemp;
    }

    public void setDcuTemp(int dcuTemp) {
        this.dcuTemp = dcuTemp;
    }

    public int getSingleFlowCap() {
        return singleFlowCap;
    }

    public void setSingleFlowCap(int singleFlowCap) {
        this.singleFlowCap = singleFlowCap;
    }


    public float getMaxWorkSpeed() {
        return maxWorkSpeed;
    }

    public void setMaxWorkSpeed(float maxWorkSpeed) {
        this.maxWorkSpeed = maxWorkSpeed;
    }

    public int getPumpMaxPower() {
        return pumpMaxPower;
    }

    public void setPumpMaxPower(int pumpMaxPower) {
        this.pumpMaxPower = pumpMaxPower;
    }


    @Override
    public String toString() {
        // Lists six fields in order: lidar state, lidar altitude, signal, flow meter, flowCap,
        // singleFlowCap. An example is "AddOn 1:1 | 2.5 | 80 | 300 | 1200 | 1100". The map, loop
        // values, speed and power are omitted.
        return "AddOn 1:" + lidarState + " | " + lidarAlt + " | " + rcRssi + " | " + flowMeter + " | " + flowCap + " | " + singleFlowCap;
    }
}
