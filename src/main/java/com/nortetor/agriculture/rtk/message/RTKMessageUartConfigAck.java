/*
 * The parser builds this ack from a CONCOM line's first eight characters plus CRLF.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageUartConfigAck extends RTKMessage {

    public RTKMessageUartConfigAck(String msg) {
        super(msg);
        msgType = MSG_TYPE_UART_CONFIG_ACK;
    }
}
