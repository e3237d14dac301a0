/*
 * Reads or sets the receiver type under control value 4. A request sends an empty, zero-length
 * packet. A set writes reciverType as one byte into a 1-byte packet. RX_ID is copied when present,
 * and isRequest is fixed at construction.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/*
* 设置接收机类型
* */
public class MsgReciverType extends TXGLinkMessage {


	public static final int TXG_MSG_REQUEST_RECIVER_TYPE_LENGTH = 0;
    public static final int TXG_MSG_SET_RECIVER_TYPE_LENGTH = 1;
	public static final int TXG_MSG_RECIVER_TYPE_CONTROL = 4;
    
    public int reciverType;
    public boolean isRequest;

	@Override
	public TXGLinkPacket pack() {
        TXGLinkPacket packet = null;

        if(this.isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_RECIVER_TYPE_LENGTH);
        }
        else
        {
            packet = new TXGLinkPacket(TXG_MSG_SET_RECIVER_TYPE_LENGTH);

            // The cast keeps only the low 8 bits of reciverType.
            packet.data.putByte((byte)reciverType);
        }

        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);

        packet.control = TXG_MSG_RECIVER_TYPE_CONTROL;
		return packet;
	}

	@Override
	public void unpack(TXGLinkPacket iTXGLinkPacket) {

	}

    public MsgReciverType(boolean isRequest)
    {
        this.isRequest = isRequest;
    }
}
