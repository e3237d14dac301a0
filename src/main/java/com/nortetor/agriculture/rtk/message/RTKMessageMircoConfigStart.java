/*
 * Fixed "+++" text with no line ending, tagged MSG_TYPE_MIRCO_CONFIG_START.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageMircoConfigStart extends RTKMessage {

    public RTKMessageMircoConfigStart() {
        msg = "+++";
        msgType = MSG_TYPE_MIRCO_CONFIG_START;
    }
}
