/*
 * Wraps a reply line starting with "OK", tagged MSG_TYPE_MIRCO_CONFIG_ACK.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageMircoConfigAck extends RTKMessage {

    public RTKMessageMircoConfigAck(String msg) {
        super(msg);
        msgType = MSG_TYPE_MIRCO_CONFIG_ACK;
    }
}
