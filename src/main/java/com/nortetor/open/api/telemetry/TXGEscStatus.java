/*
 * Bundles eight status slots, m1 to m8, each an ESCStatus, under control code 17. The slots are
 * set only in the constructor and exposed through getters with no setters. Each ESCStatus has
 * public mutable fields, though, so a caller holding one can still change its contents.
 */
package com.nortetor.open.api.telemetry;

/**
 * 电调状态
 */
public class TXGEscStatus extends TXGTelemetryBase {

    /**
     * Plain holder with public fields and no constructor; both ints start at 0 until assigned.
     */
    public static class ESCStatus {
        public int escStatus;//0: On       1: OFF
        public int ratateSpeed;
    }

    private ESCStatus status_m1;
    private ESCStatus status_m2;
    private ESCStatus status_m3;
    private ESCStatus status_m4;
    private ESCStatus status_m5;
    private ESCStatus status_m6;
    private ESCStatus status_m7;
    private ESCStatus status_m8;


    /**
     * References are stored as given, not copied. Any slot may be null, and its getter then
     * returns null.
     */
    public TXGEscStatus(ESCStatus m1, ESCStatus m2, ESCStatus m3, ESCStatus m4, ESCStatus m5, ESCStatus m6, ESCStatus m7, ESCStatus m8) {
        this.status_m1 = m1;
        this.status_m2 = m2;
        this.status_m3 = m3;
        this.status_m4 = m4;
        this.status_m5 = m5;
        this.status_m6 = m6;
        this.status_m7 = m7;
        this.status_m8 = m8;
    }

    @Override
    public int getControl() {
        return 17;
    }

    public ESCStatus getStatusM1() {
        return status_m1;
    }

    public ESCStatus getStatusM2() {
        return status_m2;
    }

    public ESCStatus getStatusM3() {
        return status_m3;
    }

    public ESCStatus getStatusM4() {
        return status_m4;
    }

    public ESCStatus getStatusM5() {
        return status_m5;
    }

    public ESCStatus getStatusM6() {
        return status_m6;
    }

    public ESCStatus getStatusM7() {
        return status_m7;
    }

    public ESCStatus getStatusM8() {
        return status_m8;
    }
}
