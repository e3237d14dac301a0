/*
 * Pairs each event with a fixed numeric code and a short English message. The NTRIP connection
 * events use 3001 to 3016, the RTCM account events 3101 to 3104 and the track save failure 3201.
 * Nothing here maps a number back to its constant, so a lookup by code has to loop over values(),
 * and adding a constant means choosing a number not already used.
 */
package com.qx.wz.dataservice.common;

/**
 * Events logged to the cloud log; the NTRIP codes are also the status codes NtripAlgorithm hands
 * its listener, so every code is unique.
 */
public enum CloudLogCode {
    NTRIP_THREAD_START(3001, "Ntrip thread start"),
    NTRIP_THREAD_FINISH(3002, "Ntrip thread finish"),
    NTRIP_START(3003, "Ntrip start"),
    NTRIP_STOP(3004, "Ntrip stop"),
    NTRIP_ALREADY_CONNECT(3005, "Ntrip socket connected"),
    NTRIP_ICY_200_OK(3006, "Ntrip ICY 200 OK"),
    NTRIP_SOURCETABLE_200_OK(3007, "Ntrip SOURCETABLE 200 OK"),
    NTRIP_UNAUTHORIZED(3008, "Ntrip 401 Unauthorized"),
    NTRIP_UNKNOWN_ERROR(3009, "Ntrip unknown answer"),
    NTRIP_TIMEOUT(3010, "Ntrip read timeout"),
    NTRIP_TIMEOUT_MANYTIMES(3011, "Ntrip read timeout many times"),
    NTRIP_TIMEOUT_ALREADY_CLOSE(3012, "Ntrip read timeout, socket closed"),
    NTRIP_IO_ERROR(3013, "Ntrip IO error"),
    NTRIP_WIRTE_IO_ERROR(3014, "Ntrip write IO error"),
    NTRIP_RUNTIME_ERROR(3015, "Ntrip runtime error"),
    NTRIP_FINILLY_CLOSE(3016, "Ntrip connection closed"),
    RTCM_SENDGGA(3101, "Rtcm send GGA"),
    RTCM_MAX_USER(3102, "Rtcm max ntrip users"),
    RTCM_NO_USER(3103, "Rtcm no ntrip user"),
    RTCM_REQUESTMANYTIME(3104, "Rtcm request account many times"),
    SAVE_TRACK_FAILURE(3201, "Save track failure");

    private final int code;
    private final String msg;

    CloudLogCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
