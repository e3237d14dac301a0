/*
 * One stored record holding either a telemetry sample or a log line with a timestamp.
 */
package com.nortetor.cloud.cloud.bean;

import com.nortetor.open.api.telemetry.TXGTelemetryBase;

public class DataCenterRecord {
    public int recordType = 1;
    public long time;
    public String log;
    public TXGTelemetryBase telemetryBase;

    /**
     * Telemetry records always get type 1 and leave log null.
     */
    public DataCenterRecord(long time, TXGTelemetryBase telemetryBase) {
        this.recordType = 1;
        this.time = time;
        this.telemetryBase = telemetryBase;
    }

    /**
     * Log records take the caller's type and leave telemetryBase null.
     */
    public DataCenterRecord(long time, int recordType, String log) {
        this.time = time;
        this.recordType = recordType;
        this.log = log;
    }
}
