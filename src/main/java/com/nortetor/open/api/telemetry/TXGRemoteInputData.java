/*
 * Carries one reading of remote-controller channels as ints: four stick axes, the flight-mode
 * channel and three auxiliary channels. Values are set together by the constructor or one at a
 * time by setters, with no range checks, and toString prints them on a single pipe-separated line.
 * getControl identifies this kind of telemetry by the constant 5.
 */
package com.nortetor.open.api.telemetry;

/**
 * Description: 遥控器通道数据
 */
public class TXGRemoteInputData extends TXGTelemetryBase {

    private int rc_ail;  // 副翼
    private int rc_ele;  // 俯仰
    private int rc_thr;  // 油门
    private int rc_rud;  // 方向舵
    private int rc_mode;  // 飞行模式
    private int rc_AUX1;  // AUX1
    private int rc_AUX2;  // AUX2
    public int rc_AUX3;  // AUX3

    /**
     * 构造函数，传入参数
     * @param rc_ail 副翼
     * @param rc_ele 俯仰
     * @param rc_thr 油门
     * @param rc_rud 方向舵
     * @param rc_mode 飞行模式
     * @param rc_AUX1 AUX1
     * @param rc_AUX2 AUX2
     * @param rc_AUX3 AUX3
     */
    public TXGRemoteInputData(int rc_ail, int rc_ele, int rc_thr, int rc_rud, int rc_mode, int rc_AUX1, int rc_AUX2, int rc_AUX3) {
        // Each channel value is kept exactly as passed, with no scaling or clamping here.
        this.rc_ail = rc_ail;
        this.rc_ele = rc_ele;
        this.rc_thr = rc_thr;
        this.rc_rud = rc_rud;
        this.rc_mode = rc_mode;
        this.rc_AUX1 = rc_AUX1;
        this.rc_AUX2 = rc_AUX2;
        this.rc_AUX3 = rc_AUX3;
    }

    @Override
    public int getControl() {
        // This value is fixed and does not depend on the channel data.
        return 5;
    }

    public int getRc_ail() {
        return rc_ail;
    }

    public void setRc_ail(int rc_ail) {
        this.rc_ail = rc_ail;
    }

    public int getRc_ele() {
        return rc_ele;
    }

    public void setRc_ele(int rc_ele) {
        this.rc_ele = rc_ele;
    }

    public int getRc_thr() {
        return rc_thr;
    }

    public void setRc_thr(int rc_thr) {
        this.rc_thr = rc_thr;
    }

    public int getRc_rud() {
        return rc_rud;
    }

    public void setRc_rud(int rc_rud) {
        this.rc_rud = rc_rud;
    }

    public int getRc_mode() {
        return rc_mode;
    }

    public void setRc_mode(int rc_mode) {
        this.rc_mode = rc_mode;
    }

    public int getRc_AUX1() {
        return rc_AUX1;
    }

    public void setRc_AUX1(int rc_AUX1) {
        this.rc_AUX1 = rc_AUX1;
    }

    public int getRc_AUX2() {
        return rc_AUX2;
    }

    public void setRc_AUX2(int rc_AUX2) {
        this.rc_AUX2 = rc_AUX2;
    }

    public int getRc_AUX3() {
        return rc_AUX3;
    }

    public void setRc_AUX3(int rc_AUX3) {
        this.rc_AUX3 = rc_AUX3;
    }

    @Override
    public String toString() {
        // Output follows the constructor's parameter order, so channels 1500, 1500, 1000, 1500, 1,
        // 0, 0, 0 give "Remote:1500 | 1500 | 1000 | 1500 | 1 | 0 | 0 | 0".
        return "Remote:" + rc_ail + " | " + rc_ele + " | " + rc_thr + " | " + rc_rud + " | " + rc_mode + " | "
                + rc_AUX1 + " | " + rc_AUX2 + " | " + rc_AUX3;
    }
}
