/*
 * Wraps a reply line containing "Config Start", tagged MSG_TYPE_START_UART_CONFIG_ACK by the
 * parser.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageStartUartConfigAck extends RTKMessage {

    public RTKMessageStartUartConfigAck(String msg) {
        super(msg);
        msgType = MSG_TYPE_START_UART_CONFIG_ACK;
    }
}
