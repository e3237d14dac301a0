package com.nortetor.agriculture.rtk.message;

/**
 * Radio settings listing; s101 is read from the text after "S101".
 */
public class RTKMessageMircoInfoRes extends RTKMessage {

    public int s101;

    public RTKMessageMircoInfoRes(String msg) {
        super(msg);
        msgType = MSG_TYPE_MIRCO_INFO_RES;
        int s101Index = msg.indexOf("S101");
        // The two characters taken follow "S101", and a listing without it throws.
        int valueStart = s101Index + "S101".length();
        s101 = Integer.parseInt(msg.substring(valueStart, valueStart + 2));
    }
}
