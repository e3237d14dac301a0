package com.nortetor.open.api.base;

import com.nortetor.open.api.telemetry.TXGTelemetryBase;

/**
 * State of the link to the flight controller, and the telemetry it sends.
 */
public interface ConnectionListener {

    void onConnected(int type);

    void onDisconnect();

    void onNotConnected();

    /**
     * Records arrive as the base type; check the subtype before casting.
     */
    void onReceiveTelemetryData(TXGTelemetryBase data);
}
