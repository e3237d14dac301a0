/*
 * Reads or sets spray width under control value 23. A request writes requestCode, default 1, into
 * a 1-byte packet. A set writes sprayWidth as a 16-bit value into a 2-byte packet. RX_ID is copied
 * when present, and the request flag is set once by the constructor.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/*
* 喷幅设置	Error:拓展参数长度错误
* */
public class MsgSprayWidth extends TXGLinkMessage {

    public static final int TXG_MSG_REQUEST_SPRAY_WIDTH_LENGTH = 1;
    public static final int TXG_MSG_SET_SPRAY_WIDTH_LENGTH = 2;
    public static final int TXG_MSG_SPRAY_WIDTH_CONTROL = 23;

    /**
     * pack does not enforce these bounds; the range 100 to 1500 fits in the signed short it
     * writes.
     */
    public static final int MIN_SPRAY_WIDTH = 100;
    public static final int MAX_SPRAY_WIDTH = 1500;

    public byte requestCode = 1;
    public int sprayWidth;
    public boolean isRequest;
    public MsgSprayWidth(boolean isRequest)
    {
        this.isRequest = isRequest;
    }

    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet = null;

        if(this.isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_SPRAY_WIDTH_LENGTH);

            packet.data.putByte(requestCode);
        }
        else
        {
            packet = new TXGLinkPacket(TXG_MSG_SET_SPRAY_WIDTH_LENGTH);

            // The cast keeps the low 16 bits, so any width from 100 to 1500 passes unchanged.
            packet.data.putShort((short)sprayWidth);
        }

        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);

        packet.control = TXG_MSG_SPRAY_WIDTH_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }
}
