/*
 * Holds the encoded bytes shared by telemetry types and requires each subtype to supply a control
 * value.
 */
package com.nortetor.open.api.telemetry;

import android.util.Log;

import java.util.Arrays;

public abstract class TXGTelemetryBase {
    private byte[] sourceData = null;
    private byte[] totalSourceData = null;

    public abstract int getControl();

    public byte[] getSourceData() {
        return sourceData;
    }

    /**
     * Null or empty input is only logged and leaves the previous array in place; otherwise a copy
     * is stored, so later changes to the caller's array do not reach this object.
     */
    public void setSourceData(byte[] sourceData) {
        if (sourceData == null || sourceData.length == 0) {
            Log.w("TXG_SDK", "Source data is null or empty.");
        } else {
            this.sourceData = Arrays.copyOfRange(sourceData, 0, sourceData.length);
        }
    }

    public byte[] getTotalSourceData() {
        return totalSourceData;
    }

    public void setTotalSourceData(byte[] totalSourceData) {
        if (totalSourceData == null || totalSourceData.length == 0) {
            Log.w("TXG_SDK", "TotalSourceData data is null or empty.");
        } else {
            this.totalSourceData = Arrays.copyOfRange(totalSourceData, 0, totalSourceData.length);
        }
    }
}
