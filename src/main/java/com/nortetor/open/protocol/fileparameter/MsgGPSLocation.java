/*
 * Builds a packet that reads or writes a two-value GPS location under control code 0x03. A request
 * carries no payload, and a set carries GPS_X then GPS_Y as one byte each.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgGPSLocation extends TXGLinkMessage {

    public static final int TXG_MSG_GPS_LOCATION_CONTROL = 0x03;
    public static final int TXG_MSG_REQUEST_GPS_LOCATION_LENGTH = 0;
    public static final int TXG_MSG_SET_GPS_LOCATION_LENGTH = 2;

    /**
     * Fixed at construction; it alone decides between the empty request and the two-byte set.
     */
    public boolean isRequest = false;

    public int GPS_X = 0;
    public int GPS_Y = 0;

    public MsgGPSLocation(boolean isRequest){
        this.isRequest = isRequest;

    }

    @Override
    public TXGLinkPacket pack(){
        TXGLinkPacket txgLinkPacket;
        if(isRequest){  //request msg
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_REQUEST_GPS_LOCATION_LENGTH);
        }else{  //set msg
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_SET_GPS_LOCATION_LENGTH);
            // The byte cast keeps only the low 8 bits, so values outside -128 to 127 wrap; for
            // example, 200 is sent as -56.
            txgLinkPacket.data.putByte((byte)GPS_X);
            txgLinkPacket.data.putByte((byte)GPS_Y);
        }
        txgLinkPacket.control = TXG_MSG_GPS_LOCATION_CONTROL;

        if(RX_ID != null){
            txgLinkPacket.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        return txgLinkPacket;
    }

    @Override
    public void unpack(TXGLinkPacket txgLinkPacket) {

    }
}
