/*
 * Packs the three-byte message that picks which unit an update targets and gives the new version,
 * with control code 0xd3. updateId, mainVersion and subVersion are each written as one byte, in
 * that order.
 */
package com.nortetor.open.protocol.updatefirmware;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgUpdateID extends TXGLinkMessage {
    public static final int TXG_MSG_UPDATE_ID_LENGTH = 3;
    public static final int TXG_MSG_UPDATE_ID_CONTROL = 0xd3;

    /**
     * Target unit codes for updateId; code 5 has no constant here.
     */
    public static final int UPDATE_FCU = 0;;
    public static final int UPDATE_IMU =1;
    public static final int UPDATE_GMU = 2;
    public static final int UPDATE_LIU = 3;
    public static final int UPDATE_OSD = 4;
    public static final int UPDATE_PMU = 6;

    /**
     * Defaults to UPDATE_FCU when it is not set.
     */
    public int updateId = 0;
    public int mainVersion;
    public int subVersion;

    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_UPDATE_ID_LENGTH);

        if (RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        packet.control = TXG_MSG_UPDATE_ID_CONTROL;

        // Each cast keeps only the low eight bits, so a mainVersion of 258 goes out as 2; values
        // must lie in 0 to 255 to arrive unchanged.
        packet.data.putByte((byte)updateId);
        packet.data.putByte((byte)mainVersion);
        packet.data.putByte((byte)subVersion);

        return packet;
    }

    public void unpack(TXGLinkPacket packet){

    }
}
