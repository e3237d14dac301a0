package com.qx.wz.sdk.rtcm;

/**
 * Receives the correction service's status changes (WzRtcmCode) and its RTCM data.
 */
public interface WzRtcmListener {
    /**
     * Implementers must override these methods exactly as their names are spelled.
     */
    void onRtcmDatachanged(RtcmSnippet snippet);

    void onStatusChanaged(int status, String message);
}
