/*
 * Position record from an external receiver: latitude and longitude as doubles plus a horizontal
 * accuracy, with getControl tagging it with the mapping-position telemetry type.
 */
package com.nortetor.open.api.telemetry;

import com.nortetor.open.api.index.TXGTelemetryType;

/**
 * 外接GPS的位置(UBX NAV-POSLLH/NAV-SOL), 用于测绘
 */
public class TXGGpsPosData extends TXGTelemetryBase {

    private double lat;
    private double lon;
    private float hAcc;

    public TXGGpsPosData(double lat, double lon, float hAcc) {
        super();
        this.lat = lat;
        this.lon = lon;
        this.hAcc = hAcc;
    }

    @Override
    public int getControl() {
        return TXGTelemetryType.TXG_MSG_MAPPING_POS_CONTROL;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public float gethAcc() {
        return hAcc;
    }

    /**
     * The constructor does not set this, so it reads 0 until setSatNum is called.
     */
    private int satNum;

    public int getSatNum() {
        return satNum;
    }

    public void setSatNum(int satNum) {
        this.satNum = satNum;
    }

    @Override
    public String toString() {
        // Leaves out satNum, so two records that differ only in satellite count print alike.
        return "TXGGpsPosData{" + "lat=" + lat + ", " + "lon=" + lon + ", " + "hAcc=" + hAcc + "}";
    }
}
