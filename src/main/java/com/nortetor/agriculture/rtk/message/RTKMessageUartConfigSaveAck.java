/*
 * Holds the first line of a "System Save OK" reply, which the parser emits only after 14 lines.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageUartConfigSaveAck extends RTKMessage {

    public RTKMessageUartConfigSaveAck(String msg) {
        super(msg);
        msgType = MSG_TYPE_UART_CONFIG_SAVE_ACK;
    }
}
