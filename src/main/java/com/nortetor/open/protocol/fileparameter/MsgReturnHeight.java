/*
 * Reads or sets the return height under control value 18. A request sends an empty packet. A set
 * writes returnHeight as a single byte into a 1-byte packet. RX_ID is copied when present, and the
 * constructor fixes isRequest.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/*
* 智能返航高度设置	 Error：拓展参数长度错误
* */
public class MsgReturnHeight extends TXGLinkMessage {

    public static final int TXG_MSG_REQUEST_RETURN_HEIGHT_LENGTH = 0;
    public static final int TXG_MSG_SET_RETURN_HEIGHT_LENGTH = 1;
    public static final int TXG_MSG_RETURN_HEIGHT_CONTROL = 18;

    /**
     * pack does not check returnHeight against these bounds; the range 10 to 100 fits within the
     * single byte it writes.
     */
    public static final int MIN_FLIGHT_HEIGHT = 10;
    public static final int MAX_FLIGHT_HEIGHT = 100;

    public int returnHeight;
    public boolean isRequest;

    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet = null;

        if(isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_RETURN_HEIGHT_LENGTH);

        }
        else
        {
            packet = new TXGLinkPacket(TXG_MSG_SET_RETURN_HEIGHT_LENGTH);

            // The cast keeps the low 8 bits, so 300 would go out as 44.
            packet.data.putByte((byte)returnHeight);
        }

        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);

        packet.control = TXG_MSG_RETURN_HEIGHT_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }


    public MsgReturnHeight(boolean isRequest)
    {
        this.isRequest = isRequest;
    }
}
