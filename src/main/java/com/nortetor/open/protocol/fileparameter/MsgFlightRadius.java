/*
 * Builds the outgoing link packet that either asks for the flight radius or sets a new one, always
 * under control code 19. A request packet has no payload. A set packet carries the radius as a
 * 2-byte short. If a receiver ID is present, it is copied onto the packet.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * 设置飞行半径指令
 */

public class MsgFlightRadius  extends TXGLinkMessage {

    public static final int TXG_MSG_FLIGHT_RADIUS_CONTROL = 19;                      //飞行半径控制
    public static final int TXG_MSG_REQUEST_FLIGHT_RADIUS_LENGTH = 0;                //请求飞行半径长度
    public static final int TXG_MSG_SET_FLIGHT_RADIUS_LENGTH = 2;                   //设置飞行半径长度

    /**
     * These limits are bounds for radius; pack writes the radius without applying them.
     */
    public static final short MIN_FLIGHT_RADIUS  = 200;    //最小飞行半径
    public static final short MAX_FLIGHT_RADIUS  = 5000;   //最大飞行半径


    /**
     * Only 16 bits are sent because pack casts to short: 5000 goes out unchanged, while 40000
     * would wrap to a negative value.
     */
    public int radius;      //飞行半径
    public boolean isRequest;  //是否是请求指令

    public MsgFlightRadius(boolean isRequest){
        this.isRequest = isRequest;  //是请求指令还是设置指令
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }

    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet;

        if(this.isRequest){
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_FLIGHT_RADIUS_LENGTH);
        }else{
            packet = new TXGLinkPacket(TXG_MSG_SET_FLIGHT_RADIUS_LENGTH);
            // The set length of 2 matches this single short.
            packet.data.putShort((short) this.radius);
        }

        if (RX_ID != null) {
            // Copying the ID means later changes to this message's RX_ID do not alter the packet.
            packet.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }

        packet.control = TXG_MSG_FLIGHT_RADIUS_CONTROL;
        return packet;
    }
}
