/*
 * Holds one spray point record: a flag, roll and pitch modes, stick direction, altitude, yaw,
 * longitude, latitude, and a month, day, hour and minute. The constructor passes every argument
 * through its setter. getTriggerType and getBreakFlag decode parts of the flag by expanding its
 * low byte into a bit array with CommonUtil and reversing it, and they redo this on each call
 * instead of caching it. toString prints all twelve values, and getControl returns 9.
 */
package com.nortetor.open.api.telemetry;

import com.nortetor.open.utils.CommonUtil;

/**
 * Description: 打点数据
 */
public class TXGSprayPointData extends TXGTelemetryBase {

    private int resuFlag;  // 重定位标识
    private int resuRollMode;  // 横滚模式
    private int resuPitchMode;  // 俯仰模式
    private int resuStickDir;  // 摇杆方向
    private float resuAlt;  // 高度
    private float resuYaw;  // 偏航
    private double resuLon;  // 经度
    private double resuLat;  // 纬度
    private int resuMon;  // 月份
    private int resuDay;  // 日期
    private int resuHour;  // 小时
    private int resuMin;  // 分钟

    /**
     * 构造函数，传入参数
     * @param resuFlag 重定位标识
     * @param resuRollMode 横滚模式
     * @param resuPitchMode 俯仰模式
     * @param resuStickDir 摇杆方向
     * @param resuAlt 高度
     * @param resuYaw 偏航
     * @param resuLon 经度
     * @param resuLat 纬度
     * @param resuMon 月份
     * @param resuDay 日期
     * @param resuHour 小时
     * @param resuMin 分钟
     */
    public TXGSprayPointData(int resuFlag, int resuRollMode, int resuPitchMode, int resuStickDir, float resuAlt,
                             float resuYaw, double resuLon, double resuLat, int resuMon, int resuDay, int resuHour,
                             int resuMin) {
        // Each setter only stores its value, so the order of these calls does not change the
        // result.
        setResuFlag(resuFlag);
        setResuRollMode(resuRollMode);
        setResuPitchMode(resuPitchMode);
        setResuStickDir(resuStickDir);
        setResuAlt(resuAlt);
        setResuYaw(resuYaw);
        setResuLon(resuLon);
        setResuLat(resuLat);
        setResuMon(resuMon);
        setResuDay(resuDay);
        setResuHour(resuHour);
        setResuMin(resuMin);
    }

    /**
     * 获取触发类型（标识位第1~4位）
     * @return 触发类型
     */
    public int getTriggerType() {
        // The cast keeps only the low 8 bits of resuFlag, so higher bits never affect the result,
        // and a new array is built on every call.
        byte[] flagArr = CommonUtil.getBitArray((byte) resuFlag);
        CommonUtil.reverseByteArray(flagArr);
        // Elements 1 to 4 of the reversed array are read as a binary number with element 1 as the
        // lowest digit. For example, elements 1, 0, 1, 0 give 1 + 0 + 4 + 0 = 5, and if each
        // element is 0 or 1 the result lies between 0 and 15.
        int type = flagArr[1] + flagArr[2] * 2 + flagArr[3] * 4 + flagArr[4] * 8;
        return type;
    }

    public int getBreakFlag() {
        byte[] flagArr = CommonUtil.getBitArray((byte) resuFlag);
        CommonUtil.reverseByteArray(flagArr);
        // This returns element 0 of the same reversed array, the one element getTriggerType does
        // not use. Both methods must keep the same expansion and reversal so that their positions
        // line up.
        int type = flagArr[0];
        return type;
    }

    public int getResuFlag() {
        return resuFlag;
    }

    /**
     * Stored as an int, but only its low byte matters to the two decoders above.
     */
    public void setResuFlag(int resuFlag) {
        this.resuFlag = resuFlag;
    }

    public int getResuRollMode() {
        return resuRollMode;
    }

    public void setResuRollMode(int resuRollMode) {
        this.resuRollMode = resuRollMode;
    }

    public int getResuPitchMode() {
        return resuPitchMode;
    }

    public void setResuPitchMode(int resuPitchMode) {
        this.resuPitchMode = resuPitchMode;
    }

    public int getResuStickDir() {
        return resuStickDir;
    }

    public void setResuStickDir(int resuStickDir) {
        this.resuStickDir = resuStickDir;
    }

    public float getResuAlt() {
        return resuAlt;
    }

    public void setResuAlt(float resuAlt) {
        this.resuAlt = resuAlt;
    }

    public float getResuYaw() {
        return resuYaw;
    }

    public void setResuYaw(float resuYaw) {
        this.resuYaw = resuYaw;
    }

    public double getResuLon() {
        return resuLon;
    }

    public void setResuLon(double resuLon) {
        this.resuLon = resuLon;
    }

    public double getResuLat() {
        return resuLat;
    }

    public void setResuLat(double resuLat) {
        this.resuLat = resuLat;
    }

    public int getResuMon() {
        return resuMon;
    }

    public void setResuMon(int resuMon) {
        this.resuMon = resuMon;
    }

    public int getResuDay() {
        return resuDay;
    }

    public void setResuDay(int resuDay) {
        this.resuDay = resuDay;
    }

    public int getResuHour() {
        return resuHour;
    }

    public void setResuHour(int resuHour) {
        this.resuHour = resuHour;
    }

    public int getResuMin() {
        return resuMin;
    }

    public void setResuMin(int resuMin) {
        this.resuMin = resuMin;
    }

    @Override
    public int getControl() {
        // This value is fixed and does not depend on the record contents.
        return 9;
    }

    @Override
    public String toString() {
        // Fields are printed in constructor parameter order, each joined by " | ", from the flag
        // through to the minute.
        return "Spray:" + resuFlag + " | " + resuRollMode + " | " + resuPitchMode + " | " + resuStickDir + " | "
                + resuAlt + " | " + resuYaw + " | " + resuLon + " | " + resuLat + " | " + resuMon + " | " + resuDay
                + " | " + resuHour + " | " + resuMin;
    }
}
