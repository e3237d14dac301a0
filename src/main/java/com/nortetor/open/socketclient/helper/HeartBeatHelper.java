package com.nortetor.open.socketclient.helper;

/**
 * Heartbeat settings of a socket; SocketConfigure keeps a copy. No heartbeat is sent, so it holds
 * no settings.
 */
public class HeartBeatHelper {

    /**
     * Holds no state, so a fresh instance serves as the copy.
     */
    public HeartBeatHelper copy() {
        return new HeartBeatHelper();
    }
}
