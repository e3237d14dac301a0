/*
 * Sends a resume-from-breakpoint packet under control code 0xC9: a flag byte built from the break
 * reason and route type, then height, heading, longitude and latitude as scaled integers. pack
 * logs the flag byte before writing it and calls fillPayload last. unpack reads nothing.
 */
package com.nortetor.open.protocol.operationalorder;

import android.util.Log;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.utils.CommonUtil;

import java.util.Arrays;

/**
 * 断点续飞命令
 */
public class MsgReturnBreakPoint extends TXGLinkMessage{

    public static final int TXG_MSG_RTB_CONTROL = 0xC9;
    public static final int TXG_MSG_RTB_LENGTH = 15;
    //（int）中断原因
    public int breakReason;
    //（int）中断航线类型
    public int breakType;
    //（float,m）无人机中断高度
    public float breakHeight;
    //（float, 度）无人机中断航向
    public float breakYaw;
    //（double,度）中断航点经度
    public double breakLon;
    //（double,度）中断航点纬度
    public double breakLat;

    public MsgReturnBreakPoint(TXGLinkPacket packet) {
        super();
        // Shares the incoming packet's RX_ID array by reference; pack copies it into its own
        // packet.
        RX_ID = packet.RX_ID;
    }

    public MsgReturnBreakPoint(int breakReason,
                               int breakType,
                               float breakHeight,
                               float breakYaw,
                               double breakLon,
                               double breakLat) {
        super();
        this.breakReason = breakReason;
        this.breakType = breakType;

        this.breakHeight = breakHeight;
        this.breakYaw = breakYaw;
        this.breakLon = breakLon;
        this.breakLat = breakLat;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_RTB_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pk.control = TXG_MSG_RTB_CONTROL;
        byte flags = 0x00;
        // Reason goes into bits 1 and up, type into bit 7; reason 3 with type 1 gives 6 | 128 =
        // 0x86. Reasons above 63 reach bit 7, and bits shifted past the byte are dropped.
        flags |= ((breakReason) << 1);
        flags |= (breakType << 7);
        Log.d("TXG_SDK", "return resume flag=" + CommonUtil.byteToBit(flags));
        pk.data.putByte((byte) flags);
        // Centimetres in a signed short: 12.5 m becomes 1250.
        pk.data.putShort((short) (breakHeight * 100));
        // Heading in hundredths as unsigned: 270.5° becomes 27050, which fits here but would
        // exceed 32767 in a signed short.
        pk.data.putUnsignedShort((int) (breakYaw * 100));
        // Degrees times 1e7 in an int, truncated toward zero.
        pk.data.putInt((int) (breakLon * 1e7));
        pk.data.putInt((int) (breakLat * 1e7));
        pk.data.fillPayload();
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }

}
