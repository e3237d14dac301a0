/*
 * Outgoing command text; it adds only the MSG_TYPE_MIRCO_CONFIG tag.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageMircoConfig extends RTKMessage {

    public RTKMessageMircoConfig(String msg) {
        super(msg);
        msgType = MSG_TYPE_MIRCO_CONFIG;
    }
}
