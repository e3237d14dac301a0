/*
 * Base for multi-line log replies built by RTKMsgParser. logType holds one of the two constants,
 * which name the headers the parser matches.
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageLogResponse extends RTKMessage {

    public static final String TYPE_LOG_LIST = "LOGLIST";
    public static final String TYPE_LOG_COMCONFIG = "COMCONFIG";

    public String logType;


    public RTKMessageLogResponse(String msg, String logType) {
        super(msg);
        msgType = MSG_TYPE_LOG_RES;
        this.logType = logType;
    }
}
