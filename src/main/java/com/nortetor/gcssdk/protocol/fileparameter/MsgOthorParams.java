/*
 * Builds packets with control 0x1E that either request or set one parameter chosen by paramsType.
 * A request carries only the type byte in a 4-byte payload. A setting carries the type byte plus a
 * value, in a 16-byte payload, and the width of that value depends on the type. Both branches call
 * fillPayload after writing their fields.
 */
package com.nortetor.gcssdk.protocol.fileparameter;

import com.nortetor.gcssdk.message.TXGLinkMessage;
import com.nortetor.gcssdk.message.TXGLinkPacket;

public class MsgOthorParams extends TXGLinkMessage {
    public static final int TXG_MSG_OTHER_PARAMS_CONTROL = 0x1E;

    // 请求设置 其他参数
    public static final int TXG_MSG_REQUEST_OTHER_PARAMS_LENGTH = 0x4;
    public static final int TXG_MSG_SET_OTHER_PARAMS_LENGTH = 0x10;


    public static final int PARAMS_TYPE_TURN_TYPE = 0x01;       //  航点之间飞行时转向点
    public static final int PARAMS_TYPE_FLOW_METER = 0x11;     // 流量计标定设置
    public static final int PARAMS_TYPE_CLEAR_FLOW_CAP = 0x12; // 清空流量计容量


    //  航点间转向类型
    /* 坐标转向*/
    public static final int TURN_TYPE_COORDINATE = 0x1;
    /* 定点转向*/
    public static final int TURN_TYPE_SPOT = 0x2;

    public int paramsType;      //参数类型
    public int paramsContent;   // 参数内容
    public boolean isRequest;

    public MsgOthorParams(int paramsType, boolean isRequest) {
        this.paramsType = paramsType;
        this.isRequest = isRequest;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet;
        if (isRequest) {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_OTHER_PARAMS_LENGTH);
            packet.data.putByte((byte) paramsType);
            packet.data.fillPayload();
        } else {
            packet = new TXGLinkPacket(TXG_MSG_SET_OTHER_PARAMS_LENGTH);
            packet.data.putByte((byte) paramsType);
            // Turn type sends paramsContent as one byte and flow-meter calibration sends it as a
            // short, so 70000 wraps to 4464. Clearing capacity ignores paramsContent and sends
            // 0x01, and any other type sends only the type byte.
            if (paramsType == PARAMS_TYPE_TURN_TYPE) {
                // 航点之间飞行时转向点
                packet.data.putByte((byte) paramsContent);
            } else if (paramsType == PARAMS_TYPE_FLOW_METER) {
                // 流量计标定设置
                packet.data.putShort((short) paramsContent);
            } else if (paramsType == PARAMS_TYPE_CLEAR_FLOW_CAP) {
                packet.data.putByte((byte) 0x01);
            }
            packet.data.fillPayload();
        }

        packet.control = TXG_MSG_OTHER_PARAMS_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
