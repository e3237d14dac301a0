package com.nortetor.open.api.base;

import com.nortetor.open.api.telemetry.TXGTelemetryBase;

/**
 * Receives each decoded telemetry record.
 */
public interface TelemetryListener {

    /**
     * Records arrive as the base type; check the subtype before casting.
     */
    void onReceiveTelemetry(TXGTelemetryBase data);
}
