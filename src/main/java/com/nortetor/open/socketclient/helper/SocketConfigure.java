/*
 * Holds socket settings: a charset name, a packet helper and a heartbeat helper. Each setter
 * returns the same instance, so calls can be chained.
 */
package com.nortetor.open.socketclient.helper;

public class SocketConfigure {
    final SocketConfigure self = this;
    private String charsetName;
    private SocketPacketHelper socketPacketHelper;
    private HeartBeatHelper heartBeatHelper;


    public SocketConfigure setCharsetName(String charsetName) {
        this.charsetName = charsetName;
        return self;
    }

    public String getCharsetName() {
        // When no charset is set, UTF-8 is stored and returned, so later calls see the same value.
        if (charsetName == null)
            charsetName = "UTF-8";
        return charsetName;
    }

    public SocketConfigure setSocketPacketHelper(SocketPacketHelper socketPacketHelper) {
        // The helper is copied, so later changes to the caller's object do not reach this
        // configuration; a null argument throws a NullPointerException.
        this.socketPacketHelper = socketPacketHelper.copy();
        return self;
    }

    public SocketPacketHelper getSocketPacketHelper() {
        // Returns null until setSocketPacketHelper has been called.
        return socketPacketHelper;
    }

    public SocketConfigure setHeartBeatHelper(HeartBeatHelper heartBeatHelper) {
        this.heartBeatHelper = heartBeatHelper.copy();
        return self;
    }


    public HeartBeatHelper getHeartBeatHelper() {
        return heartBeatHelper;
    }


}
