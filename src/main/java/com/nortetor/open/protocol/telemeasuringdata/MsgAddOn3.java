/*
 * Decodes a 24-byte record of a sequence number, position and attitude into public fields.
 * toString then formats those fields as one line of text. pack returns null, so this class only
 * reads packets.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgAddOn3 extends TXGLinkMessage {
    //飞控相应信息包长度
    public static final int TXG_MSG_ADDON3_LENGTH = 24;
    //控制包码
    public static final int TXG_MSG_ADDON3_CONTROL = 77;

    //航点序号
    public int nRecNo = 0;
    //经度
    public double dRecLongitude = 0;
    //纬度
    public double dRecLatitde = 0;
    //当前位置高度
    public double dRecAltitude = 0;
    //横滚角
    public float fRecRoll = (float) 0;
    //仰俯角
    public float fRecPitch = (float) 0;
    //航向角
    public float fRecYaw = (float) 0;


    public MsgAddOn3() {
    }

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only a payload of exactly 24 bytes is decoded. Any other size keeps the previous values.
        if (packet.data != null && packet.data.size() == TXG_MSG_ADDON3_LENGTH) {
            packet.data.resetIndex();

            // The sequence number is unsigned, ranging from 0 to 65535.
            nRecNo = packet.data.getUnsignedShort();
            dRecLongitude = (double) (double) packet.data.getInt() / 10000000.0;//经度
            dRecLatitde = (double) packet.data.getInt() / 10000000.0;//纬度
            // Altitude is in thousandths, so 12345 becomes 12.345.
            dRecAltitude = (double) packet.data.getInt() / 1000.0;//当前位置高度
            // Roll and pitch are signed hundredths, so -1500 becomes -15.0. The division is done
            // in double before narrowing to float.
            fRecRoll = (float) (packet.data.getShort() / 100.0); //横滚角
            fRecPitch = (float) (packet.data.getShort() / 100.0); //仰俯角
            // Yaw is read unsigned, so it ranges from 0 to 655.35.
            fRecYaw = (float) (packet.data.getUnsignedShort() / 100.0);//航向
        }
    }

    @Override
    public String toString() {
        // The string lists pitch before roll. dRecAltitude is printed twice, under both the
        // Altitude and the Absolute altitude labels.
        String strRet = "No:" + nRecNo +
                " Longitude:" + dRecLongitude +
                " Latitude:" + dRecLatitde +
                " Altitude:" + dRecAltitude +
                " Pitch:" + fRecPitch +
                " Roll:" + fRecRoll +
                " Yaw:" + fRecYaw +
                " Absolute altitude:" + dRecAltitude;
        return strRet;
    }
}
