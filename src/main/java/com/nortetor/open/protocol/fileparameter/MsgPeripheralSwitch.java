/*
 * Queries or toggles one peripheral, chosen by peripheralType, under control value 27. A request
 * writes requestCode and then the type into a 2-byte packet. A set writes an on/off byte, the type
 * and a trailing zero into a 3-byte packet. RX_ID is copied in when present, and the constructor
 * fixes the request flag.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * 外设开关设置     Error:拓展参数长度错误
 **/
public class MsgPeripheralSwitch extends TXGLinkMessage {

    public static final int TXG_MSG_REQUEST_PERIPHERAL_SWITCH_LENGTH = 2;
    public static final int TXG_MSG_SET_PERIPHERAL_SWITCH_LENGTH = 3;
    public static final int TXG_MSG_PERIPHERAL_SWITCH_CONTROL = 27;

    public boolean isOn;

    /**
     * Defaults to the liquid level sensor, so a message sent without changing this field targets
     * that peripheral.
     */
    public int peripheralType =PERIPHERAL_TYPE_LIQUID_LEVEL_SENSOR;

    /**
     * Sent as the first byte of a request; it is not written on the set path.
     */
    public byte requestCode = 0x01;

    public boolean isRequest;

    /**
     * 液位传感器
     */
    public static final int PERIPHERAL_TYPE_LIQUID_LEVEL_SENSOR = 0x01;

    /**
     * 红外定高
     */
    public static final int PERIPHERAL_TYPE_INFRARED_FIXED_HEIGHT = 0x02;

    /**
     * 流量计
     */
    public static final int PERIPHERAL_TYPE_FLOWMETER = 0x03;

    /**
     * 光流
     */
    public static final int PERIPHERAL_TYPE_OPTICAL_FLOW = 0x04;

    /**
     * OB Forward
     */
    public static final int PERIPHERAL_TYPE_OB_FORWARD = 0x05;

    public MsgPeripheralSwitch(boolean isRequest) {
        this.isRequest = isRequest;
    }

    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet = null;

        if (this.isRequest) {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_PERIPHERAL_SWITCH_LENGTH);

            packet.data.putByte(requestCode);
            packet.data.putByte((byte) peripheralType);

        } else {

            packet = new TXGLinkPacket(TXG_MSG_SET_PERIPHERAL_SWITCH_LENGTH);

            // isOn becomes 1 or 0 in the first byte, which puts the peripheral type in the second
            // byte in both layouts.
            if (this.isOn) {
                packet.data.putByte((byte) 1);
            } else {
                packet.data.putByte((byte) 0);
            }

            packet.data.putByte((byte) peripheralType);
            // The third byte of a set packet is always zero here, whatever the other fields hold.
            packet.data.putByte((byte) 0);
        }


        if (this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID, 0, this.RX_ID.length);

        packet.control = TXG_MSG_PERIPHERAL_SWITCH_CONTROL;

        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }


}
