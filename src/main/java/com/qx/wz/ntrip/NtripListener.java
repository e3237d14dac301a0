package com.qx.wz.ntrip;

/**
 * interface used by NtripAlgorithm
 */
public interface NtripListener {
    /**
     * get status callback from ntrip
     *
     * @param code        status code
     * @param description status description
     */
    void onStatus(int code, String description);

    /**
     * get RTCM data from ntrip
     *
     * @param data received data packet
     */
    void onData(NtripPacket data);

    /**
     * called with the GGA sentence right before it is sent to the Ntrip server
     */
    void onGgaSent(String msg);
}
