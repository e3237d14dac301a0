/*
 * Reads or sets spray pump speed under control value 25, with requestType selecting which pump
 * setting is addressed. A request writes only requestType into a 1-byte packet. A set writes
 * requestType and then speedPrecent into a 2-byte packet. RX_ID is copied when present, and the
 * constructor fixes isRequest.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/*
* 喷洒泵转速	Error:拓展参数长度错误
* */
public class MsgSprayPump extends TXGLinkMessage {


    public static final int TXG_MSG_REQUEST_SPRAY_PUMP_LENGTH = 1;
    public static final int TXG_MSG_SET_SPRAY_PUMP_LENGTH = 2;
    public static final int TXG_MSG_SPRAY_PUMP_CONTROL = 25;

    public static final int SPRAY_SPEED_REQUEST = 1; //喷洒泵转速的设置请求范围
    public static final int SPRAY_SPEED_SETTING_START = 1; // 开始范围
    public static final int SPRAY_SPEED_SETTING_END = 17; // 结束范围

    public static final int MIN_SPRAY_SPEED_REQUEST = 2; //小喷洒泵转速的设置请求范围
    public static final int MIN_SPRAY_SPEED_SETTING_START = 2; // 开始范围
    public static final int MIN_SPRAY_SPEED_SETTING_END = 18; // 结束范围


    /**
     * Defaults to SPRAY_SPEED_REQUEST (1); assign MIN_SPRAY_SPEED_REQUEST (2) to address the other
     * setting. It is the first byte on both paths.
     */
    public int requestType = SPRAY_SPEED_REQUEST;
    public int speedPrecent;
    public boolean isRequest;

    public MsgSprayPump(boolean isRequest)
    {
        this.isRequest = isRequest;
    }

    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet = null;

        if(this.isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_SPRAY_PUMP_LENGTH);

            packet.data.putByte((byte)requestType);
        }
        else
        {
            packet = new TXGLinkPacket(TXG_MSG_SET_SPRAY_PUMP_LENGTH);

            packet.data.putByte((byte)requestType);
            // Second byte of a set; the cast keeps the low 8 bits, so 100 stays 100.
            packet.data.putByte((byte)speedPrecent);
        }

        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);

        packet.control = TXG_MSG_SPRAY_PUMP_CONTROL;

        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }

}
