/*
 * Base type for text exchanged with the receiver: msg carries the raw command or received text,
 * and msgType tells which subclass built it. Subclass constructors set msgType from the constants
 * below. unpack is an empty hook that a subclass may override to parse msg.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessage  {

    public static final int MSG_TYPE_CONFIG = 1;
    public static final int MSG_TYPE_LOG_REQ = 2;
    public static final int MSG_TYPE_LOG_RES = 3;
    public static final int MSG_TYPE_ACK = 4;
    public static final int MSG_TYPE_ONTIME = 5;
    public static final int MSG_TYPE_START_UART_CONFIG = 6;
    public static final int MSG_TYPE_START_UART_CONFIG_ACK = 7;
    public static final int MSG_TYPE_UART_CONFIG = 8;
    public static final int MSG_TYPE_UART_CONFIG_ACK = 9;
    public static final int MSG_TYPE_UART_CONFIG_SAVE = 10;
    public static final int MSG_TYPE_UART_CONFIG_SAVE_ACK = 11;
    public static final int MSG_TYPE_MIRCO_CONFIG = 12;
    public static final int MSG_TYPE_MIRCO_CONFIG_ACK = 13;
    public static final int MSG_TYPE_MIRCO_INFO_REQ = 14;
    public static final int MSG_TYPE_MIRCO_INFO_RES = 15;
    public static final int MSG_TYPE_MIRCO_CONFIG_START = 16;

    /**
     * Stays 0 for a plain RTKMessage, which matches none of the constants.
     */
    public int msgType;

    public String msg;

    public RTKMessage() {
    }

    public RTKMessage(String msg) {
        this.msg = msg;
    }

    /**
     * 对解析结果进行后续处理
     */
    public void unpack() {}


}
