/*
 * Fixed "SAVE LIST" line ending in CRLF, which closes each port block in the RTKConfig scripts.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageUartConfigSave extends RTKMessage {

    public RTKMessageUartConfigSave() {
        msg = "SAVE LIST\r\n";
        msgType = MSG_TYPE_UART_CONFIG_SAVE;
    }
}
