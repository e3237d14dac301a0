/*
 * Builds a packet that reads or writes X, Y and Z GPS offsets under control code 0x03. A request
 * carries no payload, and a set carries the three offsets as one byte each, in X, Y, Z order.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgGPSOffset extends TXGLinkMessage {

    public static final int TXG_MSG_GPS_OFFSET_CONTROL = 0x03;
    public static final int TXG_MSG_GET_GPS_OFFSET_LENGTH = 0;
    public static final int TXG_MSG_SET_GPS_OFFSET_LENGTH = 3;

    public boolean isRequest = false;

    public int GPS_X = 0;
    public int GPS_Y = 0;
    public int GPS_Z = 0;

    /** GPS X Y Z轴偏移值的范围 */
    public static final int MIN_GPS_OFFSET_VALUE = -50;
    public static final int MAX_GPS_OFFSET_VALUE = 50;

    public MsgGPSOffset(boolean isRequest){
        this.isRequest = isRequest;

    }

    @Override
    public TXGLinkPacket pack(){
        TXGLinkPacket txgLinkPacket;
        if(isRequest){  //request msg
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_GET_GPS_OFFSET_LENGTH);
        }else{  //set msg
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_SET_GPS_OFFSET_LENGTH);
            // X, Y, Z is the wire order, so reordering these lines changes what the receiver reads
            // for each axis.
            txgLinkPacket.data.putByte((byte)GPS_X);
            txgLinkPacket.data.putByte((byte)GPS_Y);
            txgLinkPacket.data.putByte((byte)GPS_Z);
        }
        txgLinkPacket.control = TXG_MSG_GPS_OFFSET_CONTROL;

        if(RX_ID != null){
            txgLinkPacket.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        return txgLinkPacket;
    }

    @Override
    public void unpack(TXGLinkPacket txgLinkPacket) {

    }
}
