/*
 * Outgoing configuration command text, tagged MSG_TYPE_CONFIG.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageConfig extends RTKMessage {
    public RTKMessageConfig(String msg) {
        super(msg);
        msgType = MSG_TYPE_CONFIG;
    }
}
