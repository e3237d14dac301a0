/*
 * Holds one RTK positioning sample as plain values: position, three-axis velocity, solution
 * status, satellite count, base-station state, station id, and heading with its deviation. The
 * constructor fills every field at once, and getters and setters then read or replace single
 * values with no checks or unit conversion. getControl returns the fixed number 14, which sets
 * this class apart from the other telemetry classes shown, since each of them returns its own
 * constant.
 */
package com.nortetor.open.api.telemetry;

/**
 * Description: RTK信息
 */
public class TXGRTKInfo extends TXGTelemetryBase {

    /**
     * These zero initializers never survive construction, because the only constructor assigns
     * every one of the twelve fields.
     */
    private double rtk_lng = 0;  // 经度（单位1e-7）
    private double rtk_lat = 0;  // 纬度（单位1e-7）
    private double rtk_alt = 0;  // 海拔（厘米）
    private float rtk_vel_n = 0;  // 北向速度（厘米/秒）
    private float rtk_vel_e = 0;  // 东向速度（厘米/秒）
    private float rtk_vel_u = 0;  // 垂直向速度（厘米/秒）
    /**
     * Kept as a raw int, and nothing in this class checks it against the listed codes, so any
     * value passed in is returned as is.
     */
    private int rtk_pos_status = 0;  // RTK解算状态（无解0B，单点解1B[0x31],伪距差分2B[0x32],PPP3D[0x37],固定解4B[0x34],浮点解5B[0x35]）
    private int rtk_sat_num = 0;  // 当前参与位置解算的卫星数
    private int rtk_base_status = 0;  // 基站状况（1：断开0：连接）
    private int rtk_flr = 0;  // 基站/移动站（差分协议中的站ID号）
    private double rtk_heading = 0;  // 航向角（单位：度）
    private float rtk_head_std = 0;  // 航向标准差，单位：度

    /**
     * 构造函数，传入参数
     * @param rtkLng 经度
     * @param rtkLat 纬度
     * @param rtkAlt 海拔（厘米）
     * @param rtkVelN 北向速度（厘米/秒）
     * @param rtkVelE 东向速度（厘米/秒）
     * @param rtkVelU 垂直向速度（厘米/秒）
     * @param rtkPosStatus RTK解算状态
     * @param rtkSatNum 当前参与位置解算的卫星数
     * @param rtkBaseStatus 基站状况（1：断开 0：连接）
     * @param rtkFlr 基站/移动站
     * @param rtkHeading 航向角（单位：度）
     * @param rtkHeadStd 航向标准差
     */
    public TXGRTKInfo(double rtkLng, double rtkLat, double rtkAlt, float rtkVelN, float rtkVelE, float rtkVelU,
                      int rtkPosStatus, int rtkSatNum, int rtkBaseStatus, int rtkFlr, double rtkHeading, float rtkHeadStd) {
        // Arguments are stored unchanged, so the caller must already supply values in the units
        // noted on each field, such as altitude in centimetres.
        this.rtk_lng = rtkLng;
        this.rtk_lat = rtkLat;
        this.rtk_alt = rtkAlt;
        this.rtk_vel_n = rtkVelN;
        this.rtk_vel_e = rtkVelE;
        this.rtk_vel_u = rtkVelU;
        this.rtk_pos_status = rtkPosStatus;
        this.rtk_sat_num = rtkSatNum;
        this.rtk_base_status = rtkBaseStatus;
        this.rtk_flr = rtkFlr;
        this.rtk_heading = rtkHeading;
        this.rtk_head_std = rtkHeadStd;
    }

    public double getRtk_lng() {
        return rtk_lng;
    }

    /**
     * Like every setter in this class, this replaces one value without validation and leaves the
     * other fields as they were.
     */
    public void setRtk_lng(double rtk_lng) {
        this.rtk_lng = rtk_lng;
    }

    public double getRtk_lat() {
        return rtk_lat;
    }

    public void setRtk_lat(double rtk_lat) {
        this.rtk_lat = rtk_lat;
    }

    public double getRtk_alt() {
        return rtk_alt;
    }

    public void setRtk_alt(double rtk_alt) {
        this.rtk_alt = rtk_alt;
    }

    public float getRtk_vel_n() {
        return rtk_vel_n;
    }

    public void setRtk_vel_n(float rtk_vel_n) {
        this.rtk_vel_n = rtk_vel_n;
    }

    public float getRtk_vel_e() {
        return rtk_vel_e;
    }

    public void setRtk_vel_e(float rtk_vel_e) {
        this.rtk_vel_e = rtk_vel_e;
    }

    public float getRtk_vel_u() {
        return rtk_vel_u;
    }

    public void setRtk_vel_u(float rtk_vel_u) {
        this.rtk_vel_u = rtk_vel_u;
    }

    public int getRtk_pos_status() {
        return rtk_pos_status;
    }

    public void setRtk_pos_status(int rtk_pos_status) {
        this.rtk_pos_status = rtk_pos_status;
    }

    public int getRtk_sat_num() {
        return rtk_sat_num;
    }

    public void setRtk_sat_num(int rtk_sat_num) {
        this.rtk_sat_num = rtk_sat_num;
    }

    public int getRtk_base_status() {
        return rtk_base_status;
    }

    public void setRtk_base_status(int rtk_base_status) {
        this.rtk_base_status = rtk_base_status;
    }

    public int getRtk_flr() {
        return rtk_flr;
    }

    public void setRtk_flr(int rtk_flr) {
        this.rtk_flr = rtk_flr;
    }

    public double getRtk_heading() {
        return rtk_heading;
    }

    public void setRtk_heading(double rtk_heading) {
        this.rtk_heading = rtk_heading;
    }

    public float getRtk_head_std() {
        return rtk_head_std;
    }

    public void setRtk_head_std(float rtk_head_std) {
        this.rtk_head_std = rtk_head_std;
    }

    @Override
    public int getControl() {
        // This constant is returned whatever the field values are, and it overrides the base class
        // version.
        return 14;
    }
}
