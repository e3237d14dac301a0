/*
 * Base for UBX messages that convert themselves to and from a UbxPacket.
 */
package com.nortetor.open.message.gps;

public abstract class UbxMessage {

    public int resultCode;

    public abstract UbxPacket pack();

    public abstract void unpack(UbxPacket pkt);
}
