package com.nortetor.open.socketclient.helper;

/**
 * One block of bytes handed to SocketClient for sending.
 */
public class SocketPacket {

    private final byte[] data;

    /**
     * Keeps the array as passed, not a copy.
     */
    public SocketPacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
