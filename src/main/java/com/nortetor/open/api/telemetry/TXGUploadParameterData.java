/*
 * Packs a spray width and an optional position into the stored source data when the object is
 * constructed.
 */
package com.nortetor.open.api.telemetry;

import com.nortetor.open.message.TXGLinkPacket;

public class TXGUploadParameterData extends TXGTelemetryBase {
    private float sprayWidth = 0.f;
    private double lon = 0.d;
    private double lat = 0.d;

    /**
     * Width-only form: longitude and latitude stay 0 and are encoded as 0.
     */
    public TXGUploadParameterData(float sprayWidth) {
        setSprayWidth(sprayWidth);
        generateSourceData();
    }

    public TXGUploadParameterData(float sprayWidth, double lon, double lat) {
        setSprayWidth(sprayWidth);
        setLon(lon);
        setLat(lat);
        generateSourceData();
    }

    public float getSprayWidth() {
        return sprayWidth;
    }

    public void setSprayWidth(float sprayWidth) {
        this.sprayWidth = sprayWidth;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    @Override
    public String toString() {
        return "Upload parameter:" + sprayWidth + " | " + lon + " | " + lat;
    }

    @Override
    public int getControl() {
        return 13;
    }

    /**
     * Encoding happens only in the constructors, so setters called afterwards change the fields
     * but not getSourceData.
     */
    private void generateSourceData() {
        TXGLinkPacket sendPacket = new TXGLinkPacket(10);
        // Width is scaled by 100 and narrowed to short, so 3.5 becomes 350 and any fraction below
        // 0.01 is dropped.
        sendPacket.control = 161;
        // 1 -- TXGUploadParameter 作业幅宽
        sendPacket.data.putUnsignedShort((short) (sprayWidth * 100));

        // 2 -- TXGUploadParameter 经纬度
        int tempLng = (int) (lon * 1e7);
        // Coordinates are degrees times 1e7, truncated toward zero: 113.1234567 becomes
        // 1131234567, which fits in an int for any value up to 180.
        sendPacket.data.putInt(tempLng);
        tempLng = (int) (lat * 1e7);
        sendPacket.data.putInt(tempLng);
        // setSourceData stores a copy of the packet's payload buffer.
        setSourceData(sendPacket.data.getData().array());
    }
}
