/*
 * Builds a log request line: for example, logType "COMCONFIG" gives "LOG COMCONFIG\r\n".
 */
package com.nortetor.agriculture.rtk.message;

public class RTKMessageLogRequest extends RTKMessage {

    public String logType;

    public RTKMessageLogRequest(String logType) {
        super("LOG " + logType + "\r\n");
        msgType = MSG_TYPE_LOG_REQ;
        this.logType = logType;
    }
}
