/*
 * Outgoing port-setup command tagged MSG_TYPE_UART_CONFIG; the constructor leaves configType at 0.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageUartConfig extends RTKMessage {

    public int configType;

    public RTKMessageUartConfig(String msg) {
        super(msg);
        msgType = MSG_TYPE_UART_CONFIG;
    }
}
