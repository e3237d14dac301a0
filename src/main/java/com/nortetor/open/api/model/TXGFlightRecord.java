/*
 * Pairs a time value with one telemetry snapshot; the constructor sets both, accepts null
 * telemetry, and leaves the fields public for reassignment.
 */
package com.nortetor.open.api.model;

import com.nortetor.open.api.telemetry.TXGTelemetryBase;

public class TXGFlightRecord {

    public long time;
    public TXGTelemetryBase telemetryData;

    public TXGFlightRecord(long time, TXGTelemetryBase telemetryData) {
        this.time = time;
        this.telemetryData = telemetryData;
    }
}
