/*
 * Assembles receiver output into RTKMessage objects, taking one byte per parse call. Bytes
 * accumulate until a CR LF pair closes a line, and that line is queued. The first queued line then
 * chooses the message type, and multi-line replies stay queued until their last expected line
 * arrives. byteList, messageList, rowLength and rtkMessage persist between calls, so one instance
 * must see the stream in order. While a multi-line reply is incomplete, parse returns the
 * previously built message again; it returns null only when no lines are queued.
 */
package com.nortetor.agriculture.rtk.message;

import com.nortetor.appbase.util.LogUtils;

import java.util.ArrayList;

/**
 * 此类为了解析RTK返回数据，可以抽象成一个状态机，每次解析一个字节，并判断其状态。
 */
public class RTKMsgParser {


    RTKMessage rtkMessage = null;

    ArrayList<Byte> byteList = new ArrayList<Byte>();

    /**
     * Complete lines waiting to be classified; the list is cleared whenever a message is built.
     */
    ArrayList<String> messageList = new ArrayList<>();
    String message;
    //logList,comconfig
    int rowLength;


    /**
     * parse one byte at a time, and record the current parse status
     *
     * @return the last parsed message, or null if no line has been received yet
     */
    public RTKMessage parse(int index, byte[] buffer) {

        // recored every byte
        byteList.add(buffer[index]);

        // get you complete msg, add it to your list
        if (byteList.size() >= 2 &&
                (byteList.get(byteList.size() - 2) == 0x0d
                        && byteList.get(byteList.size() - 1) == 0x0a)) {
            byte[] data = new byte[byteList.size()];
            for (int i = 0; i < byteList.size(); i++) {
                data[i] = byteList.get(i);
            }
            // Decoded with the platform default charset; the line keeps its trailing CR LF.
            message = new String(data);
            messageList.add(message);
            LogUtils.d("RTK", message);
            // reset temp byte list
            byteList.clear();
        }


        // process msg list
        if (messageList.size() > 0) {
            String firstMsg = messageList.get(0);
            String lastMsg = messageList.get(messageList.size() - 1);

            // Tests run in order and the first match wins, so "<OK" lines are taken before the
            // plain "OK" test.
            if (firstMsg.startsWith("$GPGGA") || firstMsg.contains("$GPGGA")) {
                // Any text before "$GPGGA" on the same line is dropped.
                String gpggaMsg = firstMsg.substring(firstMsg.indexOf("$GPGGA"), firstMsg.length());
                rtkMessage = new RTKMessageGpgga(gpggaMsg);
                messageList.clear();
            } else if (firstMsg.startsWith("<OK")) {
                rtkMessage = new RTKMessageAck(firstMsg);
                messageList.clear();
            } else if (firstMsg.contains("<LOGLIST") || firstMsg.contains("<COMCONFIG")) {
                String logType = "";
                if (firstMsg.contains("<LOGLIST")) {
                    logType = RTKMessageLogResponse.TYPE_LOG_LIST;
                } else if (firstMsg.contains("<COMCONFIG")) {
                    logType = RTKMessageLogResponse.TYPE_LOG_COMCONFIG;
                }
                // The header line alone resets the expected row count.
                if (messageList.size() == 1){
                    rowLength = 0;
                } else if (messageList.size() == 2) {
                    String msg = messageList.get(1);
                    // The second line's text from index 6 on, trimmed, is the row count. With a
                    // count of 3, the reply is built once 5 lines are queued: the header, the
                    // count and 3 rows.
                    rowLength = Integer.parseInt(msg.substring(6, msg.length()).trim());
                } else if (messageList.size() == rowLength + 2){
                    StringBuffer sb = new StringBuffer();
                    for (String msg: messageList) {
                        sb.append(msg);
                    }
                    // Reference comparison works here because logType was assigned one of these
                    // same constants above.
                    if (logType == RTKMessageLogResponse.TYPE_LOG_LIST) {
                        rtkMessage = new RTKMessageLogListRes(sb.toString());
                    } else if (logType == RTKMessageLogResponse.TYPE_LOG_COMCONFIG) {
                        rtkMessage = new RTKMessageLogComConfigRes(sb.toString());
                    }
                    messageList.clear();
                }
            } else if (firstMsg.contains("Config Start")) {
                rtkMessage = new RTKMessageStartUartConfigAck(firstMsg);
                messageList.clear();
            } else if (firstMsg.contains("CONCOM")) {
                // Waits for a second line, then keeps only the first eight characters of the first
                // line: a line starting "CONCOM25" yields "CONCOM25\r\n".
                if (messageList.size() == 2) {
                    rtkMessage = new RTKMessageUartConfigAck(firstMsg.substring(0, 8) + "\r\n");
                    messageList.clear();
                }
            } else if (firstMsg.contains("System Save OK")) {
                // Waits until 14 lines are queued; only the first line is kept and the rest are
                // discarded.
                if (messageList.size() == 14) {
                    rtkMessage = new RTKMessageUartConfigSaveAck(firstMsg);
                    messageList.clear();
                }
            } else if (firstMsg.startsWith("OK")) {
                rtkMessage = new RTKMessageMircoConfigAck(firstMsg);
                messageList.clear();
            } else if (firstMsg.contains("p400-840 Microhard Systems, Inc.")) {
                // Lines after the header collect until the newest one starts with "OK". Then all
                // of them are joined and parsed for S101.
                if (lastMsg.startsWith("OK")) {
                    StringBuffer sb = new StringBuffer();
                    for (String msg: messageList) {
                        sb.append(msg);
                    }
                    rtkMessage = new RTKMessageMircoInfoRes(sb.toString());
                    messageList.clear();
                }
            } else {
                // An unrecognized line becomes a plain RTKMessage with msgType 0.
                rtkMessage = new RTKMessage(firstMsg);
                messageList.clear();
            }
        } else {
            rtkMessage = null;
        }

        return rtkMessage;
    }
}
