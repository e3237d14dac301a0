package com.nortetor.open.socketclient.helper;

/**
 * How packets are framed on a socket; SocketConfigure keeps a copy. Packets go out and come in
 * as raw bytes, so it holds no settings.
 */
public class SocketPacketHelper {

    /**
     * Holds no state, so a fresh instance serves as the copy.
     */
    public SocketPacketHelper copy() {
        return new SocketPacketHelper();
    }
}
