package com.nortetor.agriculture.rtk.message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The receiver's byte stream as AbsRTKConnection feeds it to RTKMsgParser, one byte at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class RTKMsgParserTest {

    /**
     * The parser may hand back the same finished message on the bytes that follow. Only a new
     * object counts, and the parser keeps partial lines between chunks.
     */
    private static List<RTKMessage> feed(RTKMsgParser parser, String... chunks) {
        List<RTKMessage> messages = new ArrayList<>();
        for (String chunk : chunks) {
            byte[] buffer = chunk.getBytes();
            RTKMessage last = null;
            for (int i = 0; i < buffer.length; i++) {
                RTKMessage message = parser.parse(i, buffer);
                if (message != null && message != last) {
                    messages.add(message);
                }
                last = message;
            }
        }
        return messages;
    }

    @Test
    public void parsesGgaAcksAndMultiLineReplies() {
        RTKMsgParser parser = new RTKMsgParser();
        // The leading "noise" must be skipped up to the "$".
        List<RTKMessage> messages = feed(parser,
                "noise$GPGGA,092750.00,3130.5000000,S,12130.0000000,E,4,16,0.8,12.500,M,-8.500,M,1,0001*4A\r\n",
                "<OK\r\n",
                "CONCOM25\r\n", "COM2 <-> COM5\r\n",
                "<COMCONFIG COM2 0 80.0\r\n<     2\r\n",
                "<     COM2 115200 N 8 1 N OFF ON NOVATEL NOVATEL ON\r\n",
                "<     COM3 115200 N 8 1 N OFF ON NONE RTCMV3 ON\r\n",
                "OK\r\n");
        // The COM2 <-> COM5 line and the COMCONFIG body lines add no message of their own. That
        // leaves GGA, OK, CONCOM echo, COMCONFIG reply and closing OK.
        assertEquals(5, messages.size());

        RTKMessageGpgga gga = (RTKMessageGpgga) messages.get(0);
        // 3130.5 is 31 degrees 30.5 minutes, and S makes it negative: -(31 + 30.5 / 60) =
        // -31.508333.
        assertEquals(-(31 + 30.5 / 60), gga.getLat(), 1e-9);
        // 12130.0 E is 121 + 30 / 60 = 121.5.
        assertEquals(121.5, gga.getLon(), 1e-9);
        assertEquals(4, gga.gpsStatus);
        assertEquals(16, gga.gpsSatNum);
        // updateTime is the age-of-differential field, the 1 before the station id.
        assertEquals(1, gga.updateTime);

        assertEquals(RTKMessage.MSG_TYPE_ACK, messages.get(1).msgType);
        // The CONCOM echo is acknowledged with the key its request was queued under.
        assertEquals(RTKMessage.MSG_TYPE_UART_CONFIG_ACK, messages.get(2).msgType);
        assertEquals("CONCOM25\r\n", messages.get(2).msg);
        RTKMessageLogComConfigRes config = (RTKMessageLogComConfigRes) messages.get(3);
        // The station type is read from the COM3 line only, as the reply without COM3 below shows.
        assertEquals(RTKConfig.RTK_STATUS_BASE_STATION, config.getStationType());
        // The bare "OK" closing a COMCONFIG reply is a different type from the "<OK"
        // acknowledgement.
        assertEquals(RTKMessage.MSG_TYPE_MIRCO_CONFIG_ACK, messages.get(4).msgType);
    }

    @Test
    public void brokenFrames() {
        RTKMsgParser parser = new RTKMsgParser();
        // A GGA with fields missing is kept but not unpacked: its position stays 0.
        List<RTKMessage> messages = feed(parser, "$GPGGA,092750.00,3130.5,N,12130.0,E,4,16\r\n", "garbage line\r\n");
        assertEquals(2, messages.size());
        assertEquals(0, ((RTKMessageGpgga) messages.get(0)).getLat(), 0);
        // Unknown lines come through as plain messages, so the queue never stalls.
        assertEquals(RTKMessage.class, messages.get(1).getClass());
        // A line without its CR LF yields nothing yet.
        assertTrue(feed(parser, "<OK").isEmpty());
        // The CR LF alone completes the "<OK" held from the previous call.
        assertEquals(1, feed(parser, "\r\n").size());
        // A COMCONFIG reply without COM3 gives no station type.
        try {
            // Construction accepts the reply; only getStationType throws, and the test expects a
            // NullPointerException.
            RTKMessageLogComConfigRes res = new RTKMessageLogComConfigRes(
                    "<COMCONFIG\r\n<     1\r\n<     COM1 115200 N 8 1 N OFF ON NOVATEL NOVATEL ON\r\n");
            res.getStationType();
            org.junit.Assert.fail("station type read without COM3");
        } catch (NullPointerException expected) {
        }
    }
}
