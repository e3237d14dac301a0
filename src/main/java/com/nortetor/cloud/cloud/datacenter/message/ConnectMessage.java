/*
 * Builds the connect request for the data center by turning the client info string into the
 * payload of a packet tagged with control code 1. Both constructors fix that control code, and the
 * short one uses version 2 with compression on. unpack reads nothing because this message is only
 * sent.
 */
package com.nortetor.cloud.cloud.datacenter.message;

import com.nortetor.cloud.cloud.datacenter.DataCenterMessage;
import com.nortetor.cloud.cloud.datacenter.DataCenterPacket;

public class ConnectMessage extends DataCenterMessage {

    public static final int CONNECT_MESSAGE_CONTROL = 1;

    private String clientInfo;

    public ConnectMessage(int version, boolean isZip, String clientInfo) {
        super(version, isZip);
        this.control = CONNECT_MESSAGE_CONTROL;
        this.clientInfo = clientInfo;
    }

    public ConnectMessage(String clientInfo) {
        super(2, true);
        this.control = CONNECT_MESSAGE_CONTROL;
        this.clientInfo = clientInfo;
    }

    @Override
    public DataCenterPacket pack() {

        // The payload is the bytes of clientInfo in the platform default charset, so a null
        // clientInfo throws NullPointerException here rather than at construction.
        DataCenterPacket packet = new DataCenterPacket(isZip, clientInfo.getBytes());

        packet.version = this.version;
        packet.isZip = this.isZip;
        packet.control = CONNECT_MESSAGE_CONTROL;

        return packet;
    }

    @Override
    public void unpack(DataCenterPacket packet) {

    }

}
