/*
 * Turns a COMCONFIG log reply, as joined by RTKMsgParser, into a map from each port name to its
 * ComConfig settings, and derives the station role from the COM3 entry.
 */
package com.nortetor.agriculture.rtk.message;

import java.util.Arrays;
import java.util.HashMap;

public class RTKMessageLogComConfigRes extends RTKMessageLogResponse {

    public HashMap<String, ComConfig> mComConfigHashMap;

    public RTKMessageLogComConfigRes(String msg) {
        super(msg, TYPE_LOG_COMCONFIG);
        mComConfigHashMap = new HashMap<>();
        String[] comconfigArr = msg.split("\r\n");
        // Rows 0 and 1 are the header and the row-count line the parser waited on, so port rows
        // start at index 2.
        setComConfig(Arrays.copyOfRange(comconfigArr, 2, comconfigArr.length));
    }

    public void setComConfig(String[] comconfigArr) {
        // <OK COM1 38400 N 8 1 N OFF ON ON
        for (String s : comconfigArr) {
            // Token 0 is skipped and tokens 1 to 11 fill the fields in order. A row with fewer
            // than 12 tokens throws ArrayIndexOutOfBoundsException.
            String[] comconfigStr = s.split("\\s+");
            ComConfig comConfig = new ComConfig();
            comConfig.port = comconfigStr[1];
            comConfig.bps = comconfigStr[2];
            comConfig.parity = comconfigStr[3];
            comConfig.databits = comconfigStr[4];
            comConfig.stopbits = comconfigStr[5];
            comConfig.handshake = comconfigStr[6];
            comConfig.breakDetection = comconfigStr[7];
            comConfig.Uswitch = comconfigStr[8];
            comConfig.rxtype = comconfigStr[9];
            comConfig.txtype = comconfigStr[10];
            comConfig.responses = comconfigStr[11];
            // A repeated port name replaces the earlier entry.
            mComConfigHashMap.put(comConfig.port, comConfig);
        }
    }

    public int getStationType() {
        int stationType = RTKConfig.RTK_STATUS_UNKOWN;
        // Requires a COM3 row. Its rx/tx pair picks the RTKConfig status, and any other pair gives
        // RTK_STATUS_UNKOWN.
        ComConfig comConfig = mComConfigHashMap.get("COM3");
        if (comConfig.rxtype.equals("RTCMV3") && comConfig.txtype.equals("NONE")) {
            stationType = RTKConfig.RTK_STATUS_ROVER_FROM_BASE_STATION;
        } else if (comConfig.rxtype.equals("RTCMV3") && comConfig.txtype.equals("NOVATEL")) {
            stationType = RTKConfig.RTK_STATUS_ROVER_FROM_NETWORK;
        } else if (comConfig.rxtype.equals("NONE") && comConfig.txtype.equals("RTCMV3")){
            stationType = RTKConfig.RTK_STATUS_BASE_STATION;
        }
        return stationType;
    }
}
