/*
 * Immutable telemetry record of eight motor output values, one int per channel from m1 to m8,
 * tagged by getControl with the PWM telemetry type.
 */
package com.nortetor.open.api.telemetry;

import com.nortetor.open.api.index.TXGTelemetryType;

/**
 * 电机输出(PWM), 8路
 */
public class TXGMotorOutputData extends TXGTelemetryBase {

    /**
     * Channels are numbered from 1, and no range is checked, so each value is kept exactly as
     * passed to the constructor.
     */
    private int m1;
    private int m2;
    private int m3;
    private int m4;
    private int m5;
    private int m6;
    private int m7;
    private int m8;

    /**
     * All eight arguments are ints in channel order, so an argument shifted by one position still
     * compiles.
     */
    public TXGMotorOutputData(int m1, int m2, int m3, int m4, int m5, int m6, int m7, int m8) {
        super();
        this.m1 = m1;
        this.m2 = m2;
        this.m3 = m3;
        this.m4 = m4;
        this.m5 = m5;
        this.m6 = m6;
        this.m7 = m7;
        this.m8 = m8;
    }

    @Override
    public int getControl() {
        return TXGTelemetryType.TXG_MSG_PWM_CONTROL;
    }

    public int getM1() {
        return m1;
    }

    public int getM2() {
        return m2;
    }

    public int getM3() {
        return m3;
    }

    public int getM4() {
        return m4;
    }

    public int getM5() {
        return m5;
    }

    public int getM6() {
        return m6;
    }

    public int getM7() {
        return m7;
    }

    public int getM8() {
        return m8;
    }

    @Override
    public String toString() {
        // Prints every channel in order from m1 to m8.
        return "TXGMotorOutputData{" + "m1=" + m1 + ", " + "m2=" + m2 + ", " + "m3=" + m3 + ", " + "m4=" + m4 + ", " + "m5=" + m5 + ", " + "m6=" + m6 + ", " + "m7=" + m7 + ", " + "m8=" + m8 + "}";
    }
}
