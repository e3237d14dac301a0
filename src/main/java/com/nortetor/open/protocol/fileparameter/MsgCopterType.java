/*
 * Queries or sets the airframe type under control code 2: a request carries no payload, and a set
 * carries copterType as one byte. Replies are not decoded, so copterType is only ever an input.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * Description : CopterType <br>
 */

public class MsgCopterType extends TXGLinkMessage {
    public static final int TXG_MSG_COPTER_TYPE_CONTROL = 2;
    public static final int TXG_MSG_REQUEST_COPTER_TYPE_LENGTH = 0;
    public static final int TXG_MSG_SET_COPTER_TYPE_LENGTH = 1;

    public boolean isRequest;

    /**
     * Only the low byte is sent, so values above 255 wrap around.
     */
    public int copterType ;    //char

    public MsgCopterType(boolean isRequest){
        this.isRequest=isRequest;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack;
        if(this.isRequest==true){
            pack = new TXGLinkPacket(TXG_MSG_REQUEST_COPTER_TYPE_LENGTH);

        }else{
            pack = new TXGLinkPacket(TXG_MSG_SET_COPTER_TYPE_LENGTH);
            pack.data.putByte((byte)copterType);
        }
        // A full copy of the receiver ID, so the packet does not share the array with this
        // message.
        if( RX_ID != null ){
            pack.RX_ID=Arrays.copyOfRange(RX_ID,0,RX_ID.length);
        }
        pack.control= TXG_MSG_COPTER_TYPE_CONTROL;
        return pack;
    }
}
