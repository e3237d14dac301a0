/*
 * Holds one snapshot of RTK position, velocity and heading telemetry as a plain value object
 * extending TXGTelemetryBase. The single constructor fills all twelve fields at once. Each field
 * also has a getter and a setter that store and return the value with no scaling, conversion or
 * range check. getControl returns the fixed code 14, which sets this class apart from the Add_on_5
 * class that returns 15.
 */
package com.nortetor.open.api.telemetry;

/**
 * Add_on_4 RTK信息、GPS角度模块
 *
 */
public class TXGAddOn4Data extends TXGTelemetryBase {
    /**
     * RTK经度，1e7。
     *
     */
    private double rtk_lng = 0;

    /**
     * RTK纬度，1e7。
     *
     */
    private double rtk_lat = 0;

    /**
     * RTK高程，mm。
     *
     */
    private double rtk_alt = 0;

    /**
     * RTK北方向速度，cm/s。
     *
     */
    private float rtk_vel_n = 0;

    /**
     * RTK东方向速度，cm/s。
     *
     */
    private float rtk_vel_e = 0;

    /**
     * RTK天方向速度，cm/s。
     *
     */
    private float rtk_vel_u = 0;

    /**
     * RTK 状态。0:未定位，1:单点定位，2:码差分，3:浮点解，4:固定解。
     *
     */
    private int rtk_pos_status = 0;

    /**
     * RTK 在用卫星数目。
     *
     */
    private int rtk_sat_num = 0;

    /**
     * RTK 基站状态。
     *
     */
    private int rtk_base_status = 0;

    /**
     * RTK 定向状态。0:无效，1:单点解，4:RTK固定解。
     *
     */
    private int rtk_flr = 0;

    /**
     * RTK 主RTK天线测量的航向角。0~360°
     *
     */
    private double rtk_heading = 0;

    /**
     * RTK 航向角标准差。
     *
     */
    private float rtk_head_std = 0;

    /**
     * Arguments map one-to-one, in declared order, onto the fields. Because lng, lat and alt are
     * all doubles and the three velocities are all floats, swapping neighbouring arguments
     * compiles without error, so call sites must keep this order.
     */
    public TXGAddOn4Data(double rtk_lng, double rtk_lat, double rtk_alt, float rtk_vel_n, float rtk_vel_e, float rtk_vel_u,
                         int rtk_pos_status, int rtk_sat_num, int rtk_base_status, int rtk_flr, double rtk_heading, float rtk_head_std) {
        this.rtk_lng = rtk_lng;
        this.rtk_lat = rtk_lat;
        this.rtk_alt = rtk_alt;
        this.rtk_vel_n = rtk_vel_n;
        this.rtk_vel_e = rtk_vel_e;
        this.rtk_vel_u = rtk_vel_u;
        this.rtk_pos_status = rtk_pos_status;
        this.rtk_sat_num = rtk_sat_num;
        this.rtk_base_status = rtk_base_status;
        this.rtk_flr = rtk_flr;
        this.rtk_heading = rtk_heading;
        this.rtk_head_std = rtk_head_std;
    }

    /**
     * Returns the longitude exactly as stored. Per the field comment it is degrees times 1e7, so
     * 116.397° would read 1163970000.0 and the caller has to divide by 1e7 itself.
     */
    public double getRtk_lng() {
        return rtk_lng;
    }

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

    /**
     * Returns the raw status code with no mapping to named states. Per the field comment 4 means a
     * fixed solution, and values outside 0 to 4 pass through unchanged.
     */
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

    /**
     * Fixed code identifying this telemetry kind; every instance returns 14 whatever its field
     * values.
     */
    @Override
    public int getControl() {
        return 14;
    }
}
