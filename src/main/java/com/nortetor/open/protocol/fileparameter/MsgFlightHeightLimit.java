/*
 * Builds one packet for reading or writing the flight height limit, in both cases under control
 * code 0x11. The constructor's isRequest flag picks the form: a request carries no payload, and a
 * set carries heightLimit in a two-byte field.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgFlightHeightLimit extends TXGLinkMessage {

    public static final int TXG_MSG_FLIGHT_HIGHT_LIMIT_CONTROL = 0x11;
    public static final int TXG_MSG_REQUEST_FLIGHT_HIGHT_LIMIT_LENGTH = 0;
    public static final int TXG_MSG_SET_FLIGHT_HIGHT_LIMIT_LENGTH = 2;

    /**
     * pack does not apply these bounds and sends heightLimit as given, so callers must keep it
     * between 50 and 500.
     */
    public static final int MIN_FLIGHT_HEIGHT = 50;
    public static final int MAX_FLIGHT_HEIGHT = 500;

    public boolean isRequest = false;
    public int heightLimit = 0;

    public MsgFlightHeightLimit(boolean isRequest){
        this.isRequest = isRequest;

    }

    @Override
    public TXGLinkPacket pack(){
        TXGLinkPacket txgLinkPacket;
        if(isRequest){  //request msg
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_REQUEST_FLIGHT_HIGHT_LIMIT_LENGTH);
        }else{  //set msg
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_SET_FLIGHT_HIGHT_LIMIT_LENGTH);
            // The cast keeps only the low 16 bits, so values above 32767 turn negative; for
            // example, 40000 becomes -25536.
            txgLinkPacket.data.putShort((short)heightLimit);
        }
        if (RX_ID != null) {
            txgLinkPacket.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        txgLinkPacket.control = TXG_MSG_FLIGHT_HIGHT_LIMIT_CONTROL;
        return txgLinkPacket;
    }

    @Override
    public void unpack(TXGLinkPacket txgLinkPacket) {

    }
}
