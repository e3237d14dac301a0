/*
 * Carries one long total-flight-time value under control code 7; toString prints it after
 * "Other:", e.g. "Other:3600".
 */
package com.nortetor.open.api.telemetry;

public class TXGOtherData extends TXGTelemetryBase {
    private long totalFlightTime;       // 总飞行时长

    public TXGOtherData(long time) {
        super();

        setTotalFlightTime(time);
    }

    @Override
    public int getControl() {
        return 7;
    }

    public long getTotalFlightTime() {
        return totalFlightTime;
    }

    public void setTotalFlightTime(long totalFlightTime) {
        this.totalFlightTime = totalFlightTime;
    }

    @Override
    public String toString() {
        return "Other:" + totalFlightTime;
    }
}
