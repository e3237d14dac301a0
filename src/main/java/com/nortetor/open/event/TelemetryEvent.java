/*
 * Wraps one telemetry record for delivery; the record is set only at construction and may be null.
 */
package com.nortetor.open.event;

import com.nortetor.open.api.telemetry.TXGTelemetryBase;

public class TelemetryEvent {
    private TXGTelemetryBase data = null;

    public TelemetryEvent(TXGTelemetryBase data){
        this.data=data;
    }

    public TXGTelemetryBase getData() {
        return data;
    }
}
