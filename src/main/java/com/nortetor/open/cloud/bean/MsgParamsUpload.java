/*
 * Packs the spray width and position into a 10-byte link packet with control 161, and unpacking
 * does nothing. Width goes first as two bytes in hundredths, e.g. 5.5 becomes 550. Longitude and
 * then latitude follow as ints scaled by 10^7, truncated toward zero, so 116.3974 becomes
 * 1163974000.
 */
package com.nortetor.open.cloud.bean;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgParamsUpload extends TXGLinkMessage{

    //经度
    public double lon;
    //纬度
    public double lat;
    //喷幅 m
    public float sparyWidth;
    public static final int TXG_MSG_PARAMS_LENGTH = 10;
    public static final int TXG_MSG_PARAMS_CONTROL = 161; //0XA1


    @Override
    public TXGLinkPacket pack() {
        /**
         * lon lat占8，喷洒宽度占2
         */
        TXGLinkPacket msgData = new TXGLinkPacket(TXG_MSG_PARAMS_LENGTH);
        msgData.control = TXG_MSG_PARAMS_CONTROL;//control :0xA1
        msgData.data.putUnsignedShort((short)(int)(sparyWidth * 100));
        msgData.data.putInt((int)(lon * Math.pow(10,7)));
        msgData.data.putInt((int)(lat * Math.pow(10,7)));
        return msgData;
    }

    @Override
    public void unpack(TXGLinkPacket data) {
        //nothing to do
    }
}
