/*
 * Wraps a reply line beginning with "<OK", tagged MSG_TYPE_ACK by the parser.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageAck extends RTKMessage {

    public String msg;

    public RTKMessageAck(String msg) {
        super(msg);
        msgType = MSG_TYPE_ACK;
    }

    @Override
    public void unpack() {

    }
}
