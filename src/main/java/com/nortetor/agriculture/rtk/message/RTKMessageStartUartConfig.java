/*
 * Fixed "SET UART CONFIG" line, the same line that opens each RTKConfig script.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageStartUartConfig extends RTKMessage {

    public RTKMessageStartUartConfig() {
        msg = "SET UART CONFIG\r\n";
        msgType = MSG_TYPE_START_UART_CONFIG;
    }
}
