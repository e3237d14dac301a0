/*
 * Pairs received raw bytes with a text message and compares either one against an expected value.
 */
package com.nortetor.open.socketclient.helper;

import java.util.Arrays;

public class SocketResponsePacket {
    final SocketResponsePacket self = this;
    private final byte[] data;
    private final String message;

    public SocketResponsePacket(byte[] data, String message) {

        // The array is stored as given, so changes the caller makes show through getData.
        this.data = data;
        this.message = message;
    }


    public boolean isMatch(String message) {
        // A null message never matches, not even a null argument.
        return getMessage() == null ? false : getMessage().equals(message);
    }

    public boolean isMatch(byte[] data) {
        // Arrays.equals treats two null arrays as equal, so null data matches a null argument.
        return Arrays.equals(getData(), data);
    }


    public byte[] getData() {
        return data;
    }


    public String getMessage() {
        return message;
    }

}
