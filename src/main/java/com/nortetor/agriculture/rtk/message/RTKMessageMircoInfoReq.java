/*
 * Fixed "AT&V" request line ending in CRLF, tagged MSG_TYPE_MIRCO_INFO_REQ.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageMircoInfoReq extends RTKMessage {

    public RTKMessageMircoInfoReq() {
        super("AT&V\r\n");
        msgType = MSG_TYPE_MIRCO_INFO_REQ;
    }
}
