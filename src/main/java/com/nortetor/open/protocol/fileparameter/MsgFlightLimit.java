/*
 * Builds a packet for reading or writing one flight limit parameter under control code 0x13, with
 * paramType choosing which limit. A request writes only the type byte. A set writes the type byte
 * followed by paramContent, and the width of paramContent depends on the type. Either form calls
 * fillPayload once the fields and RX_ID are in place.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgFlightLimit extends TXGLinkMessage {

    public static final int TXG_MSG_FLIGHT_LIMIT_CONTROL = 0x13;
    public static final int TXG_MSG_REQUEST_FLIGHT_LIMIT_LENGTH = 4;
    public static final int TXG_MSG_SET_FLIGHT_LIMIT_LENGTH = 9;

    //可设置类型
    public static final int TYPE_RADIUS = 0x01;  //半径(cm)
    public static final int TYPE_HEIGHT = 0x02;  //飞行高度(cm)
    public static final int TYPE_SPEED_H = 0x11; //(cm/s)
    public static final int TYPE_SPEED_UP = 0x12; //(cm/s)
    public static final int TYPE_SPEED_DOWN = 0x13; //(cm/s)
    public static final int TYPE_DEG_H = 0x21;
    public static final int TYPE_DEG_YAW_SPEED = 0x22;


    /**
     * Chosen in the constructor: true sends a read of paramType, false sends a write of
     * paramContent.
     */
    public boolean isRequest = false;

    /**
     * Takes one of the TYPE_ constants, which picks both the parameter and how wide its value is
     * on the wire.
     */
    public int paramType = 0;
    public int paramContent = 0;

    public MsgFlightLimit(boolean isRequest){
        this.isRequest = isRequest;

    }

    @Override
    public TXGLinkPacket pack(){
        TXGLinkPacket txgLinkPacket;
        if(isRequest){  //request msg
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_REQUEST_FLIGHT_LIMIT_LENGTH);
            txgLinkPacket.data.putByte((byte) this.paramType);
        }else{  //set msg
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_SET_FLIGHT_LIMIT_LENGTH);
            txgLinkPacket.data.putByte((byte) this.paramType);
            // Radius and height go through putUnsignedShort, while the speed and degree types are
            // cut to one byte, so 300 cm/s would go out as 44 after the byte cast. A paramType
            // that matches no branch sends the type byte alone.
            if(this.paramType == TYPE_RADIUS) {
                txgLinkPacket.data.putUnsignedShort(this.paramContent);
            }else if(this.paramType == TYPE_HEIGHT){
                txgLinkPacket.data.putUnsignedShort(this.paramContent);
            }else if(this.paramType == TYPE_SPEED_H){
                txgLinkPacket.data.putByte((byte) this.paramContent);
            }else if(this.paramType == TYPE_SPEED_UP){
                txgLinkPacket.data.putByte((byte) this.paramContent);
            }else if(this.paramType == TYPE_SPEED_DOWN){
                txgLinkPacket.data.putByte((byte) this.paramContent);
            }else if(this.paramType == TYPE_DEG_H){
                txgLinkPacket.data.putByte((byte) this.paramContent);
            }else if(this.paramType == TYPE_DEG_YAW_SPEED){
                txgLinkPacket.data.putByte((byte) this.paramContent);
            }
        }
        if (RX_ID != null) {
            txgLinkPacket.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        txgLinkPacket.data.fillPayload();
        txgLinkPacket.control = TXG_MSG_FLIGHT_LIMIT_CONTROL;
        return txgLinkPacket;
    }

    @Override
    public void unpack(TXGLinkPacket txgLinkPacket) {

    }
}
