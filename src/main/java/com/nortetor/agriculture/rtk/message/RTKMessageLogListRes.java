/*
 * Wraps a joined LOGLIST reply. getStationType reports TYPE_BASE_STATION when the text contains
 * "RTCM" anywhere, otherwise TYPE_IN_HAND. These codes differ from RTKConfig's status values.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageLogListRes extends RTKMessageLogResponse {

    public static final int TYPE_IN_HAND = 1;
    public static final int TYPE_BASE_STATION = 2;

    public RTKMessageLogListRes(String msg) {
        super(msg, TYPE_LOG_LIST);
    }

    public int getStationType() {
        int stationType = TYPE_IN_HAND;
        if (msg.contains("RTCM")) {
            stationType = TYPE_BASE_STATION;
        }
        return stationType;
    }
}
