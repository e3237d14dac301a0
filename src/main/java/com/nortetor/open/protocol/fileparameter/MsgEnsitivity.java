/*
 * Queries or sets three tuning gains under control code 10. A request has an empty payload, while
 * a set sends sensRateP, sensRateD and altRateP as consecutive shorts, six bytes in all. Replies
 * are not decoded.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgEnsitivity extends TXGLinkMessage {
    public static final int TXG_MSG_ENSITIVITY_CONTROL = 10;
    public static final int TXG_MSG_REQUEST_ENSITIVITY_LENGTH = 0;
    public static final int TXG_MSG_SET_ENSITIVITY_LENGTH = 6;
    /**
     * These bounds are 50 and 500 in decimal; the defaults of 100 lie inside them.
     */
    public static final short MIN_VALUE =0x32;
    public static final short MAX_VALUE =0x1F4;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack;
        if (isRequest == true) {
            pack = new TXGLinkPacket(TXG_MSG_REQUEST_ENSITIVITY_LENGTH);

        } else {
            pack = new TXGLinkPacket(TXG_MSG_SET_ENSITIVITY_LENGTH);
            // The write order P, D, altitude P fixes each gain's two-byte offset at 0, 2 and 4.
            pack.data.putShort(sensRateP);
            pack.data.putShort(sensRateD);
            pack.data.putShort(altRateP);
        }
        if (RX_ID != null) {
            pack.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pack.control = TXG_MSG_ENSITIVITY_CONTROL;
        return pack;
    }

    public MsgEnsitivity(boolean isRequest){
        this.isRequest=isRequest;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {
    }

    public boolean isRequest;

    public short sensRateP=100;    //SENS_RATE_P
    public short sensRateD=100;    //SENS_RATE_D
    public short altRateP=100;    //ALT_RATE_P
}
