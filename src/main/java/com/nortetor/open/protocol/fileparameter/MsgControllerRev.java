/*
 * Reads, edits and writes the controller's per-channel reverse flags under control code 6, with
 * one bit per channel packed into a single byte. A request sends no payload. unpack splits a reply
 * byte into eight 0/1 fields, revController flips one field chosen by a TYPE_ constant, and a
 * non-request pack writes the fields back. To edit the current settings, the fields must be filled
 * by unpack before toggling, and then packed with isRequest false.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.CommonUtil;

import java.util.Arrays;

/**
 * Description : ControllerRev<br>
 */

public class MsgControllerRev extends TXGLinkMessage {
    public static final int TXG_MSG_CONTROLLER_REV_CONTROL = 6;
    public static final int TXG_MSG_REQUEST_CONTROLLER_REV_LENGTH = 0;
    public static final int TXG_MSG_SET_CONTROLLER_REV_LENGTH = 1;

    public static final int TYPE_ROLLING=100;
    public static final int TYPE_PITCH=101;
    public static final int TYPE_YAW=102;
    public static final int TYPE_THROTTLE=103;
    public static final int TYPE_MODE=104;
    public static final int TYPE_RETURN_FLIGHT=105;
    public static final int TYPE_CH7=106;
    public static final int TYPE_CH8=107;

    /**
     * True builds an empty query; false sends the current eight flags.
     */
    public boolean isRequest;

    /**
     * Each flag must hold 0 or 1, because pack appends the int as text, so any other value would
     * break the eight-digit bit string.
     */
    public int rolling;
    public int pitch;
    public int yaw;
    public int throttle;
    public int mode;
    public int return_flight;
    public int ch7;
    public int ch8;

    public MsgControllerRev(boolean isRequest){
        this.isRequest=isRequest;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {
        pack.data.resetIndex();

        byte flags = pack.data.getByte();

        byte[] abits = CommonUtil.getBitArray(flags);

        CommonUtil.reverseByteArray(abits);

        // The indexes mirror pack's layout, with rolling at bit 0 and ch8 at bit 7; throttle sits
        // at bit 2 and yaw at bit 3, the reverse of the TYPE_ constant order.
        this.rolling=abits[0];
        this.pitch=abits[1];
        this.throttle=abits[2];
        this.yaw=abits[3];
        this.mode=abits[4];
        this.return_flight=abits[5];
        this.ch7=abits[6];
        this.ch8=abits[7];
    }

    /**
     * Flips one flag: 1 becomes 0, and any other value, including the default 0, becomes 1. A type
     * matching no case leaves every field unchanged.
     */
    public void revController(int type){
        switch (type){
            case TYPE_ROLLING:
                if(this.rolling==1){
                    this.rolling=0;
                }else{
                    this.rolling=1;
                }
                break;
            case TYPE_PITCH:
                if(this.pitch==1){
                    this.pitch=0;
                }else{
                    this.pitch=1;
                }
                break;
            case TYPE_YAW:
                if(this.yaw==1){
                    this.yaw=0;
                }else{
                    this.yaw=1;
                }
                break;
            case TYPE_THROTTLE:
                if(this.throttle==1){
                    this.throttle=0;
                }else{
                    this.throttle=1;
                }
                break;
            case TYPE_MODE:
                if(this.mode==1){
                    this.mode=0;
                }else{
                    this.mode=1;
                }
                break;
            case TYPE_RETURN_FLIGHT:
                if(this.return_flight==1){
                    this.return_flight=0;
                }else{
                    this.return_flight=1;
                }
                break;
            case TYPE_CH7:
                if(this.ch7==1){
                    this.ch7=0;
                }else{
                    this.ch7=1;
                }
                break;
            case TYPE_CH8:
                if(this.ch8==1){
                    this.ch8=0;
                }else{
                    this.ch8=1;
                }
                break;
        }
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack;
        if (this.isRequest == true) {
            pack = new TXGLinkPacket(TXG_MSG_REQUEST_CONTROLLER_REV_LENGTH);
        } else {
            pack = new TXGLinkPacket(TXG_MSG_SET_CONTROLLER_REV_LENGTH);

            // most significant bit first: ch8 ... rolling
            StringBuffer sb = new StringBuffer();
            sb.append(this.ch8);
            sb.append(this.ch7);
            sb.append(this.return_flight);
            sb.append(this.mode);
            sb.append(this.yaw);
            sb.append(this.throttle);
            sb.append(this.pitch);
            sb.append(this.rolling);

            byte b = CommonUtil.bitToByte(sb.toString());
            pack.data.putByte(b);
        }
        if( RX_ID != null ){
            pack.RX_ID=Arrays.copyOfRange(RX_ID,0,RX_ID.length);
        }
        pack.control= TXG_MSG_CONTROLLER_REV_CONTROL;
        return pack;
    }
}
